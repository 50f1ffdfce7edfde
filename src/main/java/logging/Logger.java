/*
 * Static logging front end in which every call ends in write. write drops messages below the
 * current level, formats the rest, appends any stack trace and prints at the matching
 * android.util.Log priority. The volatile level is shared by all threads and starts at VERBOSE, so
 * all messages are written until setLevel raises it. The short-named methods near the end are
 * aliases that pass their arguments unchanged to the main calls.
 */
package logging;

import android.util.Log;

import java.util.Locale;

/**
 * The app's logger: static calls with a tag and a message (or a format and its arguments), written to
 * android.util.Log at or above the level that {@link #setLevel} sets.
 */
public final class Logger {

    /**
     * The order of these values matters, because write compares ordinals. A level lets through its
     * own messages and those of every level listed after it. SUPPRESS is last and no call logs at
     * it, so setting it silences all output.
     */
    public enum Level { VERBOSE, DEBUG, INFO, WARN, ERROR, SUPPRESS }

    private static volatile Level level = Level.VERBOSE;

    private Logger() {
    }

    public static void setLevel(Level newLevel) {
        level = newLevel;
    }

    private static void write(Level at, String tag, Throwable error, String format, Object... args) {
        // For example, with the level at WARN a debug call (ordinal 1, below 3) returns here,
        // while an error call (ordinal 4) is written.
        if (at.ordinal() < level.ordinal()) {
            return;
        }
        // A null format prints "null". With no arguments the format is used as it is, so a message
        // containing % is not passed to String.format and cannot throw. Locale.US keeps formatted
        // numbers in one form, for example 1.5 and not 1,5.
        String message = format == null ? "null"
                : args == null || args.length == 0 ? format : String.format(Locale.US, format, args);
        if (error != null) {
            message = message + '\n' + Log.getStackTraceString(error);
        }
        // No method calls write with SUPPRESS, so the final branch is reached only by ERROR.
        int priority = at == Level.VERBOSE ? Log.VERBOSE : at == Level.DEBUG ? Log.DEBUG
                : at == Level.INFO ? Log.INFO : at == Level.WARN ? Log.WARN : Log.ERROR;
        Log.println(priority, tag, message);
    }

    public static void verbose(String tag, String format, Object... args) {
        write(Level.VERBOSE, tag, null, format, args);
    }

    public static void debug(String tag, String format, Object... args) {
        write(Level.DEBUG, tag, null, format, args);
    }

    public static void info(String tag, String format, Object... args) {
        write(Level.INFO, tag, null, format, args);
    }

    public static void warn(String tag, String format, Object... args) {
        write(Level.WARN, tag, null, format, args);
    }

    public static void warn(String tag, Throwable error, String format, Object... args) {
        write(Level.WARN, tag, error, format, args);
    }

    /**
     * Message-only forms pass no arguments, so their text is written literally and never
     * formatted.
     */
    public static void error(String tag, String message) {
        write(Level.ERROR, tag, null, message);
    }

    public static void error(String tag, String message, Throwable error) {
        write(Level.ERROR, tag, error, message);
    }

    public static void error(String tag, Throwable error, String format, Object... args) {
        write(Level.ERROR, tag, error, format, args);
    }

    // The other names the callers use for the same calls.

    public static void v(String tag, String format, Object... args) { verbose(tag, format, args); }

    public static void logVerbose(String tag, String format, Object... args) { verbose(tag, format, args); }

    public static void d(String tag, String format, Object... args) { debug(tag, format, args); }

    public static void log(String tag, String format, Object... args) { debug(tag, format, args); }

    public static void logf(String tag, String format, Object... args) { debug(tag, format, args); }

    public static void logDebug(String tag, String format, Object... args) { debug(tag, format, args); }

    public static void logFormat(String tag, String format, Object... args) { debug(tag, format, args); }

    public static void logFormatted(String tag, String format, Object... args) { debug(tag, format, args); }

    public static void debugFormat(String tag, String format, Object... args) { debug(tag, format, args); }

    /**
     * The only alias that calls write itself. It logs a throwable at DEBUG, where the other
     * throwable forms use WARN or ERROR.
     */
    public static void logTrace(String tag, Throwable trace, String format, Object... args) {
        write(Level.DEBUG, tag, trace, format, args);
    }

    public static void logInfo(String tag, String format, Object... args) { info(tag, format, args); }

    public static void infoFormat(String tag, String format, Object... args) { info(tag, format, args); }

    public static void notice(String tag, String format, Object... args) { info(tag, format, args); }

    public static void warning(String tag, String format, Object... args) { warn(tag, format, args); }

    public static void warnFormat(String tag, String format, Object... args) { warn(tag, format, args); }

    public static void warnException(String tag, Throwable error, String message) { warn(tag, error, message); }

    public static void e(String tag, String message) { error(tag, message); }

    public static void exception(String tag, String message, Throwable error) { error(tag, message, error); }

    public static void logError(String tag, Throwable error, String format, Object... args) {
        error(tag, error, format, args);
    }
}
