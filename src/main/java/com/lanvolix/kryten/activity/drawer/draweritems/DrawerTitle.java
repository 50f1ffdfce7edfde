/*
 * Builds a clickable drawer title row with no icon. getView inflates a new title layout on each
 * call and sets its label, and onClickListener returns the listener given at construction, for the
 * caller to attach.
 */
package com.lanvolix.kryten.activity.drawer.draweritems;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanvolix.kryten.R;

public class DrawerTitle implements DrawerItem, ClickableDrawerItem {

    private String text;
    private View.OnClickListener onClickListener;
    private Context context;

    public DrawerTitle(final Context context, final String text, final View.OnClickListener onClickListener) {
        this.context = context;
        this.text = text;
        this.onClickListener = onClickListener;
    }

    @Override
    public View.OnClickListener onClickListener() {
        return onClickListener;
    }

    @Override
    public View getView() {
        final LayoutInflater viewInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // With a null root, the returned view has no parent and can be added to any container.
        final View view = viewInflater.inflate(R.layout.drawer_list_item_title, null);

        TextView textView = (TextView) view.findViewById(R.id.drawerListTitleLabel);
        textView.setText(text);

        return view;
    }

}
