/*
 * Connects the warning screens to asynchronous ICECap retrieval. Each request builds a warning
 * command for a location, wraps it in an HTTP fetcher using the injected RestTemplate, gets a
 * retriever from the factory and runs it. When the retriever finishes, it calls
 * respondToAsyncTask, which forwards either the data or the error type and message to the receiver
 * the controller was built with.
 */
package com.lanvolix.kryten.activity.warning;

import android.app.Activity;

import com.lanvolix.kryten.dto.warning.WarningICECapCommand;
import com.lanvolix.kryten.dto.warning.WarningsData;
import com.lanvolix.kryten.si.AsyncTaskResponder;
import com.lanvolix.kryten.si.CannedICECapFetcher;
import com.lanvolix.kryten.si.HttpICECapFetcher;
import com.lanvolix.kryten.si.ICECapDataFetcher;
import com.lanvolix.kryten.si.ICECapResponseWrapper;
import com.lanvolix.kryten.si.ICECapRetriever;
import com.lanvolix.kryten.si.factory.ICECapRetrieverFactory;
import com.lanvolix.kryten.util.FileUtils;
import com.lanvolix.kryten.util.MiscUtils;

import java.io.IOException;
import java.io.InputStream;

import org.springframework.web.client.RestTemplate;

public class WarningViewController implements AsyncTaskResponder<WarningsData> {
    private final WarningDataReceiver activity;
    private final ICECapRetrieverFactory<WarningsData> iceCapFactory;
    private final RestTemplate restTemplate;

    public WarningViewController(final WarningDataReceiver warningActivity,
                                 final ICECapRetrieverFactory<WarningsData> iceCapFactory,
                                 final RestTemplate restTemplate) {

        this.activity = warningActivity;
        this.iceCapFactory = iceCapFactory;
        this.restTemplate = restTemplate;

    }

    /**
     * Makes a new retriever on every call, so overlapping requests, such as the list screen's
     * location and NZ fetches, each report back separately through this controller. The receiver
     * is cast to Activity for the command, so it must be an Activity.
     */
    public void startAsyncDataRequest(final String location) {

        final WarningICECapCommand icecapCommand = new WarningICECapCommand((Activity) activity, location);
        ICECapRetriever<WarningsData,AsyncTaskResponder<WarningsData>> retriever =
                iceCapFactory.getInstance(this, getHttpDataFetcher(icecapCommand));
        retriever.execute(this);

    }

    private HttpICECapFetcher<WarningsData> getHttpDataFetcher(final WarningICECapCommand icecapCommand) {
        return new HttpICECapFetcher<>(icecapCommand, restTemplate);
    }

    /**
     * Errors go to updateViewsWithError with the wrapper's type and message; any other response
     * goes to updateViews with its payload.
     */
    public void respondToAsyncTask(final ICECapResponseWrapper<WarningsData> response) {
        if (response.isError()) {
            MiscUtils.log_debug("data", "warnings error " + response.getErrorMessage());
            activity.updateViewsWithError(response.getErrorType(), response.getErrorMessage());
        } else {
            MiscUtils.log_debug("data", "warnings update");
            activity.updateViews(response.getResponse());
        }
    }

    /**
     * Builds a fetcher that serves the stream's contents instead of calling the server. A read
     * failure is logged rather than thrown, so a fetcher is still returned.
     */
    private ICECapDataFetcher<WarningsData> getResourceDataFetcher(final WarningICECapCommand icecapCommand,
                                                                   final InputStream inputstream) {
        String jsonData = "";
        try {
            jsonData = FileUtils.readStringFromInputstream(inputstream);
        } catch (IOException e) {
            MiscUtils.log_debug("retriever", "resource not found", e);
        }
        final ICECapDataFetcher<WarningsData> icecapFetcher =
                new CannedICECapFetcher<WarningsData>(jsonData, icecapCommand);
        return icecapFetcher;
    }

    /**
     * Give package-level access to the injected receiver and factory.
     */
    WarningDataReceiver getActivity() {
        return activity;
    }

    ICECapRetrieverFactory<WarningsData> getIceCapFactory() {
        return iceCapFactory;
    }

}
