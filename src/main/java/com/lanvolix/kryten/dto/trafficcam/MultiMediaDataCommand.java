/*
 * Supplies the URL and response class for requesting multimedia data, which is parsed into
 * MultiMediaData. The URL is the configured root followed by the fixed script path.
 */
package com.lanvolix.kryten.dto.trafficcam;

import android.app.Activity;

import com.lanvolix.kryten.common.ResourceUtils;
import com.lanvolix.kryten.dto.ICECapCommand;
import com.lanvolix.kryten.util.MiscUtils;

import java.lang.reflect.Type;

public class MultiMediaDataCommand implements ICECapCommand<MultiMediaData> {

  private static final String scriptName = "/townsAndCitiesMultimedia";
  private String urlRoot;

  public MultiMediaDataCommand() {

  }

  /**
   * The activity is not read; the root comes from the shared ResourceUtils property, while the
   * no-argument constructor leaves urlRoot null.
   */
  public MultiMediaDataCommand(Activity activity) {
   urlRoot = ResourceUtils.getInstance().getProperty("icecap_root_url");
  }
  
  @Override
  public String getDatasourceUrlAsString() {
    StringBuilder sb = new StringBuilder();
    // With no root, only the relative script path is returned.
    if(urlRoot!=null) sb.append(urlRoot);
    sb.append(scriptName);
    MiscUtils.log_debug("data", sb.toString());
    return sb.toString();
  }

  @Override
  public Class<MultiMediaData> getResponseType() {
    return MultiMediaData.class;
  }

	public Type getArrayType() {
		return null;
	}

}
