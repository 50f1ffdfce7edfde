// Stands in for the app's older weather API server (the ICECap URLs of /kryten.properties), which can't be had.
package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Locale;

/**
 * The replies of the older API (Gson DTOs of com.lanvolix.kryten.dto), made from the same towns as
 * the mobile API: the older shapes hold their values as text and dates as display text.
 */
final class OldApi {
    private static final DateTimeFormatter OBSERVED = fmt("h:mma EEEE d MMM yyyy");
    private static final DateTimeFormatter DAY = fmt("d MMMM");
    private static final DateTimeFormatter DOW = fmt("EEEE");
    private static final DateTimeFormatter DOW_SHORT = fmt("EEE");
    private static final DateTimeFormatter ISSUED = fmt("h:mma d MMM");
    private static final DateTimeFormatter HOUR = fmt("HH:mm");
    private static final DateTimeFormatter SHORT_TIME = fmt("h:mma d MMM");
    private static final DateTimeFormatter LONG_TIME = fmt("h:mma EEEE d MMMM");

    private final StubData data;
    private final NewApi api;

    OldApi(StubData data, NewApi api) {
        this.data = data;
        this.api = api;
    }

    private static DateTimeFormatter fmt(String pattern) {
        return new java.time.format.DateTimeFormatterBuilder().parseCaseInsensitive()
                .appendPattern(pattern).toFormatter(Locale.ENGLISH);
    }

    private static String lower(ZonedDateTime time, DateTimeFormatter f) {
        // "2:00PM" as the older replies wrote it: "2:00pm"
        return f.format(time).replace("AM", "am").replace("PM", "pm");
    }

    private static String text(JsonNode value) {
        return value.isMissingNode() || value.isNull() ? null : value.asText();
    }

    /** mobileDrawerData: playlists, towns with traffic cameras, and the local rain radars. */
    JsonNode drawer() {
        ObjectNode reply = data.json.createObjectNode();
        ArrayNode videos = reply.putArray("Videos");
        for (JsonNode playlist : data.common.path("videoPlayList").path("items")) {
            videos.add(playlist.path("name").asText());
        }
        ArrayNode cams = reply.putArray("TrafficCams");
        for (JsonNode town : data.towns()) {
            JsonNode block = data.townFile(town.path("apiKey").asText()).path("trafficCams");
            if (block.path("cameras").size() > 0) {
                cams.add(block.path("location").asText());
            }
        }
        ArrayNode radars = reply.putArray("RainRadars");
        for (JsonNode radar : data.radars.path("radars")) {
            if (!radar.path("isNational").asBoolean() && !radar.path("forecast").asBoolean()) {
                radars.addObject().put("radarName", radar.path("name").asText())
                        .put("presentationName", radar.path("presentationName").asText());
            }
        }
        return reply;
    }

