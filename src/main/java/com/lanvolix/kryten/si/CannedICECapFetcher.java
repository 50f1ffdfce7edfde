/*
 * Builds the command's response object from a JSON string given at construction, so callers use
 * the same fetcher interface with no request made. A Gson instance with a Date adapter parses the
 * text into the command's response type. Every failure is caught and logged, so this fetcher never
 * throws its declared exceptions and simply returns null.
 */
package com.lanvolix.kryten.si;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.lanvolix.kryten.dto.ICECapCommand;
import com.lanvolix.kryten.util.MiscUtils;

import java.lang.reflect.Type;
import java.util.Date;

import org.springframework.web.client.RestClientException;

public class CannedICECapFetcher<T> implements ICECapDataFetcher<T>
{  
  
  private final String jsonData;
  private final ICECapCommand<T> command;
  
  public CannedICECapFetcher(final String jsonData, final ICECapCommand<T> command){
    this.jsonData = jsonData;
    this.command = command;
  }

  @Override
  public T fetchData(){
      
	  // Stays null unless parsing completes.
	  T retVal = null;
      
	  try {
        //Create custom Gson decoder
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
          
          @Override
          public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
              // A date must be a JSON number of epoch milliseconds, e.g. 0 becomes the epoch
              // itself; a non-numeric value throws and ends in the catch blocks below.
              return new Date(json.getAsJsonPrimitive().getAsLong());
          }
        });

        Gson gson = builder.create();
        retVal = gson.fromJson(jsonData, command.getResponseType());
        
      } catch (RestClientException rce) {
        MiscUtils.log_debug("ICECapRetriever", "RestClientException", rce);
      } catch (JsonParseException jsonpe){
        MiscUtils.log_debug("ICECapRetriever", "JsonParseException", jsonpe);
      } catch (Throwable t) {
        MiscUtils.log_debug("ICECapRetriever", "Unexpected Exception", t);
      }
        
      return retVal;
  }

}
