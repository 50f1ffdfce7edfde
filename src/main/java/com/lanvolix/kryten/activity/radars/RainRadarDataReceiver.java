/*
 * Callback contract through which fetched radar frames, or a load error, are delivered to the
 * activity.
 */
package com.lanvolix.kryten.activity.radars;

import com.lanvolix.kryten.dto.radars.RainRadarDataItems;
import com.lanvolix.kryten.si.ErrorType;

public interface RainRadarDataReceiver {

	public void updateViews(RainRadarDataItems theRainRadarDatas);

    public void updateViewsWithError(ErrorType errorType, String message);
}
