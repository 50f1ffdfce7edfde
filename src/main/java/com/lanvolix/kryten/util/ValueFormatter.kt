/*
 * Turns dates, times, temperatures, wind observations and measurements into display strings,
 * returning null for null input in most methods. Date formatters are Joda patterns fixed to
 * English and to the zone from the app's resourceHelper. That zone is read once, when the object's
 * fields initialise. Dates from the formatters pass through capitalizeWords, which lowercases each
 * word and then capitalises its first letter. Relative labels compare calendar dates against
 * getNow().
 */
package com.lanvolix.kryten.util

import android.app.Application
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.Observation
import com.lanvolix.kryten.model.Wind
import java.text.DecimalFormat
import java.util.Locale
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Days
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter
import app.util.TextUtils2

object ValueFormatter {
    private val FORMAT_DATE_TIME = forPattern("h:mma d MMM")
    private val FORMAT_TIME = forPattern("h:mm")
    private val FORMAT_TIME_AM_PM = forPattern("h:mma")
    private val FORMAT_TIME_SHORT = forPattern("ha")
    private val FORMAT_DAY_TIME_SHORT = forPattern("E, h:mma")
    private val FORMAT_DAY_OF_WEEK = forPattern("EEEE")
    private val FORMAT_DAY_OF_WEEK_AND_DATE = forPattern("EEEE dd MMM")
    private val FORMAT_DATE = forPattern("d MMM")
    private val FORMAT_DATE_ZERO_PADDED = forPattern("dd MMM")
    private val FORMAT_DAY_OF_WEEK_SHORT = forPattern("EEE")
    /**
     * The DecimalFormat instances are shared by every caller of this object, and a DecimalFormat
     * carries mutable state.
     */
    private val FORMAT_TEMP_DECIMAL = DecimalFormat("0.0°")
    private val FORMAT_TEMP = DecimalFormat("0°")
    private val FORMAT_MILLIMETRES = DecimalFormat("0.#mm")
    private val FORMAT_CENTIMETRES = DecimalFormat("0.#cm")
    private val FORMAT_PERCENT = DecimalFormat("0%")
    private val FORMAT_HPA = DecimalFormat("0hPa")
    private val FORMAT_METRES_SUFFIX = DecimalFormat("0km/h")
    private val FORMAT_METRES = DecimalFormat("0m")

    // Values are already percentages, so they are not multiplied by 100
    private val FORMAT_PERCENT_RAW = DecimalFormat("0%").apply {
        // Without this, the "%" pattern multiplies by 100. With multiplier 1, 45 prints as "45%",
        // while FORMAT_PERCENT prints 0.45 as "45%".
        multiplier = 1
    }

    /**
     * Lowercases the whole string, splits it on single spaces and uppercases each word's first
     * character. For example, "3:05PM 4 JUL" becomes "3:05pm 4 Jul", so AM/PM markers always end
     * up lowercase. Every word must have at least one character for words[i][0].
     */
    private fun capitalizeWords(string: String): String {
        val words: Array<String> = string.lowercase(Locale.getDefault()).split(" ").toTypedArray()
        val result: StringBuilder = StringBuilder(string.length)
        for (i in words.indices) {
            result.append(words[i][0].uppercaseChar())
            result.append(words[i].substring(1))
            if (i < words.size - 1) {
                result.append(" ")
            }
        }
        return result.toString()
    }

    @JvmStatic
    fun trimText(s: String?): String? {
        if (s == null) {
            return null
        }
        // Trims characters up to and including space, then drops one trailing period. For example,
        // " Sunny. " becomes "Sunny".
        val trimmed = s.trim { it <= ' ' }
        return if (trimmed.endsWith(".")) trimmed.substring(0, trimmed.length - 1) else trimmed
    }

    /**
     * Runs during field initialisation, so timeZone is read at the moment this object is first
     * used, and App.requireInstance() must already be available then.
     */
    private fun forPattern(s: String): DateTimeFormatter {
        return DateTimeFormat.forPattern(s)
                .withZone(timeZone)
                .withLocale(Locale.ENGLISH)
    }

    @JvmStatic
    fun formatDateTime2(dateTime: DateTime?, withDateIssuedPrefix: Boolean): String? {
        if (dateTime == null) {
            return null
        }

        // The output looks like "3:05pm 4 Jul" after capitalizeWords. The optional prefix comes
        // from wrapping it in the date_issued string resource.
        val formattedDateTime = capitalizeWords(FORMAT_DATE_TIME.print(dateTime))
        return if (withDateIssuedPrefix) {
            App.requireInstance().getString(R.string.date_issued, formattedDateTime)
        } else formattedDateTime
    }