    /** A town's data by name ("New_Plymouth" and "New Plymouth" alike), or null. */
    JsonNode town(String name) {
        JsonNode town = data.townByName(name);
        if (town == null) {
            return null;
        }
        JsonNode result = api.weatherResult(town);
        ZonedDateTime now = data.now();
        ObjectNode reply = data.json.createObjectNode();
        reply.put("location", town.path("name").asText());
        reply.put("hasTrafficCam", result.path("trafficCams").path("cameras").size() > 0);
        reply.put("hasWarning", result.path("warnings").path("hasLocalWarning").asBoolean());
        reply.put("isNationalWarning", api.warnings("nz").path("warnings").size() > 0);

        JsonNode o = result.path("observationData");
        ObjectNode obs = reply.putObject("observationData");
        String observed = lower(now.truncatedTo(ChronoUnit.HOURS), OBSERVED);
        obs.put("time", observed);
        obs.put("lastUpdatedAt", observed);
        obs.put("pressure", text(o.path("pressure")));
        obs.put("rainfall", text(o.path("rainfall")));
        obs.put("relativeHumidity", text(o.path("humidity")));
        obs.put("temperature", text(o.path("temperature")));
        obs.put("windChill", text(o.path("windChill")));
        obs.put("windDescription", text(o.path("windDescription")));
        obs.put("windDirection", text(o.path("windDirection")));
        obs.put("windGustSpeed", text(o.path("windGustSpeed")));
        obs.put("windSpeed", text(o.path("windSpeed")));
        obs.put("clothingLayers", text(o.path("clothingLayers")));
        obs.put("windProofLayers", text(o.path("windProofLayers")));

        ArrayNode days = reply.putObject("forecastData").putArray("days");
        for (JsonNode d : result.path("forecastData").path("days")) {
            ZonedDateTime date = StubData.parse(d.path("dateISO").asText());
            ObjectNode day = days.addObject();
            day.put("date", DAY.format(date));
            day.put("dow", DOW.format(date));
            day.put("dowTLA", DOW_SHORT.format(date));
            day.put("forecast", text(d.path("forecast")));
            day.put("forecastWord", text(d.path("forecastWord")));
            day.put("issuedAt", d.has("issuedAtISO") ? lower(StubData.parse(d.path("issuedAtISO").asText()), ISSUED) : null);
            day.put("max", text(d.path("max")));
            day.put("min", text(d.path("min")));
            day.put("uvHasAlert", d.hasNonNull("uvMessage"));
            for (String k : new String[]{"uvMessage", "uvStartTime", "uvStartTimeMeridian", "uvEndTime", "uvEndTimeMeridian"}) {
                day.put(k, text(d.path(k)));
            }
        }

        ObjectNode region = reply.putArray("hourlyForecastData").addObject();
        ArrayNode hours = region.putArray("data");
        for (JsonNode h : result.path("hourlyForecastData").path("data")) {
            ZonedDateTime time = StubData.parse(h.path("dateISO").asText());
            ObjectNode hour = hours.addObject();
            hour.put("date", DOW.format(time));
            hour.put("rainFall", text(h.path("rainFall")));
            hour.put("temperature", text(h.path("temperature")));
            hour.put("timeFrom", HOUR.format(time));
            hour.put("windDir", text(h.path("windDir")));
            hour.put("windSpeed", text(h.path("windSpeed")));
            hour.put("windSpeedKnots", String.valueOf(Math.round(h.path("windSpeed").asDouble() / 1.852)));
        }
        region.put("dataPointCount", String.valueOf(hours.size()));
        region.put("forecastAws", town.path("name").asText());
        JsonNode first = result.path("forecastData").path("days").path(0).path("issuedAtISO");
        region.put("latestIssuedDate", first.isTextual() ? lower(StubData.parse(first.asText()), SHORT_TIME) : null);
        region.put("latestObsTemp", text(o.path("temperature")));
        region.put("latestObsWindSpeed", text(o.path("windSpeed")));
        region.put("location", town.path("name").asText());
        region.put("oneMinuteObsAws", town.path("name").asText());
        return reply;
    }

    /** homepage: today's forecast of each town, and the towns by region. */
    JsonNode homepage() {
        ObjectNode reply = data.json.createObjectNode();
        ObjectNode forecasts = reply.putObject("forecastData");
        ObjectNode regions = reply.putObject("locations");
        for (JsonNode town : data.towns()) {
            String name = town.path("name").asText();
            JsonNode d = api.weatherResult(town).path("forecastData").path("days").path(0);
            ZonedDateTime date = StubData.parse(d.path("dateISO").asText());
            ObjectNode f = forecasts.putObject(name);
            f.put("dow", DOW.format(date));
            f.put("dowTLA", DOW_SHORT.format(date));
            f.put("forecastWord", text(d.path("forecastWord")));
            f.put("date", DAY.format(date));
            f.put("min", text(d.path("min")));
            f.put("max", text(d.path("max")));
            f.put("location", name);
            String region = town.path("region").asText();
            (regions.has(region) ? (ArrayNode) regions.get(region) : regions.putArray(region)).add(name);
        }
        return reply;
    }

    /** mobileLocationObservations: each town's latest temperature, by region. */
    JsonNode observations() {
        ObjectNode reply = data.json.createObjectNode();
        ObjectNode regions = reply.putObject("locations");
        String time = lower(data.now().truncatedTo(ChronoUnit.HOURS), SHORT_TIME);
        for (JsonNode town : data.towns()) {
            JsonNode o = api.weatherResult(town).path("observationData");
            String region = town.path("region").asText();
            ObjectNode obs = (regions.has(region) ? (ArrayNode) regions.get(region) : regions.putArray(region)).addObject();
            obs.put("lat", town.path("lat").asText());
            obs.put("long", town.path("lng").asText());
            obs.put("name", town.path("name").asText());
            obs.put("observedTime", time);
            obs.put("observedTemperature", text(o.path("temperature")));
        }
        return reply;
    }

