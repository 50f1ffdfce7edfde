/*
 * Produces one response object, or reports that the data or the server is unavailable.
 */
package com.lanvolix.kryten.si;

import com.lanvolix.kryten.si.exception.DataUnavailableException;
import com.lanvolix.kryten.si.exception.ServerUnavailableException;

public interface ICECapDataFetcher<T>
{
  public T fetchData()throws DataUnavailableException, ServerUnavailableException;    
}
