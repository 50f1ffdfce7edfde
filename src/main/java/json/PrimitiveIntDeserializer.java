package json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

/**
 * Reads a int from a JSON number or numeric text; anything else, null included, is 0.
 */
public class PrimitiveIntDeserializer extends JsonDeserializer<Integer> {

    @Override
    public Integer deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        Integer value = Numbers.readInt(p);
        return value != null ? value : 0;
    }

    @Override
    public Integer getNullValue(DeserializationContext ctxt) {
        return 0;
    }
}
