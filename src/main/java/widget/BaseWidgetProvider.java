/*
 * Tracks the home-screen widgets of one provider and turns their size into a cell count that a
 * subclass draws. onReceive routes each broadcast. An update records the widget id in the
 * provider's shared preferences and runs onEnabled when the enabled flag is unset. Resize span
 * extras become an options bundle passed to onAppWidgetOptionsChanged, and a delete drops the
 * stored id and may run onDisabled. createSizeInfo derives sizes from the options or the provider
 * info, the cell count is kept in a separate preferences file per widget, and applyWidgetUpdate
 * renders. Access to the provider-wide preferences is guarded by the runtime class's monitor.
 */
package widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;

import java.util.Arrays;
import java.util.Locale;

import logging.Logger;
import app.util.ArrayUtils;
import app.util.TextUtils2;

@SuppressLint("ApplySharedPref")
public abstract class BaseWidgetProvider extends AppWidgetProvider {

	/**
	 * Size of one widget instance: the minimum and maximum sizes taken from its options or
	 * provider info, plus the approximate cell spans that createSizeInfo derives from them.
	 */
	public static class WidgetSizeInfo {

		public final Point maxApproxCells;

		public final Point minApproxCells;

		public final Point maxSize;

		public final Point minSize;

		public WidgetSizeInfo(Point minSize, Point maxSize, Point minApproxCells, Point maxApproxCells) {
			super();
			this.minSize = minSize;
			this.maxSize = maxSize;
			this.minApproxCells = minApproxCells;
			this.maxApproxCells = maxApproxCells;
		}

		@Override
		public String toString() {
			return String
					.format(Locale.ENGLISH,
							"WidgetSizeInfo(min: %s, max: %s, minApproxCells: %s, maxApproxCells: %s)", minSize,
							maxSize, minApproxCells, maxApproxCells);
		}
	}

	/**
	 * Provider-wide preference holding the known widget ids in the text form Arrays.toString
	 * produces, e.g. "[3, 7]"; loadWidgetIds parses it back.
	 */
	private static final String KEY_CURRENT_APPWIDGET_IDS = "cids";

	/**
	 * onEnabled and onDisabled always write this flag and KEY_ENABLED together with opposite
	 * values.
	 */
	private static final String KEY_DISABLED = "rdis";

	private static final String KEY_ENABLED = "ren";

	/**
	 * Key for the cell count in each widget's own preferences file, not in the provider-wide one.
	 */
	private static final String PREF_CELL_COUNT = "l";

	/**
	 * Option keys for the minimum size, read by createSizeInfo and written by handleResize;
	 * supportsOptions is set to true, so the maximum size is always read from the options bundle.
	 */
	protected static final String minHeightKey;
	protected static final String minWidthKey;
	protected static final boolean supportsOptions;
	
    static {
        supportsOptions = true;
        minWidthKey = "appWidgetMinWidth";
        minHeightKey = "appWidgetMinHeight";
    }
	
