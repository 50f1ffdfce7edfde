/*
 * Supplies retrievers whose fetcher yields LocationObsData and whose callback receives the wrapped
 * outcome.
 */
package com.lanvolix.kryten.si.factory;

import com.lanvolix.kryten.dto.map.LocationObsData;
import com.lanvolix.kryten.si.AsyncTaskResponder;
import com.lanvolix.kryten.si.ICECapDataFetcher;
import com.lanvolix.kryten.si.ICECapRetriever;

public class LocationObsIcecapRetrieverFactoryImpl implements ICECapRetrieverFactory<LocationObsData>
{
  @Override
  public ICECapRetriever<LocationObsData,AsyncTaskResponder<LocationObsData>> 
  getInstance(AsyncTaskResponder<LocationObsData> aCallback, ICECapDataFetcher<LocationObsData> aFetcher)
  {
    // A new task on each call, since an Android AsyncTask can be executed only once.
    return new ICECapRetriever<LocationObsData,AsyncTaskResponder<LocationObsData>>(aCallback, aFetcher);
  }
}
