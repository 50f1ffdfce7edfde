/*
 * Lists the weather conditions the app can show. Each one maps to a label string, four drawable
 * sizes, and a background and overlay colour pair. Callers pick a drawable by passing one of the
 * four size constants to getIconRes, or to getIconResOf when the icon may be null. The colour
 * pairs group the conditions into three themes: rainy, sunny and cloudy.
 */
package com.lanvolix.kryten.model;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;
import androidx.annotation.StringRes;

import com.lanvolix.kryten.R;

/**
 * Declaration order matters because AppWidgetModel parcels its single icons by ordinal. Inserting
 * or reordering constants changes what a stored ordinal maps back to, while appending at the end
 * keeps existing ordinals.
 */
public enum WeatherIcon {
  /**
   * The six constants from DRIZZLE to WIND_RAIN share the rainy background and overlay colours.
   */
  DRIZZLE(R.string.forecastIcon_drizzle,
      R.drawable.ic_condition_drizzle_tiny,
      R.drawable.ic_condition_drizzle_small,
      R.drawable.ic_condition_drizzle_medium,
      R.drawable.ic_condition_drizzle_large,
      R.color.forecast_rainy_bg,
      R.color.forecast_rainy_overlay),
  HAIL(R.string.forecastIcon_hail,
      R.drawable.ic_condition_hail_tiny,
      R.drawable.ic_condition_hail_small,
      R.drawable.ic_condition_hail_medium,
      R.drawable.ic_condition_hail_large,
      R.color.forecast_rainy_bg,
      R.color.forecast_rainy_overlay),
  RAIN(R.string.forecastIcon_rain,
      R.drawable.ic_condition_rain_tiny,
      R.drawable.ic_condition_rain_small,
      R.drawable.ic_condition_rain_medium,
      R.drawable.ic_condition_rain_large,
      R.color.forecast_rainy_bg,
      R.color.forecast_rainy_overlay),
  THUNDER(R.string.forecastIcon_thunder,
      R.drawable.ic_condition_thunder_tiny,
      R.drawable.ic_condition_thunder_small,
      R.drawable.ic_condition_thunder_medium,
      R.drawable.ic_condition_thunder_large,
      R.color.forecast_rainy_bg,
      R.color.forecast_rainy_overlay),
  SHOWERS(R.string.forecastIcon_showers,
      R.drawable.ic_condition_showers_tiny,
      R.drawable.ic_condition_showers_small,
      R.drawable.ic_condition_showers_medium,
      R.drawable.ic_condition_showers_large,
      R.color.forecast_rainy_bg,
      R.color.forecast_rainy_overlay),
  WIND_RAIN(R.string.forecastIcon_wind_rain,
      R.drawable.ic_condition_wind_and_rain_tiny,
      R.drawable.ic_condition_wind_and_rain_small,
      R.drawable.ic_condition_wind_and_rain_medium,
      R.drawable.ic_condition_wind_and_rain_large,
      R.color.forecast_rainy_bg,
      R.color.forecast_rainy_overlay),
  /**
   * The five constants from FINE to FROST share the sunny colours, night variants included.
   */
  FINE(R.string.forecastIcon_fine,
      R.drawable.ic_condition_fine_tiny,
      R.drawable.ic_condition_fine_small,
      R.drawable.ic_condition_fine_medium,
      R.drawable.ic_condition_fine_large,
      R.color.forecast_sunny_bg,
      R.color.forecast_sunny_overlay),
  FINE_NIGHT(R.string.forecastIcon_fine_night,
      R.drawable.ic_condition_fine_night_tiny,
      R.drawable.ic_condition_fine_night_small,
      R.drawable.ic_condition_fine_night_medium,
      R.drawable.ic_condition_fine_night_large,
      R.color.forecast_sunny_bg,
      R.color.forecast_sunny_overlay),
  PARTLY_CLOUDY(R.string.forecastIcon_partly_cloudy,
      R.drawable.ic_condition_partly_cloudy_tiny,
      R.drawable.ic_condition_partly_cloudy_small,
      R.drawable.ic_condition_partly_cloudy_medium,
      R.drawable.ic_condition_partly_cloudy_large,
      R.color.forecast_sunny_bg,
      R.color.forecast_sunny_overlay),
  PARTLY_CLOUDY_NIGHT(R.string.forecastIcon_partly_cloudy_night,
      R.drawable.ic_condition_partly_cloudy_night_tiny,
      R.drawable.ic_condition_partly_cloudy_night_small,
      R.drawable.ic_condition_partly_cloudy_night_medium,
      R.drawable.ic_condition_partly_cloudy_night_large,
      R.color.forecast_sunny_bg,
      R.color.forecast_sunny_overlay),
  FROST(R.string.forecastIcon_frost,
      R.drawable.ic_condition_frost_tiny,
      R.drawable.ic_condition_frost_small,
      R.drawable.ic_condition_frost_medium,
      R.drawable.ic_condition_frost_large,
      R.color.forecast_sunny_bg,
      R.color.forecast_sunny_overlay),
  /**
   * The six constants from CLOUDY to WINDY share the cloudy colours; FEW_SHOWERS uses the cloudy
   * pair although SHOWERS uses the rainy one.
   */
  CLOUDY(R.string.forecastIcon_cloudy,
      R.drawable.ic_condition_cloudy_tiny,
      R.drawable.ic_condition_cloudy_small,
      R.drawable.ic_condition_cloudy_medium,
      R.drawable.ic_condition_cloudy_large,
      R.color.forecast_cloudy_bg,
      R.color.forecast_cloudy_overlay),
  FEW_SHOWERS(R.string.forecastIcon_few_showers,
      R.drawable.ic_condition_few_showers_tiny,
      R.drawable.ic_condition_few_showers_small,
      R.drawable.ic_condition_few_showers_medium,
      R.drawable.ic_condition_few_showers_large,
      R.color.forecast_cloudy_bg,
      R.color.forecast_cloudy_overlay),
  FEW_SHOWERS_NIGHT(R.string.forecastIcon_few_showers_night,
      R.drawable.ic_condition_few_showers_night_tiny,
      R.drawable.ic_condition_few_showers_night_small,
      R.drawable.ic_condition_few_showers_night_medium,
      R.drawable.ic_condition_few_showers_night_large,
      R.color.forecast_cloudy_bg,
      R.color.forecast_cloudy_overlay),
  FOG(R.string.forecastIcon_fog,
      R.drawable.ic_condition_fog_tiny,
      R.drawable.ic_condition_fog_small,
      R.drawable.ic_condition_fog_medium,
      R.drawable.ic_condition_fog_large,
      R.color.forecast_cloudy_bg,
      R.color.forecast_cloudy_overlay),
  SNOW(R.string.forecastIcon_snow,
      R.drawable.ic_condition_snow_tiny,
      R.drawable.ic_condition_snow_small,
      R.drawable.ic_condition_snow_medium,
      R.drawable.ic_condition_snow_large,
      R.color.forecast_cloudy_bg,
      R.color.forecast_cloudy_overlay),
  WINDY(R.string.forecastIcon_wind,
      R.drawable.ic_condition_wind_tiny,
      R.drawable.ic_condition_wind_small,
      R.drawable.ic_condition_wind_medium,
      R.drawable.ic_condition_wind_large,
      R.color.forecast_cloudy_bg,
      R.color.forecast_cloudy_overlay),;

