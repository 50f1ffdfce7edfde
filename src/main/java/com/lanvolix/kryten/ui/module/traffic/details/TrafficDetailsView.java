/*
 * Declares what the traffic details presenter drives on its view: a details list, an emptiness
 * check, map markers for all cameras with one selected, and camera title and message text. It also
 * takes on the error, map callback and advert roles.
 */
package com.lanvolix.kryten.ui.module.traffic.details;

import mvp.MvpView;

import com.google.android.gms.ads.AdSize;

import com.lanvolix.kryten.model.module.TrafficModule;
import com.lanvolix.kryten.ui.ErrorView;
import com.lanvolix.kryten.ui.MapCallback;
import com.lanvolix.kryten.ui.module.AdvertHost;

import java.util.List;

public interface TrafficDetailsView extends MvpView<TrafficDetailsPresenter>, ErrorView, MapCallback, AdvertHost {
    void setDetails(List<AdSize> details);

    boolean isEmpty();

    void setMarkers(List<TrafficModule.TrafficItem> allCameras, TrafficModule.TrafficItem selectedCamera);

    void setCameraInfo(String title, String message);
}
