/*
 * Supplies retrievers whose fetcher yields DrawerData and whose callback receives it.
 */
package com.lanvolix.kryten.si.factory;

import com.lanvolix.kryten.dto.drawer.DrawerData;
import com.lanvolix.kryten.si.AsyncTaskResponder;
import com.lanvolix.kryten.si.ICECapDataFetcher;
import com.lanvolix.kryten.si.ICECapRetriever;

public class DrawerDataIcecapRetrieverFactoryImpl implements ICECapRetrieverFactory<DrawerData>
{

  @Override
  public ICECapRetriever<DrawerData,AsyncTaskResponder<DrawerData>> 
  getInstance(AsyncTaskResponder<DrawerData> aCallback, ICECapDataFetcher<DrawerData> aFetcher)
  {
    // A new task on each call, since an Android AsyncTask can be executed only once.
    return new ICECapRetriever<DrawerData,AsyncTaskResponder<DrawerData>>(aCallback, aFetcher);
  }   
}
