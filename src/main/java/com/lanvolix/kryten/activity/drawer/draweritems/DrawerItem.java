package com.lanvolix.kryten.activity.drawer.draweritems;

import android.view.View;

/**
 * One entry in the navigation drawer that builds its own row view.
 */
public interface DrawerItem {

    /**
     * Gets the {@link android.view.View} for the {@link DrawerItem}
     * @return the {@link android.view.View} for the {@link DrawerItem}
     */
    public View getView();

}
