package com.lanvolix.kryten.ui.home.location;

import mvp.MvpView;

import com.lanvolix.kryten.model.module.Module;
import com.lanvolix.kryten.ui.ErrorView;
import com.lanvolix.kryten.ui.home.HomePresenter;

import java.util.List;

public interface LocationView extends MvpView<LocationPresenter>, ErrorView {

    /**
     * Opens the url in the browser.
     *
     * @param url - url to open.
     */
    void openUrl(String url);

    /**
     * Refresh the currently visible items if needed.
     */
    void refreshVisibleItems();

    /**
     * Shows the popover view explaining to the user what to do the first time
     */
    void showFirstTimeMultiDayForecastPopover();

    /**
     * Shared home-screen presenter, passed on to module holders that take it.
     */
    HomePresenter getHomePresenter();

    void setData(List<Module> modules);

    int getVerticalEndPosition();

    int getVerticalStartPosition();

    /**
     * Counts the trailing web-link row as well as the modules; 0 when there are no modules.
     */
    int getItemCount();

    /**
     * The position is applied on a later frame, not immediately.
     */
    void setVerticalPosition(int verticalScrollPosition);
}
