/*
 * Defines what the radar detail presenter can ask of its screen: a radar image list with a
 * selected index, a header, loading, empty and error states, progress, control enabling, opacity
 * and clearing. The parent interfaces add error display and advert hosting.
 */
package com.lanvolix.kryten.ui.module.radar.detail;

import mvp.MvpView;

import com.lanvolix.kryten.model.module.RadarModule;
import com.lanvolix.kryten.ui.ErrorView;
import com.lanvolix.kryten.ui.module.AdvertHost;

import java.util.List;

public interface RadarDetailView extends MvpView<RadarDetailPresenter>, ErrorView, AdvertHost {

    void setItems(List<RadarModule.RadarImage> items);

    void setHeader(String title, String description);

    void setSelectedIndex(int position);

    void showProgress();

    void setLoadingVisible(boolean visible);

    void setEmptyVisible(boolean visible);

    void setErrorVisible(boolean visible);

    void hideProgress();

    void setControlsEnabled(boolean enable);

    void setOpacity(float opacity);

    void clear();
}
