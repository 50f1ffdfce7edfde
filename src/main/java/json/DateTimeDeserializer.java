/*
 * Jackson deserializer for Joda DateTime values. Integer tokens are epoch milliseconds, strings go
 * through the ISO parser, and every other token gives null. Objects and arrays are skipped first,
 * so reading carries on after them.
 */
package json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

import java.io.IOException;

/**
 * Reads an ISO-8601 date-time ("2024-05-01T06:00:00+12:00"), keeping the offset it was written
 * with, or a number of epoch milliseconds. Empty or unreadable text gives null.
 */
public class DateTimeDeserializer extends JsonDeserializer<DateTime> {

    /**
     * withOffsetParsed keeps the offset written in the text as the zone of the result. For
     * example, +12:00 stays +12:00 and is not moved to the default zone.
     */
    private static final DateTimeFormatter PARSER = ISODateTimeFormat.dateTimeParser().withOffsetParsed();

    @Override
    public DateTime deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        JsonToken token = p.currentToken();
        if (token == JsonToken.VALUE_NUMBER_INT) {
            // Milliseconds are placed in the default time zone, unlike parsed text, which keeps
            // its own offset.
            return new DateTime(p.getLongValue());
        }
        if (token == JsonToken.VALUE_STRING) {
            String text = p.getText().trim();
            if (text.isEmpty()) {
                return null;
            }
            try {
                // Unreadable text gives null and does not fail the whole document.
                return PARSER.parseDateTime(text);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        if (token == JsonToken.START_OBJECT || token == JsonToken.START_ARRAY) {
            p.skipChildren();
        }
        return null;
    }
}
