/*
 * Builds a Brightcove Video from one JSON object. The object is read as a tree, and each non-null
 * scalar field is copied as text into a property map. The "id" entry of that map is also passed as
 * the video id. Nested objects and arrays are dropped, and a token that is not an object is
 * skipped and gives null.
 */
package json;

import com.brightcove.player.model.Video;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads one playlist video object: its "id" and every scalar property (name, stillImageUri,
 * publishedDate, ...) as text. Anything but an object gives null.
 */
public class VideoDeserializer extends JsonDeserializer<Video> {

    @Override
    public Video deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        if (p.currentToken() != JsonToken.START_OBJECT) {
            p.skipChildren();
            return null;
        }
        JsonNode node = p.readValueAsTree();
        Map<String, String> properties = new HashMap<>();
        Iterator<Map.Entry<String, JsonNode>> fields = node.fields();
        while (fields.hasNext()) {
            Map.Entry<String, JsonNode> field = fields.next();
            // Numbers and booleans are stored as their text, so 42 becomes "42". Null values are
            // left out, so a null or missing id gives a null video id.
            if (field.getValue().isValueNode() && !field.getValue().isNull()) {
                properties.put(field.getKey(), field.getValue().asText());
            }
        }
        return new Video(properties.get("id"), properties);
    }
}
