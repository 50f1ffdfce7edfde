/*
 * Supplies retrievers whose fetcher yields MultiMediaData and whose callback receives the wrapped
 * outcome.
 */
package com.lanvolix.kryten.si.factory;

import com.lanvolix.kryten.dto.trafficcam.MultiMediaData;
import com.lanvolix.kryten.si.AsyncTaskResponder;
import com.lanvolix.kryten.si.ICECapDataFetcher;
import com.lanvolix.kryten.si.ICECapRetriever;

public class MultiMediaDataIcecapRetrieverFactoryImpl implements ICECapRetrieverFactory<MultiMediaData>
{

  @Override
  public ICECapRetriever<MultiMediaData,AsyncTaskResponder<MultiMediaData>> 
  getInstance(AsyncTaskResponder<MultiMediaData> aCallback, ICECapDataFetcher<MultiMediaData> aFetcher)
  {
    // Each call returns a fresh task, because an Android AsyncTask can run only once.
    return new ICECapRetriever<MultiMediaData,AsyncTaskResponder<MultiMediaData>>(aCallback, aFetcher);
  }
}