    /** townsAndCitiesMultimedia: traffic cameras by town, and each playlist's videos. */
    JsonNode multimedia() {
        ObjectNode reply = data.json.createObjectNode();
        ObjectNode cams = reply.putObject("trafficCams");
        for (JsonNode town : data.towns()) {
            JsonNode block = data.townFile(town.path("apiKey").asText()).path("trafficCams");
            if (block.path("cameras").size() > 0) {
                ArrayNode list = cams.putArray(block.path("location").asText());
                for (JsonNode cam : block.path("cameras")) {
                    list.addObject().put("location", cam.path("Location").asText()).put("camURL", cam.path("camURL").asText())
                            .put("lat", cam.path("lat").asDouble()).put("long", cam.path("lon").asDouble());
                }
            }
        }
        ObjectNode videos = reply.putObject("videos");
        for (JsonNode playlist : data.common.path("videoPlayList").path("items")) {
            ArrayNode list = videos.putArray(playlist.path("name").asText());
            for (JsonNode video : playlist.path("videos")) {
                list.addObject().put("name", video.path("name").asText())
                        .put("url", video.path("sources").path(0).path("src").asText(null));
            }
        }
        return reply;
    }

    /** The playlists (name, id) of the video player. */
    JsonNode videoPlaylists() {
        ObjectNode reply = data.json.createObjectNode();
        ArrayNode list = reply.putArray("playlists");
        for (JsonNode playlist : data.common.path("videoPlayList").path("items")) {
            list.addObject().put("name", playlist.path("name").asText()).put("playlistid", playlist.path("id").asText());
        }
        return reply;
    }

    /**
     * Warnings for "NZ", a town or a warning area by name ("New-Plymouth" alike), or null; as the
     * mobile API gives them, with the name also under "location".
     */
    JsonNode warnings(String name) {
        String id = null;
        if ("nz".equalsIgnoreCase(name)) {
            id = "nz";
        } else if (data.townByName(name) != null) {
            id = data.townByName(name).path("warningArea").asText();
        } else {
            for (JsonNode area : data.warnings.path("areas")) {
                if (StubData.normalise(area.path("locationName").asText()).equals(StubData.normalise(name))) {
                    id = area.path("id").asText();
                }
            }
        }
        JsonNode reply = id == null ? null : api.warnings(id);
        if (reply != null) {
            // the national list answers under the name it was asked by ("NZ"), as the warnings screen matches it
            ((ObjectNode) reply).set("location", "nz".equals(id) ? data.json.getNodeFactory().textNode(name) : reply.path("locationName"));
        }
        return reply;
    }

    /**
     * A radar's image list by the older names: "Forecast3Day", "Radar_radar_nz" (national),
     * "Radar_TOWN_Town-Name" (a town's radar), "Radar_RADAR_Radar-Name"; "320" after the kind asks
     * for the small images, which are the same here.
     */
    JsonNode radar(String name) {
        JsonNode radar;
        if ("Forecast3Day".equalsIgnoreCase(name)) {
            radar = api.radar("3dayRain");
        } else if (name.startsWith("Radar_") && name.indexOf('_', 6) > 0) {
            String kind = name.substring(6, name.indexOf('_', 6)).toLowerCase(Locale.ROOT);
            String target = name.substring(name.indexOf('_', 6) + 1);
            if (kind.startsWith("town")) {
                JsonNode town = data.townByName(target);
                radar = town == null ? null : api.radar(town.path("radar").asText(null));
            } else if ("nz".equalsIgnoreCase(target)) {
                radar = national();
            } else {
                radar = api.radar(target);
            }
        } else {
            radar = null;
        }
        if (radar == null) {
            return null;
        }
        ObjectNode reply = (ObjectNode) api.imageSet(radar);
        int i = 0;
        for (JsonNode image : reply.path("imageList")) {
            // under the radar image root (kryten.properties icecap_rain_radar_root_url_live)
            ((ObjectNode) image).put("url", radar.path("id").asText() + "/" + i++ + ".png");
            ((ObjectNode) image).put("longDateTime", lower(StubData.parse(image.path("validFromISO").asText()), LONG_TIME));
        }
        return reply;
    }

    private JsonNode national() {
        for (JsonNode radar : data.radars.path("radars")) {
            if (radar.path("isNational").asBoolean() && !radar.path("forecast").asBoolean()) {
                return radar;
            }
        }
        return null;
    }
}
