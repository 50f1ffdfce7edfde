/*
 * Supplies retrievers whose fetcher yields RainRadarDataItems and whose callback receives the
 * wrapped outcome.
 */
package com.lanvolix.kryten.si.factory;

import com.lanvolix.kryten.dto.radars.RainRadarDataItems;
import com.lanvolix.kryten.si.AsyncTaskResponder;
import com.lanvolix.kryten.si.ICECapDataFetcher;
import com.lanvolix.kryten.si.ICECapRetriever;

public class RainRadarIcecapRetreiverFactoryImpl implements ICECapRetrieverFactory<RainRadarDataItems>
{

  @Override
  public ICECapRetriever<RainRadarDataItems,AsyncTaskResponder<RainRadarDataItems>> 
  getInstance(AsyncTaskResponder<RainRadarDataItems> aCallback, ICECapDataFetcher<RainRadarDataItems> aFetcher)
  {
    // A new task on each call, since an Android AsyncTask can be executed only once.
    return new ICECapRetriever<RainRadarDataItems,AsyncTaskResponder<RainRadarDataItems>>(aCallback, aFetcher);
  }
  
}
