package com.lanvolix.kryten.activity.radars;

import com.lanvolix.kryten.dto.radars.RainRadarDataItems;
import com.lanvolix.kryten.dto.radars.RainRadarIceCapCommand;
import com.lanvolix.kryten.si.AsyncTaskResponder;
import com.lanvolix.kryten.si.HttpICECapFetcher;
import com.lanvolix.kryten.si.ICECapResponseWrapper;
import com.lanvolix.kryten.si.ICECapRetriever;
import com.lanvolix.kryten.si.factory.ICECapRetrieverFactory;
import com.lanvolix.kryten.si.factory.RainRadarIcecapRetreiverFactoryImpl;

import org.springframework.web.client.RestTemplate;

/**
 * Controller which makes the request to the server for retrieving data. When it completes it updates the view.
 */
public class RainRadarViewController  implements AsyncTaskResponder<RainRadarDataItems> {

    //The ui
    private final RainRadarActivity activity;

    //The async http caller
    private final RestTemplate restTemplate;

    //The factory for the async task retrieving the json response from the server
    private final ICECapRetrieverFactory<RainRadarDataItems> iceCapFactory;

    /**
     * Constructor for test mocking purposes.
     *
     * @param activity The underlying RainRadarActivity activity.
     * @param iceCapFactory The underlying IceCapRetriever factory.
     * @param restTemplate the mockable restTemplate
     */
    public RainRadarViewController(RainRadarActivity activity, ICECapRetrieverFactory<RainRadarDataItems> iceCapFactory, RestTemplate restTemplate) {
        // The test constructor takes all collaborators from the caller, so a mocked RestTemplate
        // and factory reach every request this controller starts.
        this.activity = activity;
        this.restTemplate = restTemplate;
        this.iceCapFactory = iceCapFactory;
    }

    /**
     * Constructor for constructing production use constructs
     * @param activity The activity.
     */
    public RainRadarViewController(RainRadarActivity activity) {
        this.activity =  activity;
        // One RestTemplate per controller, shared by every fetcher this controller builds.
        restTemplate = new RestTemplate();
        iceCapFactory =  new RainRadarIcecapRetreiverFactoryImpl();
    }

    /**
     * Package private getter
     * @return The activity this ViewController contains (for testing purposes)
     */
    RainRadarActivity getActivity() {
        return activity;
    }

    /**
     * Package private getter
     * @return The iceCapFactory this ViewController contains (for testing purposes)
     */
    ICECapRetrieverFactory<RainRadarDataItems> getIceCapFactory() {
        return iceCapFactory;
    }

    /**
     * Fetches the rain radar data items from the server. The fetcher is given a reference to this class
     * for callback purposes upon response.
     *
     * @param location The current location to retrieve.
     */
    public void startAsyncDataRequest(String location) {
        // A new command, fetcher and retriever are built on every call, so each location request
        // is independent of earlier ones.
        RainRadarIceCapCommand icecapCommand = new RainRadarIceCapCommand(activity, location);
        ICECapRetriever<RainRadarDataItems, AsyncTaskResponder<RainRadarDataItems>> retriever  = 
            iceCapFactory.getInstance(this, getHttpDataFetcher(icecapCommand));
        retriever.execute(this);
    }

    public void startAsyncImageArrayRequest(RainRadarDataItems theUrlsToGet)
    {
    }
    
    /**
     * Helper method which creates a HTTP data fetcher for the given command.
     * @param icecapCommand the command to get data.
     * @return The data fetcher.
     */
    private HttpICECapFetcher<RainRadarDataItems> getHttpDataFetcher(RainRadarIceCapCommand icecapCommand) {
        // Every fetcher gets the controller's own restTemplate rather than a new one.
        return new HttpICECapFetcher<RainRadarDataItems>(icecapCommand, restTemplate);
    }

    /**
     * A callback which is called when the AsyncTask completes. The activities updateView method will be called and this will contain business logic for setting up the appearance of the screen from the retrieved data.
     * @param rainDataResponse The service response wrapped in a class which indicates and encodes any potential errors.
     */
    @Override
    public void respondToAsyncTask(ICECapResponseWrapper<RainRadarDataItems> rainDataResponse) {
        // Exactly one of the two view updates runs per response; the error branch never reads
        // getResponse().
        if ( !rainDataResponse.isError()) {
            activity.updateViews(rainDataResponse.getResponse());
        } else {
            activity.updateViewsWithError(rainDataResponse.getErrorType(), rainDataResponse.getErrorMessage());
        }
    }
}
