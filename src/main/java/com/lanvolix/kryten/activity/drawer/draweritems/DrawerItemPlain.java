/*
 * Builds a plain text drawer row and supplies its click listener separately. getView inflates a
 * new plain-item layout on each call and sets only its label, while onClickListener returns the
 * listener given at construction. The listener is not attached to the view here, so whoever places
 * the view must set it.
 */
package com.lanvolix.kryten.activity.drawer.draweritems;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanvolix.kryten.R;

public class DrawerItemPlain implements DrawerItem, ClickableDrawerItem {

    private String text;
    private View.OnClickListener onClickListener;
    private Context context;

    public DrawerItemPlain(final Context context, final String text, final View.OnClickListener onClickListener) {
        this.context = context;
        this.text = text;
        this.onClickListener = onClickListener;
    }

    @Override
    public View getView() {
        final LayoutInflater viewInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        final View view = viewInflater.inflate(R.layout.drawer_list_item_plain, null);

        TextView textView = (TextView) view.findViewById(R.id.drawerListPlainLabel);
        textView.setText(text);

        return view;
    }

    /**
     * Returns exactly what the constructor received, including null.
     */
    @Override
    public View.OnClickListener onClickListener() {
        return onClickListener;
    }
}
