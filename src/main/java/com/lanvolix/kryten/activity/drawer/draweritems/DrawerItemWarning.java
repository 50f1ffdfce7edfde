/*
 * Builds a clickable warning row with a label and an icon. getView inflates a new warning layout
 * on each call and looks up the header's label and icon ids, and onClickListener hands back the
 * listener passed in. getView does not set that listener, so attaching it is left to the caller.
 */
package com.lanvolix.kryten.activity.drawer.draweritems;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvolix.kryten.R;

public class DrawerItemWarning implements DrawerItem, ClickableDrawerItem {

    private View.OnClickListener onClickListener;
    private String text;
    private Context context;
    private int iconResourceId;

    public DrawerItemWarning(final Context context, final String text, final int iconResourceId,
                             final View.OnClickListener onClickListener) {
        this.context = context;
        this.text = text;
        this.onClickListener = onClickListener;
        this.iconResourceId = iconResourceId;
    }

    @Override
    public View getView() {
        final LayoutInflater viewInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        final View view = viewInflater.inflate(R.layout.drawer_list_item_warning, null);

        final TextView textView = (TextView) view.findViewById(R.id.drawerListHeaderLabel);
        textView.setText(text);

        final ImageView icon = (ImageView) view.findViewById(R.id.headerIcon);
        // The icon resource is applied only here, when the view is created, not in the
        // constructor.
        icon.setImageResource(iconResourceId);

        return view;
    }

    @Override
    public View.OnClickListener onClickListener() {
        return onClickListener;
    }
}
