/*
 * Supplies retrievers whose fetcher yields WarningsData and whose callback receives the wrapped
 * outcome.
 */
package com.lanvolix.kryten.si.factory;

import com.lanvolix.kryten.dto.warning.WarningsData;
import com.lanvolix.kryten.si.AsyncTaskResponder;
import com.lanvolix.kryten.si.ICECapDataFetcher;
import com.lanvolix.kryten.si.ICECapRetriever;

public class WarningsIcecapRetrieverFactoryImpl implements ICECapRetrieverFactory<WarningsData>
{

  @Override
  public ICECapRetriever<WarningsData,AsyncTaskResponder<WarningsData>>
  getInstance(AsyncTaskResponder<WarningsData> aCallback, ICECapDataFetcher<WarningsData> aFetcher)
  {
    // Each call returns a fresh task, because an Android AsyncTask can run only once.
    return new ICECapRetriever<WarningsData,AsyncTaskResponder<WarningsData>>(aCallback, aFetcher);
  }
}
