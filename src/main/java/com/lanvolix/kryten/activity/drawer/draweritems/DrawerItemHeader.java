/*
 * Builds a drawer header row that cannot be clicked. Each getView call inflates a fresh header
 * layout, sets its label to the stored text and its icon to the stored drawable resource, and
 * returns the view with no parent. It offers no click listener, unlike the other concrete drawer
 * items.
 */
package com.lanvolix.kryten.activity.drawer.draweritems;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvolix.kryten.R;

public class DrawerItemHeader implements DrawerItem {

    private String text;
    private Context context;
    private int iconResourceId;

    /**
     * The context is kept only to get a layout inflater in getView.
     */
    public DrawerItemHeader(final Context context, final String text, final int iconResourceId) {
        this.context = context;
        this.text = text;
        this.iconResourceId = iconResourceId;
    }

    @Override
    public View getView() {
        final LayoutInflater viewInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with a null root, so the caller must add the view to its container.
        final View view = viewInflater.inflate(R.layout.drawer_list_item_header, null);

        TextView textView = (TextView) view.findViewById(R.id.drawerListHeaderLabel);
        textView.setText(text);

        ImageView iconView = (ImageView) view.findViewById(R.id.headerIcon);
        iconView.setImageResource(iconResourceId);

        return view;
    }

}
