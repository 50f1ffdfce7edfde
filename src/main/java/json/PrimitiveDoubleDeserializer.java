package json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

/**
 * Reads a double from a JSON number or numeric text; anything else, null included, is 0.0.
 */
public class PrimitiveDoubleDeserializer extends JsonDeserializer<Double> {

    @Override
    public Double deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        Double value = Numbers.readDouble(p);
        return value != null ? value : 0.0;
    }

    @Override
    public Double getNullValue(DeserializationContext ctxt) {
        return 0.0;
    }
}
