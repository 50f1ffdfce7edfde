package dates;

import com.lanvolix.kryten.util.ValueFormatter;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.util.Locale;

import logging.Logger;

/**
 * Reads a time of day given as a clock time and its meridian, for example "10:00am" or "3pm", as
 * that time today in the app's time zone.
 */
public final class TimeParser {

    private static final DateTimeFormatter WITH_MINUTES = DateTimeFormat.forPattern("h:mma").withLocale(Locale.ENGLISH);
    private static final DateTimeFormatter HOUR_ONLY = DateTimeFormat.forPattern("ha").withLocale(Locale.ENGLISH);

    private TimeParser() {
    }

    /** Null when the text is no such time. */
    public static DateTime parse(String text) {
        String value = text.replace(" ", "").toUpperCase(Locale.ENGLISH);
        try {
            LocalTime time = (value.contains(":") ? WITH_MINUTES : HOUR_ONLY).parseLocalTime(value);
            return ValueFormatter.getNow().withTime(time);
        } catch (IllegalArgumentException e) {
            Logger.error(TimeParser.class.getSimpleName(), e, "parse(%s)", text);
            return null;
        }
    }
}