    @JvmStatic
    fun formatDayLabel(dateTime: DateTime?, enableRelativeDay: Boolean): String? {
        if (dateTime == null) {
            return null
        }
        // daysBetween(date, now) is 0 only when the date is the same calendar day as now in its
        // zone. Any other day gives the short weekday, such as "Mon".
        if (enableRelativeDay && Days.daysBetween(dateTime.toLocalDate(), getNow().toLocalDate()).days == 0) {
            return App.requireInstance().getString(R.string.today)
        } else {
            return capitalizeWords(FORMAT_DAY_OF_WEEK_SHORT.print(dateTime))
        }
    }

    private fun formatNumber(format: DecimalFormat, number: Number?): String? {
        if (number == null) {
            return null
        }
        var formatted = format.format(number)

        // avoid showing a negative zero
        if ("-0°" == formatted || "-0.0°" == formatted)
            // Temperatures that round to zero from below would print with a sign. For example,
            // -0.04 with "0.0°" gives "-0.0°", which is cut to "0.0°". Only the two temperature
            // patterns are matched.
            formatted = formatted.substring(1)

        return formatted
    }

    @JvmStatic
    fun formatTemperature(temp: Number?): String? {
        return formatNumber(FORMAT_TEMP_DECIMAL, temp)
    }

    @JvmStatic
    fun formatWholeTemperature(temp: Number?): String? {
        return formatNumber(FORMAT_TEMP, temp)
    }

    @JvmStatic
    fun formatWholeDegrees(text: String?): String? {
        var degrees = ""
        if (text == null) {
            degrees = ""
        } else if (text.contains(".")) {
            // Truncates rather than rounds, so "12.7" becomes "12°". Text without a period comes
            // back unchanged, with no degree sign added, and null gives an empty string, never
            // null.
            degrees = text.split(".")[0] + "°"
        } else {
            degrees = text
        }
        return degrees
    }

    @JvmStatic
    fun formatMetres(metres: Int?): String? {
        return if (metres != null) FORMAT_METRES.format(metres) else null
    }

    @JvmStatic
    fun formatRelativeDay(dateTime: DateTime?, enableRelativeDay: Boolean): String? {
        if (dateTime == null) {
            return null
        }

        val context: Application = App.requireInstance()
        if (enableRelativeDay) {
            // The sign runs from the date to now, so a date tomorrow gives -1 and yesterday gives
            // 1. Other days, or a disabled relative mode, give the full weekday, such as "Monday".
            val daysFromNow: Int = Days.daysBetween(dateTime.toLocalDate(), getNow().toLocalDate()).days
            when (daysFromNow) {
                -1 -> return context.getString(R.string.tomorrow)
                0 -> return context.getString(R.string.today)
                1 -> return context.getString(R.string.yesterday)
            }
        }

        return capitalizeWords(FORMAT_DAY_OF_WEEK.print(dateTime))
    }

    @JvmStatic
    fun formatPercentage(percentage: Int?): String? {
        return if (percentage != null) FORMAT_PERCENT_RAW.format(percentage) else null
    }

    @JvmStatic
    fun formatDate(dateTime: DateTime?): String? {
        return if (dateTime == null) null else capitalizeWords(FORMAT_DATE.print(dateTime))
    }

    @JvmStatic
    fun formatDateZeroPadded(dateTime: DateTime?): String? {
        return if (dateTime == null) null else capitalizeWords(FORMAT_DATE_ZERO_PADDED.print(dateTime))
    }

    @JvmStatic
    fun formatDateRelative(dateTime: DateTime?): String? {
        if (dateTime == null) {
            return null
        }

        val daysFromNow: Int = Days.daysBetween(dateTime.toLocalDate(), getNow().toLocalDate()).days
        // Dates two or more days ahead print as "4 Jul". Everything else goes to
        // formatRelativeDay, which names today, tomorrow or yesterday and shows the weekday for
        // older dates.
        return if (daysFromNow < -1) {
            capitalizeWords(FORMAT_DATE.print(dateTime))
        } else {
            formatRelativeDay(dateTime, true)
        }

    }

