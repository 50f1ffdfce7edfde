// Stands in for the data behind the app's API servers, which can't be had: reads the stand-in data folder.
package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The data folder (stubs/README.md): towns.json, places.json, common.json, towns/KEY.json,
 * warnings.json, radars.json, moduleOrder.json. Dates in the data are written for towns.json's
 * "dataDay"; every key ending in "ISO" is moved by whole days so that dataDay becomes today in New
 * Zealand.
 */
final class StubData {
    static final ZoneId NZ = ZoneId.of("Pacific/Auckland");

    final ObjectMapper json = new ObjectMapper();
    private final Path dir;
    final JsonNode towns;
    final JsonNode places;
    final JsonNode common;
    final JsonNode warnings;
    final JsonNode radars;
    final JsonNode moduleOrder;
    private final Map<String, JsonNode> townFiles = new LinkedHashMap<>();
    private final LocalDate dataDay;

    /** dir null: the class path folder stubdata/. */
    StubData(Path dir) {
        this.dir = dir;
        towns = read("towns.json");
        places = read("places.json");
        common = read("common.json");
        warnings = read("warnings.json");
        radars = read("radars.json");
        moduleOrder = read("moduleOrder.json");
        dataDay = LocalDate.parse(towns.path("dataDay").asText());
        for (JsonNode town : towns.path("towns")) {
            String key = town.path("apiKey").asText();
            townFiles.put(key, read("towns/" + key + ".json"));
        }
    }

    private JsonNode read(String name) {
        try {
            if (dir != null) {
                return json.readTree(Files.readAllBytes(dir.resolve(name)));
            }
            try (InputStream in = StubData.class.getClassLoader().getResourceAsStream("stubdata/" + name)) {
                if (in == null) {
                    throw new IllegalStateException("stand-in data missing from the class path: stubdata/" + name);
                }
                return json.readTree(in);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(name, e);
        }
    }

    /** The blocks of a town's weatherData as written (not yet moved in time). */
    JsonNode townFile(String apiKey) {
        return townFiles.get(apiKey);
    }

    Iterable<JsonNode> towns() {
        return towns.path("towns");
    }

    JsonNode townByKey(String apiKey) {
        for (JsonNode town : towns()) {
            if (town.path("apiKey").asText().equals(apiKey)) {
                return town;
            }
        }
        return null;
    }

    /** By name, ignoring case, with spaces, hyphens and underscores counted the same. */
    JsonNode townByName(String name) {
        String wanted = normalise(name);
        for (JsonNode town : towns()) {
            if (normalise(town.path("name").asText()).equals(wanted)
                    || normalise(town.path("apiKey").asText()).equals(wanted)) {
                return town;
            }
        }
        return null;
    }

    static String normalise(String name) {
        return name.trim().toLowerCase(Locale.ROOT).replace('-', ' ').replace('_', ' ');
    }

    /** The town with data nearest to lat/lng, or null when none is within maxKm. */
    JsonNode nearestTown(double lat, double lng, double maxKm) {
        JsonNode best = null;
        double bestKm = maxKm;
        for (JsonNode town : towns()) {
            double d = km(lat, lng, town.path("lat").asDouble(), town.path("lng").asDouble());
            if (d <= bestKm) {
                best = town;
                bestKm = d;
            }
        }
        return best;
    }

    /** Great-circle distance in kilometres. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2)
                + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The search entry (places.json) of a town with data. */
    JsonNode placeOf(String apiKey) {
        for (JsonNode place : places.path("places")) {
            if (apiKey.equals(place.path("apiKey").asText(null))) {
                return place;
            }
        }
        return null;
    }

    ZonedDateTime now() {
        return ZonedDateTime.now(NZ);
    }

    /** A deep copy of node with every "...ISO" date moved from dataDay to today. */
    JsonNode shifted(JsonNode node) {
        JsonNode copy = node.deepCopy();
        shiftInPlace(copy, ChronoUnit.DAYS.between(dataDay, now().toLocalDate()));
        return copy;
    }

    private static void shiftInPlace(JsonNode node, long days) {
        if (node instanceof ObjectNode) {
            ObjectNode object = (ObjectNode) node;
            List<String> names = new ArrayList<>();
            object.fieldNames().forEachRemaining(names::add);
            for (String name : names) {
                JsonNode value = object.get(name);
                if (name.endsWith("ISO") && value.isTextual()) {
                    object.set(name, new TextNode(shift(value.asText(), days)));
                } else {
                    shiftInPlace(value, days);
                }
            }
        } else if (node instanceof ArrayNode) {
            for (Iterator<JsonNode> it = node.elements(); it.hasNext(); ) {
                shiftInPlace(it.next(), days);
            }
        }
    }

    /** The same wall-clock time days later, with New Zealand's offset of that day. */
    static String shift(String iso, long days) {
        try {
            return format(OffsetDateTime.parse(iso).toLocalDateTime().plusDays(days).atZone(NZ));
        } catch (DateTimeParseException e) {
            return iso;
        }
    }

    static String format(ZonedDateTime time) {
        return time.toOffsetDateTime().format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }

    static ZonedDateTime parse(String iso) {
        return OffsetDateTime.parse(iso).atZoneSameInstant(NZ);
    }
}
