/*
 * Jackson deserializer that turns any JSON value into a Boolean without failing. The true token, a
 * non-zero number or the listed text gives true. The false token, other text, objects and arrays
 * give false. JSON null goes through getNullValue, which also gives false, so the result is never
 * null.
 */
package json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

/**
 * Reads a boolean leniently: JSON true/false, a number (non-zero is true) or the text "true"/"1"/"yes".
 * Anything else, null included, is false.
 */
public class BooleanDeserializer extends JsonDeserializer<Boolean> {

    @Override
    public Boolean deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        JsonToken token = p.currentToken();
        if (token == JsonToken.VALUE_TRUE) {
            return true;
        }
        if (token == JsonToken.VALUE_NUMBER_INT || token == JsonToken.VALUE_NUMBER_FLOAT) {
            // The value is read as a double, so 0.0 gives false and 0.5 gives true.
            return p.getDoubleValue() != 0;
        }
        if (token == JsonToken.VALUE_STRING) {
            String text = p.getText().trim();
            return "true".equalsIgnoreCase(text) || "1".equals(text) || "yes".equalsIgnoreCase(text);
        }
        if (token == JsonToken.START_OBJECT || token == JsonToken.START_ARRAY) {
            // Skipping the object or array moves the parser past it, so the next field still reads
            // correctly.
            p.skipChildren();
        }
        return false;
    }

    @Override
    public Boolean getNullValue(DeserializationContext ctxt) {
        return false;
    }
}
