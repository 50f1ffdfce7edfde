/*
 * Supplies retrievers that fetch HomePageData and pass it to the given callback.
 */
package com.lanvolix.kryten.si.factory;

import com.lanvolix.kryten.dto.home.HomePageData;
import com.lanvolix.kryten.si.AsyncTaskResponder;
import com.lanvolix.kryten.si.ICECapDataFetcher;
import com.lanvolix.kryten.si.ICECapRetriever;

public class HomepageIcecapRetrieverFactoryImpl implements ICECapRetrieverFactory<HomePageData>
{
  @Override
  public ICECapRetriever<HomePageData,AsyncTaskResponder<HomePageData>> 
  getInstance(AsyncTaskResponder<HomePageData> aCallback, ICECapDataFetcher<HomePageData> aFetcher)
  {
    // Always a fresh task, because an Android AsyncTask can run only a single time.
    return new ICECapRetriever<HomePageData,AsyncTaskResponder<HomePageData>>(aCallback, aFetcher);
  }
}
