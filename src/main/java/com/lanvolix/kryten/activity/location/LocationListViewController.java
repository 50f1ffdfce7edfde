/*
 * Loads the location data for LocationListActivity and passes the result back to it.
 * startAsyncDataRequest reads the bundled raw resource mobilelocations into a string and wraps it
 * in a CannedICECapFetcher. It then gets a retriever from the injected factory and executes it,
 * with this controller as the responder. When the retriever finishes, respondToAsyncTask passes
 * either the region map or the error to the activity's LocationListDataReceiver methods.
 */
package com.lanvolix.kryten.activity.location;

import com.lanvolix.kryten.R;
import com.lanvolix.kryten.dto.home.HomePageData;
import com.lanvolix.kryten.dto.home.HomepageICECapCommand;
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

public class LocationListViewController implements AsyncTaskResponder<HomePageData> {

    private final LocationListActivity activity;
    private final ICECapRetrieverFactory<HomePageData> iceCapFactory;
    private final RestTemplate restTemplate;

    public LocationListViewController(LocationListActivity locationListActivity, ICECapRetrieverFactory<HomePageData> iceCapFactory, RestTemplate restTemplate) {
        activity = locationListActivity;
        this.iceCapFactory = iceCapFactory;
        this.restTemplate = restTemplate;
    }


    /**
     * The activity must already be created, because both the command and the raw resource are
     * taken from it. The controller is registered both when the factory builds the retriever and
     * when the retriever is executed.
     */
    public void startAsyncDataRequest() {
        HomepageICECapCommand icecapCommand = new HomepageICECapCommand(activity);
        InputStream inputstream = activity.getResources().openRawResource(R.raw.mobilelocations);
        ICECapRetriever<HomePageData, AsyncTaskResponder<HomePageData>> retriever = iceCapFactory.getInstance(this, getResourceDataFetcher(icecapCommand, inputstream));
        retriever.execute(this);
    }

    private HttpICECapFetcher<HomePageData> getHttpDataFetcher(HomepageICECapCommand icecapCommand) {
        return new HttpICECapFetcher<HomePageData>(icecapCommand, restTemplate);
    }

    @Override
    public void respondToAsyncTask(ICECapResponseWrapper<HomePageData> response) {
        if (response.isError()) {
            MiscUtils.log_debug("data", "homepage error " + response.getErrorMessage());
            activity.updateViewsWithError(response.getErrorType(), response.getErrorMessage());
        } else {
            MiscUtils.log_debug("data", "homepage update");
            activity.updateViews(response.getResponse().getLocationsByRegion());
        }
    }

    /**
     * Reads the whole stream into a string for the canned fetcher. If reading fails, the exception
     * is logged and the fetcher is still built from jsonData's starting value, so the failure
     * shows up only through what the retriever later reports.
     */
    private ICECapDataFetcher<HomePageData> getResourceDataFetcher(HomepageICECapCommand icecapCommand, InputStream inputstream) {
        String jsonData = "";
        try {
            jsonData = FileUtils.readStringFromInputstream(inputstream);
        } catch (IOException e) {
            MiscUtils.log_debug("retriever", "resource not found", e);
        }
        ICECapDataFetcher<HomePageData> icecapFetcher = new CannedICECapFetcher<HomePageData>(jsonData, icecapCommand);
        return icecapFetcher;
    }

    LocationListActivity getActivity() {
        return activity;
    }

    ICECapRetrieverFactory<HomePageData> getIceCapFactory() {
        return iceCapFactory;
    }

}
