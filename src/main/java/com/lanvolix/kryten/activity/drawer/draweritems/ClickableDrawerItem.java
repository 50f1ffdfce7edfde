package com.lanvolix.kryten.activity.drawer.draweritems;

import android.view.View;

/**
 * A drawer item that can be tapped and supplies its own listener.
 */
public interface ClickableDrawerItem {

    /**
     * Gets the {@link android.view.View.OnClickListener} for the {@link DrawerItem}
     *
     * @return the {@link android.view.View.OnClickListener} for the {@link DrawerItem}
     */
    public View.OnClickListener onClickListener();

}
