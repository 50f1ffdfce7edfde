package com.lanvolix.kryten.activity.town;

import com.lanvolix.kryten.dto.town.TownData;
import com.lanvolix.kryten.dto.town.TownICECapCommand;
import com.lanvolix.kryten.si.AsyncTaskResponder;
import com.lanvolix.kryten.si.CannedICECapFetcher;
import com.lanvolix.kryten.si.HttpICECapFetcher;
import com.lanvolix.kryten.si.ICECapDataFetcher;
import com.lanvolix.kryten.si.ICECapResponseWrapper;
import com.lanvolix.kryten.si.ICECapRetriever;
import com.lanvolix.kryten.si.factory.ICECapRetrieverFactory;
import com.lanvolix.kryten.si.factory.TownIcecapRetrieverFactoryImpl;
import com.lanvolix.kryten.util.FileUtils;
import com.lanvolix.kryten.util.MiscUtils;

import java.io.IOException;
import java.io.InputStream;

import org.springframework.web.client.RestTemplate;

/**
 * Controller which makes the request to the server for retrieving data. When it completes it updates the view.
 */
public class TownViewController implements AsyncTaskResponder<TownData> {

    /**
     * Tag used for this class's debug logging.
     */
    private static final String TAG = "TownViewController";

    //The ui
    private final TownActivity activity;

    //The async http caller
    private final RestTemplate restTemplate;

    //The factory for the async task retrieving the json response from the server
    private final ICECapRetrieverFactory<TownData> iceCapFactory;

    //Record whether or not a request is active.
    private boolean requestActive = false;

    /**
     * Constructor for non test purposes
     *
     * @param activity The activity to operate on.
     */
    public TownViewController(TownActivity activity) {
        this.activity = activity;
        restTemplate = new RestTemplate();
        // Production wiring; each controller owns its RestTemplate.
        iceCapFactory = new TownIcecapRetrieverFactoryImpl();
    }

    /**
     * Constructor for test mocking purposes.
     *
     * @param activity The underlying activity.
     * @param iceCapFactory The underlying iceCapFactory.
     * @param restTemplate my restTemplate
     */
    public TownViewController(TownActivity activity, ICECapRetrieverFactory<TownData> iceCapFactory, RestTemplate restTemplate) {
        // The test constructor takes all collaborators from the caller, so mocks reach every
        // request.
        this.activity = activity;
        this.restTemplate = restTemplate;
        this.iceCapFactory = iceCapFactory;
    }

    /**
     * Package private getter
     * @return The activity this ViewController contains (for testing purposes)
     */
    TownActivity getActivity() {
        return activity;
    }

    /**
     * @return true while a data request is in progress.
     */
    public boolean isRequesting() { return requestActive; }

    /**
     * Package private getter
     * @return The iceCapFactory this ViewController contains (for testing purposes)
     */
    ICECapRetrieverFactory<TownData> getIceCapFactory() {
        return iceCapFactory;
    }

    /**
     * Fetches the town data from the server.
     *
     * @param location The place to load
     */
    public void startAsyncDataRequest(String location) {
        // Set request active until the response arrives
        requestActive = true;
        // The flag is already set here, so an exception while building or executing leaves
        // isRequesting() true.
        TownICECapCommand icecapCommand = new TownICECapCommand(activity, location);
        ICECapRetriever<TownData,AsyncTaskResponder<TownData>> retriever  = iceCapFactory.getInstance(this, getHttpDataFetcher(icecapCommand));
        // A call while a request is active is not refused. The first response clears the flag even
        // if a later request is still running.
        retriever.execute(this);
    }
     
    /**
     * Helper method which creates a HTTP data fetcher for the given command.
     * @param icecapCommand the command to get data.
     * @return The data fetcher.
     */
    private HttpICECapFetcher<TownData> getHttpDataFetcher(TownICECapCommand icecapCommand) {
        // All fetchers share the controller's restTemplate, which is the mock in tests.
        return new HttpICECapFetcher<TownData>(icecapCommand, restTemplate);
    }

    /**
     * A callback which is called when the AsyncTask completes. The activities updateView method will be called and this will contain business logic for setting up the appearance of the screen from the retrieved data.
     * @param townDataResponse The service response wrapped in a class which indicates and encodes any potential errors.
     */
    @Override
    public void respondToAsyncTask(ICECapResponseWrapper<TownData> townDataResponse) {
        MiscUtils.log_debug(TAG, "respondToAsyncTask");
        // Cleared before the views update, so code run from updateViews or updateViewsWithError
        // sees isRequesting() false and can start a new request.
        requestActive = false;
        // Exactly one of the two view updates runs per response; the error branch never reads
        // getResponse().
        if ( !townDataResponse.isError()) {
            activity.updateViews(townDataResponse.getResponse());
        } else {
            activity.updateViewsWithError(townDataResponse.getErrorType(), townDataResponse.getErrorMessage());
        }
    }

    /**
     * Method can be called for simulating retrieving icecap data from a resource.
     * @param icecapCommand the command that would have retrieved the data.
     * @param inputstream The input stream which contains the icecap payload.
     * @return A fetcher that will use a canned string of json to simulate data retrieval.
     */
    private ICECapDataFetcher<TownData> getResourceDataFetcher(TownICECapCommand icecapCommand,InputStream inputstream){
        String jsonData ="";
        try {
            jsonData = FileUtils.readStringFromInputstream(inputstream);
        } catch (IOException e) {
           MiscUtils.log_debug("retriever", "resource not found", e);
        }
        ICECapDataFetcher<TownData> icecapFetcher = new CannedICECapFetcher<TownData>(jsonData,icecapCommand);
        return icecapFetcher;
    }
}
