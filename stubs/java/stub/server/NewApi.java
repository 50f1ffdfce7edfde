// Stands in for the app's mobile weather API server (under App.apiUrl), which can't be had.
package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** The replies of the mobile API, built from the data folder (paths in StubServer). */
final class NewApi {
    private static final String[] LEVELS = {"blue", "yellow", "orange", "red"};

    private final StubData data;

    NewApi(StubData data) {
        this.data = data;
    }

    /** {"result": ...} for the town nearest lat/lng, or null when none is within maxKm. */
    JsonNode weatherData(double lat, double lng, double maxKm) {
        JsonNode town = data.nearestTown(lat, lng, maxKm);
        if (town == null) {
            return null;
        }
        ObjectNode reply = data.json.createObjectNode();
        reply.set("result", weatherResult(town));
        return reply;
    }

    /**
     * A town's weatherData result: common.json's blocks, overridden by the town's own file, with its
     * name, place, local warnings and radar filled in, dates moved to today and the hourly data split
     * at the current hour.
     */
    ObjectNode weatherResult(JsonNode town) {
        String key = town.path("apiKey").asText();
        ObjectNode result = data.common.deepCopy();
        result.setAll((ObjectNode) data.townFile(key).deepCopy());
        result.put("apiKey", key);
        result.put("forecastName", town.path("name").asText());
        result.set("placeName", data.placeOf(key));
        result = (ObjectNode) data.shifted(result);
        splitHourly(result);
        JsonNode area = area(town.path("warningArea").asText());
        if (area != null) {
            result.set("warnings", localWarnings(area));
        }
        JsonNode radar = radar(town.path("radar").asText(null));
        if (radar != null) {
            ObjectNode imagery = result.putObject("imagery");
            ObjectNode rain = imagery.putObject("rainRadar");
            List<ZonedDateTime> times = frameTimes(radar);
            String id = radar.path("id").asText();
            rain.put("radarName", radar.path("presentationName").asText());
            rain.put("imageUrl", "mobile/nz/radar/images/" + id + "/latest.png");
            rain.put("imageListUrl", "mobile/nz/radar/" + id);
            rain.put("timeISO", StubData.format(times.get(times.size() - 1)));
        }
        return result;
    }

    /**
     * hourlyForecastData.data keeps the hours from the current one on (at most 48); the hours before
     * become actualData (the last 24) unless the data gives actualData itself.
     */
    private void splitHourly(ObjectNode result) {
        JsonNode hourly = result.path("hourlyForecastData");
        if (!hourly.path("data").isArray()) {
            return;
        }
        ZonedDateTime hour = data.now().truncatedTo(ChronoUnit.HOURS);
        ArrayNode past = data.json.createArrayNode();
        ArrayNode coming = data.json.createArrayNode();
        for (JsonNode entry : hourly.path("data")) {
            if (StubData.parse(entry.path("dateISO").asText()).isBefore(hour)) {
                past.add(entry);
            } else if (coming.size() < 48) {
                coming.add(entry);
            }
        }
        ((ObjectNode) hourly).set("data", coming);
        if (!result.has("actualData")) {
            ArrayNode last = result.putArray("actualData");
            for (int i = Math.max(0, past.size() - 24); i < past.size(); i++) {
                last.add(past.get(i));
            }
        }
    }

    /** Every town's current temperature and icon word (forecasts/summary). */
    JsonNode summary() {
        ObjectNode reply = data.json.createObjectNode();
        ArrayNode list = reply.putArray("locationSummary");
        String part = partOfDay(data.now().getHour());
        for (JsonNode town : data.towns()) {
            JsonNode result = weatherResult(town);
            JsonNode today = result.path("forecastData").path("days").path(0);
            ObjectNode s = list.addObject();
            s.put("apiKey", town.path("apiKey").asText());
            s.set("currentPartDayIconForecastWord", today.path("partDayData").path(part).path("forecastWord"));
            s.set("forecastWord", today.path("forecastWord"));
            s.set("observedTemperature", result.path("observationData").path("temperature"));
            s.put("location", town.path("name").asText());
            ObjectNode position = s.putObject("position");
            position.put("latitude", town.path("lat").asDouble());
            position.put("longitude", town.path("lng").asDouble());
            s.put("showOnMapView", town.path("showOnMapView").asBoolean());
            s.put("primaryMapLocation", town.path("primaryMapLocation").asBoolean());
        }
        return reply;
    }

