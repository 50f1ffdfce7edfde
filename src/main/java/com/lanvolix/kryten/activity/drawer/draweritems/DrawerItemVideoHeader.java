/*
 * Builds a clickable drawer header row with a label and an icon. Each getView call inflates a new
 * video-header layout and fills in the label and icon, and onClickListener returns the stored
 * listener. It looks up the same label and icon ids as the plain header, so the video-header
 * layout must define both. The view is returned without the listener; the caller attaches it.
 */
package com.lanvolix.kryten.activity.drawer.draweritems;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvolix.kryten.R;

public class DrawerItemVideoHeader implements DrawerItem, ClickableDrawerItem {

    private View.OnClickListener onClickListener;
    private String text;
    private Context context;
    private int iconResourceId;

    public DrawerItemVideoHeader(final Context context, final String text, final int iconResourceId,
                                 final View.OnClickListener onClickListener) {
        this.context = context;
        this.text = text;
        this.iconResourceId = iconResourceId;
        this.onClickListener = onClickListener;
    }

    @Override
    public View getView() {
        final LayoutInflater viewInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // Every call creates a new view, so repeated calls share no view state.
        final View view = viewInflater.inflate(R.layout.drawer_list_video_header, null);

        TextView textView = (TextView) view.findViewById(R.id.drawerListHeaderLabel);
        textView.setText(text);

        ImageView iconView = (ImageView) view.findViewById(R.id.headerIcon);
        iconView.setImageResource(iconResourceId);

        return view;
    }

    @Override
    public View.OnClickListener onClickListener() {
        return onClickListener;
    }
}
