/*
 * Runs a fetcher on a background thread and hands the wrapped outcome to a callback on the UI
 * thread. The task parameters are ignored; connection exceptions become error wrappers carrying
 * their message and error type.
 */
package com.lanvolix.kryten.si;

import android.os.AsyncTask;

import com.lanvolix.kryten.si.exception.KrytenConnectionException;

public class ICECapRetriever<P, R extends AsyncTaskResponder<P>> extends
		AsyncTask<R, Void, ICECapResponseWrapper<P>> {
	private ICECapDataFetcher<P> icecapFetcher;
	private R callback;

	public ICECapRetriever(R byTT_,ICECapDataFetcher<P> fetcher_)
	{
		icecapFetcher = fetcher_;
		callback = byTT_;
	}

	private ICECapResponseWrapper<P> loadDataAsObject() {
		ICECapResponseWrapper<P> retVal;
		try {
			final P pissRetVal = icecapFetcher.fetchData();
			// A null from the fetcher still counts as an error, because the wrapper's isError
			// checks only for a null result.
			retVal = new ICECapResponseWrapper<P>(pissRetVal);
		} catch (KrytenConnectionException kce) {
			retVal = new ICECapResponseWrapper<P>(kce.getMessage(),
					kce.getErrorType());
		}

		return retVal;
	}

	@Override
	protected ICECapResponseWrapper<P> doInBackground(R... params) {
		ICECapResponseWrapper<P> result = null;
		result = loadDataAsObject();
		return result;
	}

	@Override
	protected void onPostExecute(final ICECapResponseWrapper<P> result) {
		callback.respondToAsyncTask(result);
	}
}
