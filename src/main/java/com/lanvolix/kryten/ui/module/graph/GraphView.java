/*
 * Declares what the forecast graph presenter can ask of its view: clear it, show a titled message,
 * or scroll. It can also load hourly forecasts with temperature bounds, the current position and a
 * refresh interval, and mark the current time at a position.
 */
package com.lanvolix.kryten.ui.module.graph;

import com.lanvolix.kryten.model.module.FortyEightHourlyModule;
import com.lanvolix.kryten.service.broker.RefreshInterval;

import java.util.List;

import mvp.MvpView;

public interface GraphView extends MvpView<ForecastGraphPresenter> {

    void clearGraph();

    void showMessage(String title, String message);

    void setForecast(boolean summaryMode, List<FortyEightHourlyModule.HourlyForecast> values, Double lowestTemperature, Double highestTemperature, int currentPosition, RefreshInterval refreshInterval);

    void scrollToPosition(int position);

    void showCurrentTime(int position);
}
