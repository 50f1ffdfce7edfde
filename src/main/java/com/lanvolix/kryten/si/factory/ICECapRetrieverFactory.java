/*
 * Creates a retriever pairing one callback with one fetcher for a single response type.
 */
package com.lanvolix.kryten.si.factory;

import com.lanvolix.kryten.si.AsyncTaskResponder;
import com.lanvolix.kryten.si.ICECapDataFetcher;
import com.lanvolix.kryten.si.ICECapRetriever;

public interface ICECapRetrieverFactory<P> {
	public ICECapRetriever<P, AsyncTaskResponder<P>> getInstance(
			AsyncTaskResponder<P> callback, ICECapDataFetcher<P> fetcher);
}
