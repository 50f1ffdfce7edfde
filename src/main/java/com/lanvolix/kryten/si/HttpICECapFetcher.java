/*
 * Fetches the command's data over HTTP as text and parses it with Gson into the command's response
 * type. The constructor sets timeouts and a string converter on the supplied RestTemplate, and
 * fetchData then uses that template for the request. HTTP and parse failures are mapped onto the
 * two declared exceptions, which the retriever turns into error responses; any other failure is
 * only logged and gives a null result.
 */
package com.lanvolix.kryten.si;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.lanvolix.kryten.dto.ICECapCommand;
import com.lanvolix.kryten.si.exception.DataUnavailableException;
import com.lanvolix.kryten.si.exception.ServerUnavailableException;
import com.lanvolix.kryten.util.MiscUtils;

import java.lang.reflect.Type;
import java.util.Date;

import org.springframework.http.HttpStatus;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public class HttpICECapFetcher<T> implements ICECapDataFetcher<T>
{

  private static final String TAG = "HttpICECapFetcher";
  private static final int CONNECTION_TIMEOUT = 15000; // in millisecond --> 15sec
  private static final int READ_TIMEOUT = 35000; // in millisecond --> 35sec

  private final ICECapCommand<T> command;
  private SimpleClientHttpRequestFactory theFactory;
  private final RestTemplate template;

  public HttpICECapFetcher(ICECapCommand<T> command_, RestTemplate template_)
  {
    command = command_;
    template = template_;
    // Only a non-null template gets the timeout factory and the string converter; each
    // construction adds another converter to that template's list.
    if (template != null)
    {
      theFactory = new SimpleClientHttpRequestFactory();
      theFactory.setConnectTimeout(CONNECTION_TIMEOUT);
      theFactory.setReadTimeout(READ_TIMEOUT);

      template.setRequestFactory(theFactory);
      // Spring Android's RestTemplate() has no message converters; the reply is read as text.
      template.getMessageConverters().add(new StringHttpMessageConverter());
    }
  }

  @Override
  public T fetchData() throws ServerUnavailableException, DataUnavailableException
  {
    T retVal = null;
    try
    {
      String url = command.getDatasourceUrlAsString();

      // The body is read as a plain String so that Gson, not Spring, does the object mapping; a
      // null body leaves the result null without an error.
      String jsonText = template.getForObject(url, String.class);
      Gson gson = getGsonWithDateParser();
      if (jsonText != null)
      {
        retVal = gson.fromJson(jsonText, command.getResponseType());
      }
    } catch (RestClientException rce)
    {
      // Only server errors 500 and 501 are treated as the data being unavailable; every other
      // RestClientException, such as a timeout, a 404 or a 503, is reported as the server being
      // unavailable.
      if (rce instanceof HttpServerErrorException)
      {
        HttpServerErrorException hsse = (HttpServerErrorException) rce;
        int errorCode = hsse.getStatusCode().value();
        if (errorCode == HttpStatus.INTERNAL_SERVER_ERROR.value()
            || errorCode == HttpStatus.NOT_IMPLEMENTED.value())
        { //500 or 501 errors
          throw new DataUnavailableException(rce.getMessage());
        }
      }

      throw new ServerUnavailableException(rce.getMessage());

    } catch (JsonParseException jsonpe)
    {
      // JSON that Gson cannot map onto the response type is reported as unavailable data.
      throw new DataUnavailableException(jsonpe.getMessage());
    } catch (Throwable t)
    {
      // Any other exception or error is only logged, so the method falls through and returns null
      // rather than throwing.
      MiscUtils.log_debug("ICECapRetriever", "Unexpected Exception", t);
    }
          
    return retVal;
  }

  /**
   * Builds a new Gson on each call that reads every Date from a JSON number of epoch milliseconds,
   * e.g. 1000 becomes one second past the epoch.
   */
  public Gson getGsonWithDateParser()
  {
    GsonBuilder builder = new GsonBuilder();
    builder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>()
    {

      @Override
      public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
          throws JsonParseException
      {
        return new Date(json.getAsJsonPrimitive().getAsLong());
      }
    });

    Gson gson = builder.create();
    return gson;
  }
}
