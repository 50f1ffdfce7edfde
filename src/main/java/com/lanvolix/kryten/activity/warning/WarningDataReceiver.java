/*
 * Declares the callbacks a screen implements to receive fetched warnings data, or the type and
 * message of a failed fetch.
 */
package com.lanvolix.kryten.activity.warning;

import com.lanvolix.kryten.dto.warning.WarningsData;
import com.lanvolix.kryten.si.ErrorType;

public interface WarningDataReceiver {
    void updateViews(WarningsData result);

    void updateViewsWithError(
        final ErrorType errorType,
        final String errorMessage);
}
