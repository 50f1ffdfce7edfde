/*
 * Supplies retrievers whose fetcher yields VideoPlaylists and whose callback receives the wrapped
 * outcome.
 */
package com.lanvolix.kryten.si.factory;

import com.lanvolix.kryten.dto.video.VideoPlaylists;
import com.lanvolix.kryten.si.AsyncTaskResponder;
import com.lanvolix.kryten.si.ICECapDataFetcher;
import com.lanvolix.kryten.si.ICECapRetriever;

public class VideoIcecapRetreiverFactoryImpl implements ICECapRetrieverFactory<VideoPlaylists>
{

  @Override
  public ICECapRetriever<VideoPlaylists,AsyncTaskResponder<VideoPlaylists>> 
  getInstance(AsyncTaskResponder<VideoPlaylists> aCallback, ICECapDataFetcher<VideoPlaylists> aFetcher)
  {
    // A new task on each call, since an Android AsyncTask can be executed only once.
    return new ICECapRetriever<VideoPlaylists,AsyncTaskResponder<VideoPlaylists>>(aCallback, aFetcher);
  }
  
}
