/*
 * Supplies retrievers that fetch TownData and pass the wrapped outcome to the callback.
 */
package com.lanvolix.kryten.si.factory;

import com.lanvolix.kryten.dto.town.TownData;
import com.lanvolix.kryten.si.AsyncTaskResponder;
import com.lanvolix.kryten.si.ICECapDataFetcher;
import com.lanvolix.kryten.si.ICECapRetriever;

public class TownIcecapRetrieverFactoryImpl implements ICECapRetrieverFactory<TownData>
{

  @Override
  public ICECapRetriever<TownData,AsyncTaskResponder<TownData>> 
  getInstance(AsyncTaskResponder<TownData> aCallback, ICECapDataFetcher<TownData> aFetcher)
  {
    // Always a fresh task, because an Android AsyncTask can run only a single time.
    return new ICECapRetriever<TownData,AsyncTaskResponder<TownData>>(aCallback, aFetcher);
  }   
}
