/*
 * Reads a whole character stream into a String and always closes it afterwards. A failure while
 * closing is logged and swallowed. readString wraps an InputStream in a buffered reader that uses
 * the platform default charset.
 */
package app.util;

import logging.Logger;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class IoUtils {

    private IoUtils() {}

    /**
     * length only sets the builder's starting capacity, with a negative value raised to 0. Reading
     * runs until read returns -1, and the finally block closes the reader even when read throws.
     */
    public static String readFully(Reader in, int length) throws IOException {
        try {
            StringBuilder builder = new StringBuilder(Math.max(0, length));

            char[] buffer = new char[8192];
            int read;
            while ((read = in.read(buffer)) >= 0) {
                builder.append(buffer, 0, read);
            }

            return builder.toString();
        } finally {
            closeQuietly(in);
        }
    }

    public static String readString(InputStream in) throws IOException {
        Reader reader = new BufferedReader(new InputStreamReader(in));
        // available() is only a size hint here; the loop in readFully still reads to the end of
        // the stream.
        return readFully(reader, in.available());
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                Logger.exception(IoUtils.class.getSimpleName(), "Exception closing closable", e);
            }
        }
    }
}
