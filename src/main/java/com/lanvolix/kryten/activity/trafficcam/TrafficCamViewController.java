/*
 * Runs the request for the traffic camera data and hands the result to TrafficCamActivity.
 * startAsyncDataRequest builds a MultiMediaDataCommand for the activity, wraps it with the
 * RestTemplate in an HttpICECapFetcher, gets a retriever from the factory with this controller as
 * responder and executes it. respondToAsyncTask then routes success to updateViews and failure to
 * updateViewsWithError.
 */
package com.lanvolix.kryten.activity.trafficcam;

import com.lanvolix.kryten.dto.trafficcam.MultiMediaData;
import com.lanvolix.kryten.dto.trafficcam.MultiMediaDataCommand;
import com.lanvolix.kryten.si.AsyncTaskResponder;
import com.lanvolix.kryten.si.HttpICECapFetcher;
import com.lanvolix.kryten.si.ICECapResponseWrapper;
import com.lanvolix.kryten.si.ICECapRetriever;
import com.lanvolix.kryten.si.factory.ICECapRetrieverFactory;
import com.lanvolix.kryten.si.factory.MultiMediaDataIcecapRetrieverFactoryImpl;

import org.springframework.web.client.RestTemplate;

public class TrafficCamViewController implements AsyncTaskResponder<MultiMediaData> {

	private final TrafficCamActivity activity;
	private final RestTemplate restTemplate;
	private final ICECapRetrieverFactory<MultiMediaData> iceCapFactory;

	public TrafficCamViewController(TrafficCamActivity activity,
			ICECapRetrieverFactory<MultiMediaData> iceCapFactory,
			RestTemplate restTemplate) {
		this.activity = activity;
		this.restTemplate = restTemplate;
		this.iceCapFactory = iceCapFactory;
	}

	/**
	 * Uses the default retriever factory and a new RestTemplate, matching what the activity's
	 * no-argument constructor passes.
	 */
	public TrafficCamViewController(TrafficCamActivity activity) {
		this.activity = activity;
		this.restTemplate = new RestTemplate();
		this.iceCapFactory = new MultiMediaDataIcecapRetrieverFactoryImpl();
	}

	TrafficCamActivity getActivity() {
		return activity;
	}
	
	ICECapRetrieverFactory<MultiMediaData> getIceCapFactory () {
		return iceCapFactory;
	}

	public void startAsyncDataRequest() {
		MultiMediaDataCommand icecapCommand = new MultiMediaDataCommand(activity);
		// This controller is handed both to the factory and to execute as the responder.
		ICECapRetriever<MultiMediaData, AsyncTaskResponder<MultiMediaData>> retriever = this.iceCapFactory.getInstance(this, getHttpDataFetcher(icecapCommand));
		retriever.execute(this);
	}

	private HttpICECapFetcher<MultiMediaData> getHttpDataFetcher(
			MultiMediaDataCommand icecapCommand) {
		return new HttpICECapFetcher<MultiMediaData>(icecapCommand, restTemplate);
	}

	@Override
	public void respondToAsyncTask(ICECapResponseWrapper<MultiMediaData> multiMediaDataResponse) {
		// On error the response's error type and message go to the activity in place of its data.
		if (!multiMediaDataResponse.isError()) {
			this.activity.updateViews(multiMediaDataResponse.getResponse());
		} else {
			this.activity.updateViewsWithError(multiMediaDataResponse.getErrorType(), multiMediaDataResponse.getErrorMessage());
		}
	}	
}