	/**
	 * Adds widgetId to the stored id list unless it is invalid or already listed. If the enabled
	 * flag was unset it then calls onEnabled, after leaving the lock, and onEnabled sets the flag.
	 */
	private void checkEnabled(Context context, int widgetId) {
		boolean enabled;
		synchronized (getClass()) {
			final SharedPreferences prefs = getPreferences(context);
			enabled = prefs.getBoolean(KEY_ENABLED, false);
			if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				int[] ids = loadWidgetIds(prefs);
				if (!ArrayUtils.contains(ids, widgetId)) {
					saveWidgetIds(prefs, ArrayUtils.concat(ids, widgetId));
				}
			}
		}
		if (!enabled) {
			onEnabled(context);
		}
	}
	
	/**
	 * commit writes synchronously, so a later loadWidgetIds in another broadcast reads the new
	 * list.
	 */
	private void saveWidgetIds(SharedPreferences prefs, int[] ids) {
		synchronized (getClass()) {
			String currentIds = Arrays.toString(ids);
			Logger.info(getClass().getSimpleName(), "setCurrentAppWidgetIds(%s)", currentIds);
			prefs.edit().putString(KEY_CURRENT_APPWIDGET_IDS, currentIds).commit();
		}
	}
	
	/**
	 * Logs every entry of the bundle under the given prefix; a nested bundle is logged recursively
	 * with its own key as the prefix.
	 */
	private void logBundle(String key, Bundle bundle) {
        if (!isLoggingEnabled() || bundle == null) {
            return;
        }
        for (String k : bundle.keySet()) {
            Object v = bundle.get(k);
            Logger.debug(getClass().getSimpleName(), "%s %s: %s", key, k, v);
            if (v instanceof Bundle) {
                logBundle(k, (Bundle) v);
            }
        }
    }

    /**
     * Checks if this was the last app widget being deleted.
     * 
     * @return true if the last app widget was deleted
     */
    private boolean handleDeleted(Intent intent, Context context, int appWidgetId) {
		// The live id list comes from AppWidgetManager, not from the stored list, and is read
		// before taking the lock.
		int[] activeWidgetIds = getWidgetIds(context);
		boolean disabled;
		synchronized (getClass()) {
			final SharedPreferences prefs = getPreferences(context);
			disabled = prefs.getBoolean(KEY_DISABLED, false);
			int[] ids = loadWidgetIds(prefs);
			// lastIndexOf removes only one occurrence if an id was stored twice.
			int index = ArrayUtils.lastIndexOf(ids, appWidgetId);
			if (index != -1) {
				saveWidgetIds(prefs, ArrayUtils.removeAt(ids, index));
			} else {
				Logger.warn(getClass().getSimpleName(), "Widget id [%d] not present", appWidgetId);
			}
		}
		// True only when the manager still lists exactly this one id and onDisabled has not run
		// yet. For example, with active ids [5], deleting 5 and disabled false, super.onReceive
		// dispatches the delete to onDeleted, then onDisabled runs and the caller returns without
		// calling super again.
		if (activeWidgetIds.length == 1 && activeWidgetIds[0] == appWidgetId && !disabled) {
			super.onReceive(context, intent);
			onDisabled(context);
			return true;
		}
		return false;
	}

	/**
	 * Parses the stored text, e.g. "[3, 7]" becomes "3, 7", which splits to {3, 7}. A missing or
	 * empty value gives an empty array, and a non-numeric entry throws NumberFormatException.
	 */
	private int[] loadWidgetIds(SharedPreferences prefs) {
		synchronized (getClass()) {
			String currentIds = prefs.getString(KEY_CURRENT_APPWIDGET_IDS, "");
			currentIds = currentIds.replace("[", "");
			currentIds = currentIds.replace("]", "");
			currentIds = currentIds.trim();
			Logger.debug(getClass().getSimpleName(), "getCurrentAppWidgetIds(): %s", currentIds);
			if (TextUtils2.isNotEmpty(currentIds)) {
				String[] ids = currentIds.split(",");
				int[] result = new int[ids.length];
				for (int i = ids.length - 1; i >= 0; i--) {
					result[i] = Integer.parseInt(ids[i].trim());
				}
				return result;
			} else {
				return new int[] {};
			}
		}
	}

    /**
     * Approximate cells for a size: with density 2 and 250 pixels, padding is 60, and ceil((250 +
     * 60) / 140) = ceil(2.21) = 3.
     */
    protected int pixelsToCells(DisplayMetrics dm, int pixels) {
        float padding = 30 * dm.density;
        return (int) Math.ceil((pixels + padding) / (70 * dm.density));
    }
	
	/**
	 * First id from getWidgetIdsFromIntent, or INVALID_APPWIDGET_ID when the intent carries none.
	 */
	protected int getWidgetId(Intent intent) {
		int[] ids = getWidgetIdsFromIntent(intent);
		return ids.length > 0 ? ids[0] : AppWidgetManager.INVALID_APPWIDGET_ID;
	}

	protected int[] getWidgetIds(Context context) {
		int[] result = AppWidgetManager.getInstance(context).getAppWidgetIds(
				new ComponentName(context, getClass()));
		// Maps a null result from the manager to an empty array, so callers can read length
		// directly.
		return result == null ? new int[] {} : result;
	}

	/**
	 * Resolves ids in this order: the EXTRA_APPWIDGET_IDS array, then a "widgetId" int extra, then
	 * EXTRA_APPWIDGET_ID. If all are missing the result is an empty array.
	 */
	protected int[] getWidgetIdsFromIntent(Intent intent) {
		int[] result = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
		if (result == null) {
			int id = intent.getIntExtra("widgetId", intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID));
			if (id == AppWidgetManager.INVALID_APPWIDGET_ID) {
				result = new int[0];
			} else {
				result = new int[] { id };
			}
		}
		return result;
	}

	@Override
	public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId,
			Bundle newOptions) {
		// Does nothing when the manager has no provider info for the id.
		AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(appWidgetId);
		if (info != null) {
			WidgetSizeInfo sizeInfo = createSizeInfo(context.getResources()
					.getDisplayMetrics(), info, appWidgetId, newOptions);
			// Stored count defaults to -1, so the first options change for a widget always counts
			// as a change and is saved.
			int cellCount = sizeInfo == null ? getDefaultCellCount(info) : computeCellCount(info, sizeInfo);
			int oldCellCount = getCellCount(context, appWidgetId, -1);
			if (cellCount != oldCellCount) {
				saveCellCount(context, appWidgetId, cellCount);
			}
			// alwaysUpdate returns true here, so every options change redraws; an override
			// returning false redraws only when the cell count changes.
			if (alwaysUpdate() || cellCount != oldCellCount) {
				applyWidgetUpdate(context, appWidgetManager, appWidgetId, null, cellCount, sizeInfo);
			}
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		// Each deleted widget's own preferences file is removed; the provider-wide id list is
		// updated in handleDeleted instead.
		for (int i = appWidgetIds.length - 1; i >= 0; i--) {
            int appWidgetId = appWidgetIds[i];
			deletePreferences(context, appWidgetId);
		}
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		// Both flags are committed in one edit, so they never disagree after this returns.
		synchronized (getClass()) {
			getPreferences(context).edit()
					.putBoolean(KEY_DISABLED, true)
					.putBoolean(KEY_ENABLED, false)
					.commit();
		}
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		synchronized (getClass()) {
			getPreferences(context).edit()
					.putBoolean(KEY_ENABLED, true)
					.putBoolean(KEY_DISABLED, false)
					.commit();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Logs under the base class name, while the other log calls use the runtime subclass name.
		Logger.debug(BaseWidgetProvider.class.getSimpleName(), "onReceive(%s)", intent.getAction());
		Bundle extras = intent.getExtras();
		if (isLoggingEnabled() && extras != null) {
			Logger.debug(getClass().getSimpleName(), "%s Extras:", intent.getAction());
			logBundle("", extras);
		}
		final int appWidgetId = getWidgetId(intent);
		// Only the standard update action runs checkEnabled; the other action string below goes
		// straight to resize handling.
		final boolean checkEnabled = AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction());
		if (checkEnabled
				|| "com.sec.android.widgetapp.APPWIDGET_RESIZE".equals(intent.getAction())) {
			if (checkEnabled) {
				checkEnabled(context, appWidgetId);
			}
			int widgetSpanX = intent.getIntExtra("widgetspanx", 0);
			int widgetSpanY = intent.getIntExtra("widgetspany", 0);
			// Positive span extras with a positive id are treated as a resize: handleResize runs
			// and super.onReceive is skipped.
			if (appWidgetId > 0 && widgetSpanX > 0 && widgetSpanY > 0) {
				handleResize(context, intent, appWidgetId, widgetSpanX, widgetSpanY);
				return;
			}
			// An update with no ids array redraws every id stored in preferences rather than the
			// manager's list, and skips super.
			if (intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS) == null) {
				AppWidgetManager instance = AppWidgetManager.getInstance(context);
				onUpdate(context, instance, getAllWidgetIds(context));
				return;
			}
		} else if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(intent.getAction())) {
			if (handleDeleted(intent, context, appWidgetId)) {
				return;
			}
		}
		// Any other action, or an update that carries an ids array, falls through to the default
		// dispatch.
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		// Walks the ids from last to first; each one goes through updateWidget with no new
		// options.
		for (int i = appWidgetIds.length - 1; i >= 0; i--) {
			updateWidget(context, appWidgetManager, appWidgetIds[i], null);
		}
	}

	/**
	 * Subclass renders the widget; onAppWidgetOptionsChanged passes null for newOptions.
	 */
	protected abstract void applyWidgetUpdate(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions,
			int cellCount, WidgetSizeInfo sizeInfo);

	protected boolean alwaysUpdate() {
		return true;
	}

	/**
	 * Inverse of pixelsToCells: with density 2, 3 cells give 140 * 3 - 60 = 360 pixels, and
	 * pixelsToCells(360) is ceil(420 / 140) = 3 again.
	 */
	protected int cellsToPixels(DisplayMetrics dm, int approxCellCount) {
		float padding = 30 * dm.density;
		return (int) (70 * dm.density * approxCellCount - padding);
	}
	
	protected int[] getAllWidgetIds(Context context) {
		return loadWidgetIds(getPreferences(context));
	}
	
	protected abstract int computeCellCount(AppWidgetProviderInfo info, WidgetSizeInfo sizeInfo);

	protected boolean deletePreferences(Context context, int appWidgetId) {
		return context.deleteSharedPreferences(getWidgetPreferencesName(appWidgetId));
	}

	/**
	 * Reads the count saved by saveCellCount, or defaultCellCount if none was saved.
	 */
	protected int getCellCount(Context context, int widgetId, int defaultCellCount) {
		return getWidgetPreferences(context, widgetId).getInt(PREF_CELL_COUNT, defaultCellCount);
	}
	
	protected abstract int getDefaultCellCount(AppWidgetProviderInfo info);

	@TargetApi(16)
	protected WidgetSizeInfo createSizeInfo(DisplayMetrics dm, AppWidgetProviderInfo info, int appWidgetId,
			Bundle options) {
		
		// Returns null only when info is null; callers then fall back to getDefaultCellCount.
		if (info == null) {
			return null;
		}

		if (options == null) {
			options = new Bundle();
		}

        int widgetSpanX = options.getInt("widgetspanx", 0);
        int widgetSpanY = options.getInt("widgetspany", 0);
        
        // The minimum size comes from the option when its key is present, else from the provider
        // info. The maximum falls back to that minimum when its option is absent.
        int minWidth = options.containsKey(minWidthKey)
                        ? options.getInt(minWidthKey, info.minWidth)
                                        : info.minWidth;
        int minHeight = options.containsKey(minHeightKey)
                        ? options.getInt(minHeightKey, info.minHeight)
                                        : info.minHeight;
        
        int maxWidth = supportsOptions
                        ? options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, minWidth)
                                        : minWidth;
        int maxHeight = supportsOptions
                        ? options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, minHeight)
                                        : minHeight;

        Point minSize = new Point(minWidth, minHeight);
        Point maxSize = new Point(maxWidth, maxHeight);
        
        // Span extras, when positive, win over spans derived from pixels. For example, minWidth
        // 250 at density 2 gives 3 cells when there is no span.
        if (widgetSpanX <= 0) {
            widgetSpanX = pixelsToCells(dm, minWidth);
        }

        if (widgetSpanY <= 0) {
            widgetSpanY = pixelsToCells(dm, minHeight);
        }

        Point minApproxCells = new Point(widgetSpanX, widgetSpanY);
        Point maxApproxCells = new Point(pixelsToCells(dm, maxWidth), pixelsToCells(dm, maxHeight));

        return new WidgetSizeInfo(minSize, maxSize, minApproxCells, maxApproxCells);
	}

	/**
	 * Rebuilds an options bundle from cell spans: the spans pass straight through, and the minimum
	 * sizes come from cellsToPixels. There are no maximum keys, so createSizeInfo sets the maximum
	 * size equal to the minimum.
	 */
	protected void handleResize(Context context, Intent intent, int appWidgetId, int widgetSpanX, int widgetSpanY) {
        Logger.debug(getClass().getSimpleName(), "onTouchWizResize(widgetSpanX: %d, widgetSpanY: %d)", widgetSpanX, widgetSpanY);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Bundle bundle = new Bundle();
        bundle.putInt("widgetspanx", widgetSpanX);
        bundle.putInt("widgetspany", widgetSpanY);
        bundle.putInt(minWidthKey, cellsToPixels(dm, widgetSpanX));
        bundle.putInt(minHeightKey, cellsToPixels(dm, widgetSpanY));
        onAppWidgetOptionsChanged(context, AppWidgetManager.getInstance(context), appWidgetId, bundle);
    }

	protected SharedPreferences getPreferences(Context context) {
		// The file is named after the runtime class, so each subclass keeps its own id list and
		// flags.
		return context.getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
	}

	protected String getPreferencesName() {
		return getClass().getName();
	}

	protected SharedPreferences getWidgetPreferences(Context context, int widgetId) {
		return context.getSharedPreferences(getWidgetPreferencesName(widgetId), Context.MODE_PRIVATE);
	}
	
	protected String getWidgetPreferencesName(int appWidgetId) {
		// The per-widget file name depends only on the id, not on the provider class.
		return "w_" + appWidgetId;
	}

    public abstract boolean isLoggingEnabled();

	protected void saveInt(Context context, int widgetId, String key, int value) {
		// commit is synchronous, so getCellCount right after sees the value.
		getWidgetPreferences(context, widgetId).edit().putInt(key, value).commit();
	}
    
    protected void saveCellCount(Context context, int widgetId, int cellCount) {
		saveInt(context, widgetId, PREF_CELL_COUNT, cellCount);
	}
    
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId,
			Bundle newOptions) {
		// Uses the stored cell count, or the default when none is stored, without recomputing it.
		// The size info is still rebuilt from the manager's current options.
		AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(appWidgetId);
		if (info != null) {
			WidgetSizeInfo sizeInfo = createSizeInfo(context.getResources()
					.getDisplayMetrics(), info, appWidgetId, supportsOptions ? appWidgetManager.getAppWidgetOptions(appWidgetId) : null);
			applyWidgetUpdate(context, appWidgetManager, appWidgetId, newOptions, getCellCount(context, appWidgetId,
              getDefaultCellCount(info)), sizeInfo);
		}
	}
}