  /**
   * Resource ids fixed per constant at declaration; the private ones are read only through their
   * getters.
   */
  private final int backgroundColorRes;
  private final int largeIconRes;
  private final int mediumIconRes;
  private final int overlayColorRes;
  private final int smallIconRes;
  private final int tinyIconRes;
  /**
   * Package-private, so code in this package can read it directly as well as through getLabelRes.
   */
  final int labelRes;

  /**
   * Parameter order is label, tiny, small, medium, large, background, overlay, and every constant
   * above passes its resources in that order.
   */
  WeatherIcon(
      @StringRes int labelRes,
      @DrawableRes int tinyIconRes,
      @DrawableRes int smallIconRes,
      @DrawableRes int mediumIconRes,
      @DrawableRes int largeIconRes,
      @ColorRes int backgroundColorRes,
      @ColorRes int overlayColorRes
  ) {
    this.labelRes = labelRes;
    this.tinyIconRes = tinyIconRes;
    this.smallIconRes = smallIconRes;
    this.mediumIconRes = mediumIconRes;
    this.largeIconRes = largeIconRes;

    this.backgroundColorRes = backgroundColorRes;
    this.overlayColorRes = overlayColorRes;
  }

  public
  @DrawableRes
  int getIconRes(
      @WeatherIconSize int size
  ) {
    // Case labels are the size constants' values 22, 26, 38 and 42. Any other int, such as 0 or
    // 30, falls to default and yields 0 rather than throwing.
    switch (size) {
      case WEATHER_ICON_SIZE_TINY:
        return tinyIconRes;
      case WEATHER_ICON_SIZE_SMALL:
        return smallIconRes;
      case WEATHER_ICON_SIZE_MEDIUM:
        return mediumIconRes;
      case WEATHER_ICON_SIZE_LARGE:
        return largeIconRes;
      default:
        return 0;
    }
  }

  public static
  @DrawableRes
  int getIconResOf(WeatherIcon icon, @WeatherIconSize int size) {
    // A null icon gives 0, the same value returned for an unknown size, so callers can test one
    // result for both cases.
    return icon == null ? 0 : icon.getIconRes(size);
  }

  public
  @ColorRes
  int getBackgroundColorRes() {
    return backgroundColorRes;
  }

  public
  @ColorRes
  int getOverlayColorRes() {
    return overlayColorRes;
  }

  public
  @StringRes
  int getLabelRes() {
    return labelRes;
  }

  /**
   * The four accepted size values; only these match a case in getIconRes.
   */
  public static final int WEATHER_ICON_SIZE_TINY = 22;
  public static final int WEATHER_ICON_SIZE_SMALL = 26;
  public static final int WEATHER_ICON_SIZE_MEDIUM = 38;
  public static final int WEATHER_ICON_SIZE_LARGE = 42;
  @IntDef({WEATHER_ICON_SIZE_TINY, WEATHER_ICON_SIZE_SMALL, WEATHER_ICON_SIZE_MEDIUM,
      WEATHER_ICON_SIZE_LARGE})
  public @interface WeatherIconSize {

  }
}
