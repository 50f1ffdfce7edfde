package json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * Shared reading for the number deserializers: a JSON number, or text holding one. Empty or
 * unreadable text, objects and arrays give null.
 */
final class Numbers {

    private Numbers() {
    }

    static Double readDouble(JsonParser p) throws IOException {
        JsonToken token = p.currentToken();
        if (token == JsonToken.VALUE_NUMBER_INT || token == JsonToken.VALUE_NUMBER_FLOAT) {
            return p.getDoubleValue();
        }
        if (token == JsonToken.VALUE_STRING) {
            try {
                return Double.parseDouble(p.getText().trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        if (token == JsonToken.START_OBJECT || token == JsonToken.START_ARRAY) {
            p.skipChildren();
        }
        return null;
    }

    static Integer readInt(JsonParser p) throws IOException {
        Double value = readDouble(p);
        return value == null || value.isNaN() ? null : (int) Math.round(value);
    }
}