    static String partOfDay(int hour) {
        return hour < 6 ? "overnight" : hour < 12 ? "morning" : hour < 18 ? "afternoon" : "evening";
    }

    /**
     * Places whose own name (first partition) starts with the query come first, then those whose
     * city or region does, then those with a name containing it; each group by name. A blank query
     * finds nothing.
     */
    JsonNode search(String query) {
        String q = StubData.normalise(query);
        List<List<JsonNode>> ranks = List.of(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        if (!q.isEmpty()) {
            for (JsonNode place : data.places.path("places")) {
                int rank = 3;
                int i = 0;
                for (JsonNode partition : place.path("partitions")) {
                    String name = StubData.normalise(partition.path("name").asText());
                    rank = Math.min(rank, name.startsWith(q) ? (i == 0 ? 0 : 1) : name.contains(q) ? 2 : 3);
                    i++;
                }
                if (rank < 3) {
                    ranks.get(rank).add(place);
                }
            }
        }
        ObjectNode reply = data.json.createObjectNode();
        ArrayNode locations = reply.putObject("result").putArray("locations");
        for (List<JsonNode> rank : ranks) {
            rank.sort(Comparator.comparing(p -> p.path("partitions").path(0).path("name").asText()));
            locations.addAll(rank);
        }
        return reply;
    }

    /** {"location": ...} of the nearest town, or {"location": null} when none is within maxKm. */
    JsonNode locationInfo(double lat, double lng, double maxKm) {
        JsonNode town = data.nearestTown(lat, lng, maxKm);
        ObjectNode reply = data.json.createObjectNode();
        reply.set("location", town == null ? null : town.path("locationInfo"));
        return reply;
    }

    JsonNode area(String id) {
        for (JsonNode area : data.warnings.path("areas")) {
            if (area.path("id").asText().equals(id)) {
                return withEpochTimes(data.shifted(area));
            }
        }
        return null;
    }

    /** One area's warnings ("nz": every area's warnings in force), or null for an unknown area. */
    JsonNode warnings(String id) {
        if ("nz".equals(id)) {
            ObjectNode reply = data.json.createObjectNode();
            reply.put("locationName", data.warnings.path("nationalName").asText());
            ArrayNode list = reply.putArray("warnings");
            List<String> codes = new ArrayList<>();
            for (JsonNode area : data.warnings.path("areas")) {
                for (JsonNode warning : area(area.path("id").asText()).path("warnings")) {
                    if (warning.path("hasWarning").asBoolean() && !codes.contains(warning.path("code").asText())) {
                        codes.add(warning.path("code").asText());
                        list.add(warning);
                    }
                }
            }
            return reply;
        }
        JsonNode area = area(id);
        if (area == null) {
            return null;
        }
        ObjectNode reply = data.json.createObjectNode();
        reply.set("locationName", area.path("locationName"));
        reply.set("warnings", area.path("warnings"));
        return reply;
    }

    /** Each edition's analysisAtISO also given as analysisAt in epoch milliseconds (older API). */
    private static JsonNode withEpochTimes(JsonNode area) {
        for (JsonNode warning : area.path("warnings")) {
            for (JsonNode edition : warning.path("editions")) {
                if (edition.has("analysisAtISO")) {
                    ((ObjectNode) edition).put("analysisAt",
                            StubData.parse(edition.path("analysisAtISO").asText()).toInstant().toEpochMilli());
                }
            }
        }
        return area;
    }

    /** The weatherData "warnings" block of a town: the warnings in force in its area, as previews. */
    private JsonNode localWarnings(JsonNode area) {
        ObjectNode block = data.json.createObjectNode();
        ArrayNode previews = data.json.createArrayNode();
        int level = 0;
        for (JsonNode warning : area.path("warnings")) {
            if (!warning.path("hasWarning").asBoolean()) {
                continue;
            }
            String warnLevel = warning.path("warnLevel").asText();
            level = Math.max(level, java.util.Arrays.asList(LEVELS).indexOf(warnLevel));
            String name = warning.path("name").asText();
            String summary = warning.path("summary").asText();
            String place = area.path("locationName").asText();
            ObjectNode p = previews.addObject();
            p.put("name", name);
            p.set("warnIcon", warning.path("warnIcon"));
            p.put("warnLevel", warnLevel);
            p.put("markdown", "**" + name + "**  \n" + summary);
            p.putObject("details").put("markdown", "**" + name + " – " + place + "**\n\n" + summary);
            p.put("shareText", name + " for " + place + ": " + summary);
            p.put("shareSubject", name + " – " + place);
        }
        block.put("hasLocalWarning", previews.size() > 0);
        block.put("localWarningsUrl", "mobile/nz/warnings/" + area.path("id").asText());
        block.put("warnLevel", LEVELS[level]);
        block.set("warningLocationName", area.path("locationName"));
        block.set("previews", previews);
        return block;
    }

    /** A radar of radars.json by id or by name (spaces and hyphens alike), or null. */
    JsonNode radar(String idOrName) {
        if (idOrName == null) {
            return null;
        }
        String wanted = StubData.normalise(idOrName);
        for (JsonNode radar : data.radars.path("radars")) {
            if (StubData.normalise(radar.path("id").asText()).equals(wanted)
                    || StubData.normalise(radar.path("name").asText()).equals(wanted)) {
                return radar;
            }
        }
        return null;
    }

    /**
     * Frame times: a live radar's frames end at the current step (now rounded down to stepMinutes);
     * a forecast's frames start there.
     */
    List<ZonedDateTime> frameTimes(JsonNode radar) {
        int step = radar.path("stepMinutes").asInt(15);
        int frames = radar.path("frames").asInt(8);
        ZonedDateTime now = data.now();
        ZonedDateTime midnight = now.truncatedTo(ChronoUnit.DAYS);
        long minutes = ChronoUnit.MINUTES.between(midnight, now) / step * step;
        ZonedDateTime current = midnight.plusMinutes(minutes);
        boolean forecast = radar.path("forecast").asBoolean();
        List<ZonedDateTime> times = new ArrayList<>();
        for (int i = 0; i < frames; i++) {
            times.add(forecast ? current.plusMinutes((long) i * step)
                    : current.minusMinutes((long) (frames - 1 - i) * step));
        }
        return times;
    }

    /** The image set of a radar (3dayRain and local radar lists). */
    JsonNode imageSet(JsonNode radar) {
        String id = radar.path("id").asText();
        ObjectNode reply = data.json.createObjectNode();
        reply.put("isImageSetComplete", true);
        reply.put("isNational", radar.path("isNational").asBoolean());
        reply.set("name", radar.path("presentationName"));
        reply.set("location", radar.path("location"));
        ArrayNode list = reply.putArray("imageList");
        List<ZonedDateTime> times = frameTimes(radar);
        for (int i = 0; i < times.size(); i++) {
            ObjectNode image = list.addObject();
            image.put("validFromISO", StubData.format(times.get(i)));
            image.put("url", "mobile/nz/radar/images/" + id + "/" + i + ".png");
        }
        return reply;
    }

    /** Frame i ("latest": the last) of a radar: the rain square moves across the frames. */
    byte[] radarImage(JsonNode radar, String frame) {
        int frames = radar.path("frames").asInt(8);
        int i = "latest".equals(frame) ? frames - 1 : Integer.parseInt(frame);
        if (i < 0 || i >= frames) {
            return null;
        }
        int x = 4 + i * 40 / Math.max(1, frames - 1);
        return Png.image(64, 64, 0xdde8d0, 0x2f6fd6, x, 20 + (i % 3) * 4, 16);
    }

    JsonNode moduleOrder() {
        return data.moduleOrder;
    }
}
