/*
 * Supplies drawer data to DrawerActivity. It reports whether a saved copy is recent enough and
 * returns that copy, or it runs a background fetch through a retriever from the factory. As the
 * retriever's responder, it passes the result back to the activity. Successful responses are shown
 * and saved, and the save time feeds the next freshness check.
 */
package com.lanvolix.kryten.activity.drawer;

import com.lanvolix.kryten.activity.DrawerDataPreferencesLoader;
import com.lanvolix.kryten.dto.drawer.DrawerData;
import com.lanvolix.kryten.dto.drawer.DrawerDataCommand;
import com.lanvolix.kryten.si.AsyncTaskResponder;
import com.lanvolix.kryten.si.HttpICECapFetcher;
import com.lanvolix.kryten.si.ICECapResponseWrapper;
import com.lanvolix.kryten.si.ICECapRetriever;
import com.lanvolix.kryten.si.factory.DrawerDataIcecapRetrieverFactoryImpl;
import com.lanvolix.kryten.si.factory.ICECapRetrieverFactory;

import java.util.Date;

import org.springframework.web.client.RestTemplate;

public class DrawerDataController implements AsyncTaskResponder<DrawerData> {

    private final DrawerActivity activity;
    private final RestTemplate restTemplate;
    private final ICECapRetrieverFactory<DrawerData> iceCapFactory;
    private final DrawerDataPreferencesLoader drawerDataPrefs;
    /**
     * Maximum age in milliseconds: 24 × 60 × 60 × 1000 = 86400000.
     */
    private final long STALE = 86400000L; //24 hours


    public DrawerDataController(DrawerActivity activity){
        this.activity = activity;
        this.restTemplate = new RestTemplate();
        this.iceCapFactory = new DrawerDataIcecapRetrieverFactoryImpl();
        this.drawerDataPrefs = new DrawerDataPreferencesLoader(activity);
    }

    public DrawerDataController(DrawerActivity activity, ICECapRetrieverFactory<DrawerData> iceCapFactory, RestTemplate restTemplate){
        this.activity = activity;
        this.restTemplate = restTemplate;
        this.iceCapFactory = iceCapFactory;
        this.drawerDataPrefs = new DrawerDataPreferencesLoader(activity);
    }

    DrawerActivity getActivity() {
        return activity;
    }

    ICECapRetrieverFactory<DrawerData> getIceCapFactory() {
        return iceCapFactory;
    }

    /**
     * The controller is given both to the factory and to execute as the responder, so
     * respondToAsyncTask receives this request's outcome.
     */
    public void startAsyncDataRequest() {
        DrawerDataCommand icecapCommand = new DrawerDataCommand(activity);
        ICECapRetriever<DrawerData, AsyncTaskResponder<DrawerData>> retriever = iceCapFactory.getInstance(this, getHttpDataFetcher(icecapCommand));
        retriever.execute(this);
    }

    private HttpICECapFetcher<DrawerData> getHttpDataFetcher(DrawerDataCommand icecapCommand) {
        return new HttpICECapFetcher<DrawerData>(icecapCommand, restTemplate);
    }

    /**
     * Successful data is shown first and then saved. On error nothing is saved, so any earlier
     * saved copy and its timestamp stay as they were.
     */
    public void respondToAsyncTask(ICECapResponseWrapper<DrawerData> drawerDataResponse) {
        if(!drawerDataResponse.isError()) {
            activity.setDrawerData(drawerDataResponse.getResponse());
            updateDrawerData(drawerDataResponse.getResponse());
        } else {
            activity.updateViewsWithError(drawerDataResponse.getErrorType(), drawerDataResponse.getErrorMessage());
        }
    }

    /**
     * True only when a save time exists and is no more than STALE old. For example, data saved 23
     * hours ago is current, data saved 25 hours ago is not, and data saved exactly 24 hours ago
     * still counts as current because the test is strictly greater-than.
     */
    public boolean isCurrentDrawerDataExists() {

        boolean exists = false;

        Date lastUpdated = drawerDataPrefs.getLastUpdatedDrawerData();
        if(lastUpdated != null){
            Date now = new Date();

            if(!isStale(now, lastUpdated)){
                exists = true;
            }
        }
        return exists;
    }

    private boolean isStale(Date now, Date lastUpdated) {
        // A last-updated time in the future gives a negative difference, so it counts as fresh.
        return (now.getTime() - lastUpdated.getTime()) > STALE;
    }

    public DrawerData getCurrentDrawerData() {
        return drawerDataPrefs.getDrawerData();
    }

    public void updateDrawerData(DrawerData drawerData) {
        drawerDataPrefs.saveDrawerData(drawerData);
    }
}
