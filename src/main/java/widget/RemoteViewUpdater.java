/*
 * Lets the same widget-update code write either to RemoteViews or directly to real views.
 * RemoteViewsUpdater forwards each call to the matching RemoteViews method. ViewGroupUpdater looks
 * up each child of a parent ViewGroup by id and sets it directly, ignoring click intents and
 * returning no RemoteViews.
 */
package widget;

import android.app.PendingIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.lang.reflect.Method;

import app.util.ViewUtils;

public interface RemoteViewUpdater {
    
	/**
	 * The RemoteViews being filled, or null for ViewGroupUpdater.
	 */
	public RemoteViews getRemoteViews();

	public void setCompoundDrawables(int resId, int left, int top, int right,
			int bottom);

	/**
	 * Calls the named setter, which takes one int, on the view with this id.
	 */
	public void setInt(int resId, String methodName, int value);

	public void setOnClickPendingIntent(int resId,
			PendingIntent intent);

	@SuppressWarnings("deprecation")
	public void setText(int resId, CharSequence text);

	public void setTextSize(int resId, int units, float size);

	@SuppressWarnings("deprecation")
	public void setVisibility(int resId, int visibility);

	public void setImageResource(int resId, int srcId);
	
	/**
	 * Implementation of RemoteViewUpdater that applies to RemoteViews.
	 */
	class RemoteViewsUpdater implements RemoteViewUpdater {
		
		/**
		 * All calls are recorded on this object; getRemoteViews returns it for the caller to
		 * apply.
		 */
		private final RemoteViews remoteViews;
		
		public RemoteViewsUpdater(RemoteViews views) {
			remoteViews = views;
		}

		@Override
		public void setImageResource(int resId, int srcId) {
			remoteViews.setImageViewResource(resId, srcId);
		}

		@Override
		public void setInt(int resId, String methodName, int value) {
			remoteViews.setInt(resId, methodName, value);
		}

		@Override
		public void setTextSize(int resId, int units, float size) {
			remoteViews.setTextViewTextSize(resId, units, size);
		}

		@Override
		public RemoteViews getRemoteViews() {
			return remoteViews;
		}

		@Override
		public void setCompoundDrawables(int resId, int left, int top,
				int right, int bottom) {
			remoteViews.setTextViewCompoundDrawables(resId, left, top, right,
					bottom);
		}

		@Override
		public void setVisibility(int resId, int visibility) {
			remoteViews.setViewVisibility(resId, visibility);
		}

		@Override
		public void setOnClickPendingIntent(int resId,
				PendingIntent intent) {
			remoteViews.setOnClickPendingIntent(resId, intent);
		}

		@Override
		public void setText(int resId, CharSequence text) {
			remoteViews.setTextViewText(resId, text);
		}
		
	}
	
	/**
	 * Implementation of RemoteViewUpdater that applies to a ViewGroup.
	 */
	class ViewGroupUpdater implements RemoteViewUpdater {

		private final ViewGroup parent;
		
		public ViewGroupUpdater(ViewGroup parent) {
			this.parent = parent;
		}
		
		/**
		 * Throws IllegalArgumentException naming the resource when no view matches; the resource
		 * name is added only for positive ids. The cast is unchecked, so a wrong view type fails
		 * later with ClassCastException at the caller.
		 */
		private <T extends View> T findView(int viewId) {
			View view = ViewUtils.findView(parent, viewId);
			if (view == null) {
				throw new IllegalArgumentException("View not found "
						+ (viewId > 0 ? parent.getContext().getResources().getResourceName(
								viewId) : ""));
			}
			return (T) view;
		}

		/**
		 * Finds a public method by name with exactly parameterType through getMethod, then invokes
		 * it. Any failure, including a missing view or method, is rethrown wrapped in
		 * RuntimeException.
		 */
		@SuppressWarnings("unchecked")
		private <T> void invokeSetter(int viewId, String setter, Class<T> parameterType, T parameter) {
			try {
				View view = findView(viewId);
				Method method = view.getClass().getMethod(setter, parameterType);
				method.invoke(view, parameter);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		
		@Override
		public RemoteViews getRemoteViews() {
			// Real views are changed in place, so there is no RemoteViews to return.
			return null;
		}

		@Override
		public void setCompoundDrawables(int resId, int arg1, int arg2,
				int arg3, int arg4) {
			((TextView) findView(resId)).setCompoundDrawablesWithIntrinsicBounds(arg1, arg2, arg3, arg4);
		}

		@Override
		public void setInt(int resId, String methodName, int n) {
			// int.class is passed so that a setter taking a primitive int matches, not one taking
			// Integer.
			invokeSetter(resId, methodName, int.class, n);
		}

		/**
		 * Click intents are ignored for real views.
		 */
		@Override
		public void setOnClickPendingIntent(int resId,
				PendingIntent intent) {
			// do nothing
		}

		@Override
		public void setText(int resId, CharSequence text) {
			((TextView) findView(resId)).setText(text);
		}

		@Override
		public void setTextSize(int resId, int units, float size) {
			((TextView) findView(resId)).setTextSize(units, size);
		}

		@Override
		public void setVisibility(int resId, int visibility) {
			findView(resId).setVisibility(visibility);
		}

		@Override
		public void setImageResource(int resId, int srcId) {
			((ImageView) findView(resId)).setImageResource(srcId);
		}
        
    }
}
