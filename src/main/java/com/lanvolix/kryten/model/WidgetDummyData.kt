/*
 * Builds a fixed AppWidgetModel from resource strings and preset weather icons instead of live
 * data. The model is stamped with the current time in ValueFormatter's time zone.
 */
package com.lanvolix.kryten.model

import android.content.Context
import com.lanvolix.kryten.R
import com.lanvolix.kryten.util.ValueFormatter
import org.joda.time.DateTime

object WidgetDummyData {
    @JvmStatic
    fun createDummyModel(context: Context): AppWidgetModel {
        val res = context.resources

        // The day names come from a resource array, while the icons are a fixed list of four. Both
        // go to setFollowing as separate arrays, and their lengths are not checked against each
        // other here.
        val days = res.getStringArray(R.array.appWidget_dummyFollowingDays)
        val icons = arrayOf(
            WeatherIcon.FINE, WeatherIcon.SHOWERS, WeatherIcon.FEW_SHOWERS,
            WeatherIcon.PARTLY_CLOUDY
        )

        // Each setter returns the model, so the chain builds and returns a single object.
        // setWarning(false) leaves the sample without a warning.
        return AppWidgetModel(context.getString(R.string.appWidget_dummyLocationName)).setUpdatedTime(DateTime.now(ValueFormatter.timeZone))
            .setMinTemp(context.getString(R.string.appWidget_dummyMin))
            .setMaxTemp(context.getString(R.string.appWidget_dummyMax))
            .setObsTemp(context.getString(R.string.appWidget_dummyTemp))
            .setMessage(context.getString(R.string.appWidget_dummyForecastDescription))
            .setWarning(false)
            .setDayIcon(WeatherIcon.FINE)
            .setMornIcon(WeatherIcon.PARTLY_CLOUDY)
            .setAftIcon(WeatherIcon.SHOWERS)
            .setEveIcon(WeatherIcon.FEW_SHOWERS)
            .setFollowing(days, icons)
    }
}
