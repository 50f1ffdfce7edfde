package com.lanvolix.kryten.activity.town;

import com.lanvolix.kryten.dto.town.TownData;
import com.lanvolix.kryten.si.ErrorType;

/**
 * A small interface which ensures any activity Views it implements can update themselves upon receipt of
 * TownData.
 */
public interface TownDataReceiver {

    /**
     * A business logic rich method which sets up the views of the underlying screen given business logic
     * encoded in the view layer and parameterised by data from the ICECap response payload.
     *
     * @param response the town data from the ICECap service response.
     */
    void updateViews(TownData response);

    /**
     * A method which updates the layout with the appropriate error message in the appropriate form.
     *
     * @param errorType    the errorType including transport errors
     * @param errorMessage specific error information e.g. a stack trace if seems appropriate.
     */
    void updateViewsWithError(ErrorType errorType, String errorMessage);
}
