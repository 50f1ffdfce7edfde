/*
 * Extends the platform LinearLayout so its children can come from a ListAdapter, be checked in
 * single or multiple choice mode, report item clicks, or forward all touches to another view.
 * setAdapter registers a data observer and builds children through refreshChildren, which reuses
 * existing children as convert views. Detaching unregisters the observer and removes the children,
 * and attaching calls setAdapter again to rebuild them. Each child added goes through the addView
 * override, which can route its clicks to onClick, where checking and the listeners are handled.
 */
package com.welveza.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Point;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ListAdapter;

import g2.Attrs;

import app.util.ViewUtils;

public class LinearLayout extends android.widget.LinearLayout implements View.OnClickListener {

    /**
     * When non-null, children are built from it, and the hierarchy state of those children is not
     * saved.
     */
    private ListAdapter adapter;
    private final DataSetObserver dataSetObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
            refreshChildren();
        }

    };
    /**
     * Tracks whether dataSetObserver is registered on adapter, so detach and setAdapter unregister
     * it at most once.
     */
    private boolean observerRegistered;
    private ChoiceMode choiceMode = ChoiceMode.none;
    private ChoiceListener choiceListener;
    private ItemClickListener itemClickListener;
    /**
     * When set, every touch on this layout is sent to this view instead.
     */
    private View touchPassthroughView;
    private final Point centerPoint = new Point();
    private final Point touchDownPoint = new Point();

    public LinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize(attrs, 0, 0);
    }

    /**
     * Example: with 3 children and 5 adapter items, positions 0 to 2 are rebound with their old
     * views as convert views and 2 new views are appended. With 5 children and 2 items, positions
     * 0 and 1 are rebound and the last 3 children are removed from the end.
     */
    private void refreshChildren() {
        int childCount = getChildCount();
        int adapterCount = adapter == null ? 0 : adapter.getCount();

        int minCount = Math.min(childCount, adapterCount);

        for (int i = 0; i < minCount; i++) {
            // Replace all
            final View child = getChildAt(i);
            final View v = adapter.getView(i, child, this);

            if (v != child) {
                // A different view from the adapter takes the old child's index; addView routes
                // through the overridden three-argument addView, which may attach the click
                // listener.
                removeViewAt(i);
                addView(v, i);
            }
        }

        // Wrap up the additions or removals

        int countDiff = adapterCount - minCount;

        if (countDiff > 0) {
            for (int i = 0; i < countDiff; i++) {
                View v = adapter.getView(minCount + i, null, this);

                if (itemClickListener != null) {
                    v.setOnClickListener(this);
                }

                addView(v);
            }
        } else { // Need to remove excess items
            countDiff = childCount - minCount;

            if (countDiff > 0) {
                for (int i = 0; i < countDiff; i++) {
                    removeViewAt(getChildCount() - 1);
                }
            }
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);

        // Checked only when a child is added, so an item click listener set later does not reach
        // children already present.
        if (itemClickListener != null || (choiceMode != null && choiceMode != ChoiceMode.none && child instanceof Checkable)) {
            child.setOnClickListener(this);
        }
    }

    protected void initialize(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, Attrs.LinearLayout, defStyleAttr, defStyleRes);
        // The attribute value is used as an index into ChoiceMode.values(), so 0 is none, 1
        // singleChoice and 2 multipleChoice; the enum order must match the attribute's values.
        int choiceMode = ta.getInt(Attrs.LinearLayout_choiceMode, ChoiceMode.none.ordinal());

        this.choiceMode = ChoiceMode.values()[choiceMode];

        ta.recycle();

        ViewUtils.applyMaxWidthFromAttributes(this, attrs, defStyleAttr, defStyleRes);
    }

    public void setItemChecked(int position, boolean checked) {
        // Single choice checks the child at position and unchecks every other Checkable child,
        // ignoring the checked argument; a position of -1 unchecks all.
        if (choiceMode == ChoiceMode.singleChoice) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);

                if (child instanceof Checkable) {
                    ((Checkable) child).setChecked(i == position ? true : false);
                }
            }
        } else {
            // Out-of-range positions give a null child, which fails the instanceof test, so
            // nothing changes.
            View child = getChildAt(position);

            if (child instanceof Checkable) {
                ((Checkable) child).setChecked(checked);
            }
        }
    }

    /**
     * Prevent adapter children from being included in the view hierarchy state.
     */
    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Adapter-built children are recreated from the adapter, so their state is left out.
        if (adapter == null) {
            super.dispatchSaveInstanceState(container);
        }
    }

    public int getCheckedItemPosition() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            if (child instanceof Checkable) {
                if (((Checkable) child).isChecked()) {
                    return i;
                }
            }
        }

        // -1 means no Checkable child is checked; when several are checked, the lowest index wins.
        return -1;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (adapter != null) {
            // Rebuilds the children and re-registers the observer after onDetachedFromWindow
            // removed them.
            setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        if (!ViewUtils.isClickAllowed()) {
            return;
        }

        int position = indexOfChild(v);
        boolean checked = false;

        if (choiceMode != null && choiceMode != ChoiceMode.none) {
            if (v instanceof Checkable) {
                // In single choice a click always reports checked as true; in multiple choice it
                // reports the state after toggling.
                checked = true;

                if (choiceMode == ChoiceMode.singleChoice) {
                    setItemChecked(position, true);
                } else {
                    ((Checkable) v).toggle();
                    checked = ((Checkable) v).isChecked();
                }

                if (choiceListener != null) {
                    choiceListener.onChoiceChanged(v, position, checked);
                }
            }
        }

        if (itemClickListener != null) {
            itemClickListener.onItemClick(this, indexOfChild(v), v);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (adapter != null) {
            if (observerRegistered) {
                adapter.unregisterDataSetObserver(dataSetObserver);
                observerRegistered = false;
            }
            removeAllViews();
        }

        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        centerPoint.x = w / 2;
        centerPoint.y = h / 2;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (touchPassthroughView != null) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchDownPoint.x = (int) event.getX();
                touchDownPoint.y = (int) event.getY();
            }

            // Shifts each event by the center minus the down point, so the gesture starts at this
            // layout's center. For a 200 by 100 layout, a down at (30, 20) is shifted by (70, 30)
            // and delivered at (100, 50).
            event.offsetLocation(centerPoint.x - touchDownPoint.x, centerPoint.y - touchDownPoint.y);

            // offsetLocation changes the event in place, and the target's result becomes this
            // method's result.
            return touchPassthroughView.dispatchTouchEvent(event);
        }

        return super.onTouchEvent(event);
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null && observerRegistered) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
            observerRegistered = false;
        }

        // Clearing first leaves refreshChildren with zero children, so every child is created from
        // the adapter.
        removeAllViews();
        this.adapter = adapter;

        if (this.adapter != null) {
            this.adapter.registerDataSetObserver(dataSetObserver);
            observerRegistered = true;

            refreshChildren();
        }
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setChoiceListener(ChoiceListener choiceListener) {
        this.choiceListener = choiceListener;
    }

    public void setHeight(int height) {
        // Needs layout params to exist, which holds once the view has been added to a parent or
        // given params.
        getLayoutParams().height = height;

        requestLayout();
    }

    public void setOnItemClickedListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setTouchEventPassthrough(View view) {
        this.touchPassthroughView = view;
    }

    public static enum ChoiceMode {

        none, singleChoice, multipleChoice

    }

    public interface ChoiceListener {

        void onChoiceChanged(View view, int position, boolean checked);

    }

    /**
     * Standard item click hook.
     */
    public interface ItemClickListener {

        void onItemClick(LinearLayout layout, int itemIndex, View view);

    }

}
