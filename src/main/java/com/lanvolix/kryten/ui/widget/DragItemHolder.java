/*
 * Recycler row for a draggable list. The holder inflates a title and a drag handle, starts an
 * ItemTouchHelper drag as soon as the handle is pressed, and binds either a normal row or a
 * disabled placeholder. The title's enabled flag marks placeholder state, and the bound object is
 * kept separately through setItem and getItem.
 */
package com.lanvolix.kryten.ui.widget;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.welveza.android.widget.TextView;
import com.lanvolix.kryten.R;

import app.adapter.delegate.ItemViewHolder;

import app.util.ViewUtils;

public class DragItemHolder extends ItemViewHolder<View>
{

    private Object tag;

    private final TextView titleView;

    private final View dragHandle;

    @SuppressLint("ClickableViewAccessibility")
    public DragItemHolder(ViewGroup parent, final ItemTouchHelper dragHelper)
    {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_drag_item, parent, false));
        titleView = (TextView) findView(R.id.dragItem_text);

        dragHandle = findView(R.id.dragItem_dragImage);
        dragHandle.setOnTouchListener((view, event) -> onDragHandleTouch(dragHelper, view, event));
    }

    private boolean onDragHandleTouch(ItemTouchHelper dragHelper, View view, MotionEvent event)
    {
        // Starting the drag on ACTION_DOWN needs no long press; returning true consumes the rest
        // of the gesture.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
        {
            dragHelper.startDrag(this);
            return true;
        }
        return false;
    }

    /**
     * Resets every property that bindPlaceholder changes, because holders are recycled and a
     * placeholder row may be reused for a normal item.
     */
    public DragItemHolder bind(CharSequence text, int drawableRes)
    {
        titleView.setText(text);
        titleView.setEnabled(true);
        titleView.setGravity(Gravity.LEFT);
        titleView.setAlpha(1f);

        ViewUtils.setRightDrawable(titleView, drawableRes);

        dragHandle.setVisibility(View.VISIBLE);

        itemView.setBackgroundResource(R.drawable.btn_list_item_semi);

        return this;
    }

    public DragItemHolder bindPlaceholder(@StringRes int emptyText)
    {
        tag = null;
        // bindResource re-enables the title, so the title must be disabled after this call for
        // isPlaceholder to report true.
        bindResource(emptyText, 0);
        titleView.setEnabled(false);
        titleView.setAlpha(0.6f);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        dragHandle.setVisibility(View.GONE);
        itemView.setBackgroundResource(R.drawable.bg_list_item_placeholder);
        return this;
    }

    public Object getItem()
    {
        return tag;
    }

    public boolean isPlaceholder()
    {
        // Placeholder state is read back from the title's enabled flag, which only bindPlaceholder
        // clears.
        return !titleView.isEnabled();
    }

    public DragItemHolder bindResource(@StringRes int resource, @DrawableRes int drawable)
    {
        return bind(itemView.getResources().getText(resource), drawable);
    }

    public DragItemHolder bindText(CharSequence text)
    {
        return bind(text, 0);
    }

    public void setItem(Object tag)
    {
        this.tag = tag;
    }
}