    @JvmStatic
    fun formatWind(
        windDescription: Observation<String>?,
        windDirection: Observation<Wind.CompassDirection>?,
        windSpeed: Observation<Int>?
    ): String? {
        val windDescriptionText: String? = if (windDescription != null && windDescription.hasValue())
            windDescription.getValue()
        else
            null
        val windDirectionText: String? = if (windDirection != null && windDirection.hasValue())
            windDirection.getValueText()
        else
            null
        val windSpeedText: String? = if (windSpeed != null && windSpeed.hasValue()) windSpeed.getValueText() else null
        // The parts are joined with spaces in the order description, speed, direction, with any
        // part missing or without a value passed as null.
        val windString: String? = TextUtils2.join(" ", windDescriptionText, windSpeedText, windDirectionText)

        // An empty result becomes the "na" string when either the direction or the speed
        // observation asks for it, with direction checked first. Otherwise the result is null.
        return if (TextUtils2.isEmpty(windString)) {
            if (windDirection != null && windDirection.isNaWhenEmpty) {
                App.requireInstance().getString(R.string.na)
            } else if (windSpeed != null && windSpeed.isNaWhenEmpty) {
                App.requireInstance().getString(R.string.na)
            } else {
                null
            }
        } else {
            // Only the first character is uppercased, and it is never empty here because of the
            // isEmpty check above.
            capitalizeFirst(windString!!)
        }
    }

    @JvmStatic
    fun formatWindObservations(observations: List<Observation<*>>): String? {
        return formatWind(
            Observation.findByType(observations, Observation.ObservationType.WindDescription),
            Observation.findByType(observations, Observation.ObservationType.WindDirection),
            Observation.findByType(observations, Observation.ObservationType.WindSpeed)
        )
    }

    @JvmStatic
    fun formatPercent(value: Float): String {
        return FORMAT_PERCENT.format(value.toDouble())
    }

    @JvmStatic
    fun formatPressure(pressure: Int?): String? {
        return if (pressure != null) FORMAT_HPA.format(pressure) else null
    }

    @JvmStatic
    fun formatMillimetres(millimetres: Number?): String? {
        // Up to one decimal is kept. For example, 2.0 becomes "2mm" and 2.34 becomes "2.3mm".
        // formatCentimetres works the same way with "cm".
        return if (millimetres == null) null else FORMAT_MILLIMETRES.format(millimetres.toDouble())
    }

    @JvmStatic
    fun formatCentimetres(centimetres: Number?): String? {
        return if (centimetres == null) null else FORMAT_CENTIMETRES.format(centimetres.toDouble())
    }

    @JvmStatic
    fun formatTime(
        dateTime: DateTime?,
        incAmPm: Boolean
    ): String? {
        if (dateTime == null) {
            return null
        } else {
            val format = if (incAmPm) FORMAT_TIME_AM_PM else FORMAT_TIME
            return capitalizeWords(format.print(dateTime))
        }
    }

    @JvmStatic
    fun formatTimeShort(dateTime: DateTime?): String? {
        if (dateTime == null) {
            return null
        } else {
            // "ha" prints, for example, "3PM", which is lowercased to "3pm".
            return FORMAT_TIME_SHORT.print(dateTime).lowercase(Locale.getDefault())
        }
    }

    /**
     * Null or blank input gives "-". Text that does not parse as a double is returned unchanged.
     * Numeric text is trimmed and given the "m" suffix, so "12.5" becomes "12.5m" and "N/A" stays
     * "N/A".
     */
    fun withMetres(input: String?): String {
        if (input == null) {
            return "-"
        } else if (TextUtils2.isBlank(input)) {
            return "-"
        } else {
            try {
                input.toDouble()
            } catch (e: NumberFormatException) {
                return input
            }

            return input.trim { it <= ' ' } + "m"
        }
    }

    fun escapeNegativeDash(input: String?): String {
        return withMetres(input).let {
            // A lone "-" is backslash-escaped so that Markdown renders it as a literal dash and
            // not as a list marker. Other values pass through from withMetres.
            if (it == "-") {
                "\\-"
            } else {
                it
            }
        }
    }

    @JvmStatic
    fun formatKilometresPerHour(kilometresPerHour: Int?): String? {
        // Example: 25 becomes "25km/h".
        return if (kilometresPerHour != null) FORMAT_METRES_SUFFIX.format(kilometresPerHour) else null
    }

    @JvmStatic
    fun formatDayTimeShort(dateTime: DateTime?): String? {
        return if (dateTime == null) null else capitalizeWords(FORMAT_DAY_TIME_SHORT.print(dateTime))
    }

    fun formatDayOfWeekAndDate(day: DateTime?): String? {
        return if (day == null) null else capitalizeWords(FORMAT_DAY_OF_WEEK_AND_DATE.print(day))
    }

    private fun capitalizeFirst(text: String): String {
        // Requires non-empty text. Locale.ROOT keeps the uppercasing independent of the device
        // locale.
        return text.substring(0, 1).uppercase(Locale.ROOT) + text.substring(1)
    }

    @JvmStatic
    fun getNow(): DateTime {
        // The current time comes from resourceHelper, and every relative-day comparison in this
        // object uses it.
        return App.requireInstance().resourceHelper.now()
    }

    @JvmStatic
    val timeZone: DateTimeZone
        get() = App.requireInstance().resourceHelper.zone
}
