/*
 * Connects LocalTempActivity to the ICECap retrieval layer. startAsyncDataRequest builds a
 * LocationObsDataCommand from the activity and pairs it with the RestTemplate in an
 * HttpICECapFetcher. It then gets a retriever from the factory and runs it with this controller as
 * responder. When the task completes, respondToAsyncTask sends the response to
 * activity.updateViews, or the error type and message to activity.updateViewsWithError. The
 * activity reference is fixed at construction and is the only target of these callbacks.
 */
package com.lanvolix.kryten.activity.map;

import com.lanvolix.kryten.dto.map.LocationObsData;
import com.lanvolix.kryten.dto.map.LocationObsDataCommand;
import com.lanvolix.kryten.si.AsyncTaskResponder;
import com.lanvolix.kryten.si.HttpICECapFetcher;
import com.lanvolix.kryten.si.ICECapResponseWrapper;
import com.lanvolix.kryten.si.ICECapRetriever;
import com.lanvolix.kryten.si.factory.ICECapRetrieverFactory;
import com.lanvolix.kryten.si.factory.LocationObsIcecapRetrieverFactoryImpl;

import org.springframework.web.client.RestTemplate;

public class LocalTempViewController implements AsyncTaskResponder<LocationObsData> {

    private final LocalTempActivity activity;

    private final RestTemplate restTemplate;

    private final ICECapRetrieverFactory<LocationObsData> iceCapFactory;


    /**
     * Constructor.
     *
     * @param activity
     *            LocalTempActivity
     * @param iceCapFactory
     *            ICECapRetrieverFactory
     * @param restTemplate
     *            RestTemplate
     */
    public LocalTempViewController(LocalTempActivity activity,
                                   ICECapRetrieverFactory<LocationObsData> iceCapFactory,
                                   RestTemplate restTemplate) {
        this.activity = activity;
        this.restTemplate = restTemplate;
        this.iceCapFactory = iceCapFactory;
    }

    /**
     * Uses the same default factory and RestTemplate as the activity's no-argument constructor.
     */
    public LocalTempViewController(LocalTempActivity activity) {
        this.activity = activity;
        this.restTemplate = new RestTemplate();
        this.iceCapFactory = new LocationObsIcecapRetrieverFactoryImpl();
    }

    /**
     * Package-private accessors exposing the activity and factory this controller was built with.
     */
    LocalTempActivity getActivity() {
        return activity;
    }

    ICECapRetrieverFactory<LocationObsData> getIceCapFactory() {
        return iceCapFactory;
    }

    /**
     * Each call builds a new command, fetcher and retriever, so repeated calls run separate,
     * independent requests.
     */
    public void startAsyncDataRequest() {
        final LocationObsDataCommand icecapCommand = new LocationObsDataCommand(activity);
        final ICECapRetriever<LocationObsData, AsyncTaskResponder<LocationObsData>> retriever =
                iceCapFactory.getInstance(this, getHttpDataFetcher(icecapCommand));
        // The controller is passed both to the factory and to execute, and receives the result
        // through respondToAsyncTask.
        retriever.execute(this);
    }

    private HttpICECapFetcher<LocationObsData> getHttpDataFetcher(
            LocationObsDataCommand icecapCommand) {
        return new HttpICECapFetcher<LocationObsData>(icecapCommand, restTemplate);
    }

    /**
     * Respond to asynchronous task completing.
     *
     * @param locationObsDataResponse
     *            The http-return data wrapped in an object.
     */
    @Override
    public void respondToAsyncTask(
            ICECapResponseWrapper<LocationObsData> locationObsDataResponse) {

        // The error flag decides the route; the payload is read only when no error is reported.
        if (!locationObsDataResponse.isError()) {
            activity.updateViews(locationObsDataResponse.getResponse());
        } else {
            activity.updateViewsWithError(locationObsDataResponse.getErrorType(),
                    locationObsDataResponse.getErrorMessage());
        }
    }

}
