/*
 * Callback through which the list's controller delivers either region-to-locations data or an
 * error type and message.
 */
package com.lanvolix.kryten.activity.location;

import com.lanvolix.kryten.si.ErrorType;

import java.util.List;
import java.util.Map;

public interface LocationListDataReceiver {
    public void updateViews(Map<String, List<String>> locationsByRegion);
    public void updateViewsWithError(ErrorType errorType, String errorMessage);
}
