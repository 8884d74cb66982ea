/*
 * Stand-in for the weather API server the app fetches its data from, which cannot be reached here.
 * It serves the villages of villages.csv beside it, with weather worked out from the position and
 * the time by plain formulas. No part of the app: run it with
 *     java stubs/server/WeatherServer.java [port]
 * from the project folder (port 8642 by default, the one R.string.apis_app_url names).
 *
 * GET /locdata                   every village as {"LOCATIONS": {"mandal,village": "lat,lng"},
 *                                "TRANSLATIONS": {name: Telugu name}}
 * GET /weatherdata/{lat}/{lng}   the nearest village's weather; 400 outside the state's bounds,
 *                                404 when no village lies within MAX_DISTANCE_KM
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WeatherServer {
    static final int DEFAULT_PORT = 8642;
    /**
     * Bounds in degrees; handle answers 400 for any point outside them, before looking at the
     * distance to the nearest village.
     */
    static final double MIN_LAT = 15.83, MAX_LAT = 19.92, MIN_LNG = 77.23, MAX_LNG = 81.33;
    /**
     * handle answers 404 when the nearest village, measured by distanceKm, lies farther than this
     * many km.
     */
    static final double MAX_DISTANCE_KM = 30;
    /**
     * Sent as noValueField and used as the groundwater reading, which reading() writes as
     * "-999.0", so a client can tell the value is absent.
     */
    static final long NO_VALUE = -999;
    /**
     * Zone in which weatherData cuts the current hour and places the 3-hour steps and the 14:00
     * daily points.
     */
    static final ZoneId IST = ZoneId.of("Asia/Kolkata");

    /**
     * One row of villages.csv in column order: English names, position in degrees, then the names
     * in Telugu.
     */
    record Village(String name, String mandal, String district, double lat, double lng,
                   String nameTe, String mandalTe, String districtTe) {
    }

    /**
     * key names the reading in the JSON maps; label, labelTe and unit are passed to the client
     * unchanged.
     */
    record Parameter(String key, String label, String labelTe, String unit) {
    }

    static final Parameter TEMP = new Parameter("temp", "Temperature", "ఉష్ణోగ్రత", "C");
    static final Parameter WIND = new Parameter("ws", "Wind Speed", "గాలి వేగం", "km/h");
    static final Parameter RAIN = new Parameter("rf", "Rainfall", "వర్షపాతం", "mm");
    static final Parameter HUMIDITY = new Parameter("hu", "Humidity", "తేమ", "%");
    static final Parameter GROUNDWATER = new Parameter("gw", "Groundwater", "భూగర్భ జలం", "m");
    /**
     * Only these get trend series and trendsDataKeyList entries; groundwater has neither, and wind
     * direction gets a series under "wd" but no list entry.
     */
    static final List<Parameter> FORECAST = List.of(TEMP, WIND, RAIN, HUMIDITY);

    /**
     * Shared by every request; file order sets the JSON order of locdata and decides which village
     * nearest keeps on a tie.
     */
    final List<Village> villages;

    WeatherServer(List<Village> villages) {
        this.villages = villages;
    }

    public static void main(String[] args) throws IOException {
        // A port that is not a number throws NumberFormatException, and the server never starts.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("Weather API stand-in on http://localhost:" + port);
    }

    public static HttpServer start(int port) throws IOException {
        // The path is relative to the working folder, so the server must run from the project
        // folder.
        WeatherServer weather = new WeatherServer(readVillages(Paths.get("stubs", "server", "villages.csv")));
        // Bound to the loopback address only; a backlog of 0 leaves the queue length to the
        // system.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        // One context catches every path, and handle does its own routing.
        server.createContext("/", weather::handle);
        server.start();
        return server;
    }

    static List<Village> readVillages(Path file) throws IOException {
        List<Village> villages = new ArrayList<>();
        List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        // The first line is a header and is skipped; every other line needs eight comma-separated
        // fields with no comma inside a field, or values shift columns or indexing throws.
        for (String line : lines.subList(1, lines.size())) {
            String[] f = line.split(",");
            villages.add(new Village(f[0], f[1], f[2], Double.parseDouble(f[3]), Double.parseDouble(f[4]), f[5], f[6], f[7]));
        }
        return villages;
    }

    void handle(HttpExchange exchange) throws IOException {
        // "/weatherdata/17.4/78.5" splits into ["", "weatherdata", "17.4", "78.5"]; the leading
        // empty element is why locdata needs length 2 and weatherdata length 4, and split drops a
        // trailing empty element, so "/locdata/" also matches.
        String[] path = exchange.getRequestURI().getPath().split("/");
        int status = 200;
        String body;
        try {
            if (path.length == 2 && path[1].equals("locdata")) {
                body = Json.write(locationData());
            } else if (path.length == 4 && path[1].equals("weatherdata")) {
                // A coordinate that is not a number throws NumberFormatException, which the catch
                // below turns into 400.
                double lat = Double.parseDouble(path[2]), lng = Double.parseDouble(path[3]);
                // One full pass over the villages by haversine distance on every weather request.
                Village village = nearest(lat, lng);
                // For example, (20.1, 78.0) lies above MAX_LAT 19.92 and gets 400 whatever village
                // is nearest.
                if (lat < MIN_LAT || lat > MAX_LAT || lng < MIN_LNG || lng > MAX_LNG) {
                    status = 400;
                    body = "The point " + lat + "," + lng + " is outside the boundary of the service";
                } else if (distanceKm(lat, lng, village.lat, village.lng) > MAX_DISTANCE_KM) {
                    status = 404;
                    body = String.format(Locale.US, "No weather data for this place: the nearest village, %s, is %.0f km away",
                            village.name, distanceKm(lat, lng, village.lat, village.lng));
                } else {
                    // weatherData truncates this instant to the hour, so the answer changes once
                    // an hour.
                    body = Json.write(weatherData(village, Instant.now()));
                }
            } else {
                status = 404;
                body = "Unknown path " + exchange.getRequestURI().getPath();
            }
        } catch (NumberFormatException e) {
            status = 400;
            body = "Bad coordinates: " + e.getMessage();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // JSON only on 200; every error body is plain text.
        exchange.getResponseHeaders().set("Content-Type", (status == 200 ? "application/json" : "text/plain") + "; charset=utf-8");
        // The length is the byte count of the UTF-8 body, not its char count, since each Telugu
        // char takes several bytes.
        exchange.sendResponseHeaders(status, bytes.length);
        // Closing the body stream completes the exchange.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Keys join mandal and village with a comma, and values are "lat,lng" from Double's toString.
     * Translations are keyed by English name alone, so repeated names, including a village named
     * like a mandal, keep the Telugu name of the last such row.
     */
    Map<String, Object> locationData() {
        Map<String, Object> locations = new LinkedHashMap<>();
        Map<String, Object> translations = new LinkedHashMap<>();
        for (Village v : villages) {
            locations.put(v.mandal + "," + v.name, v.lat + "," + v.lng);
            translations.put(v.name, v.nameTe);
            translations.put(v.mandal, v.mandalTe);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("LOCATIONS", locations);
        data.put("TRANSLATIONS", translations);
        return data;
    }

    /**
     * Starts from the first village, so an empty list throws; the strict < keeps the earlier
     * village when two are equally near.
     */
    Village nearest(double lat, double lng) {
        Village nearest = villages.get(0);
        for (Village v : villages) {
            if (distanceKm(lat, lng, v.lat, v.lng) < distanceKm(lat, lng, nearest.lat, nearest.lng))
                nearest = v;
        }
        return nearest;
    }

    /**
     * Haversine distance on a sphere of radius 6371 km; one degree of latitude is about 111 km, so
     * the 30 km limit is about 0.27 degrees.
     */
    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    // The weather model: a daily temperature cycle that cools to the north, humidity against it,
    // wind and rain from slow waves, all shifted by the position.

    static double hours(ZonedDateTime t) {
        // Fractional hours since the epoch drive the slow waves below; sin(hours / 53), for
        // example, repeats every 2π·53, about 333 hours.
        return t.toEpochSecond() / 3600.0;
    }

    static double temperature(Village v, ZonedDateTime t) {
        // Highest at 15:00 in t's zone, where (15 − 9) / 24 · 2π = π/2, and lowest at 03:00.
        double dayCycle = Math.sin(2 * Math.PI * (t.getHour() + t.getMinute() / 60.0 - 9) / 24);
        // At latitude 17 and 15:00 this is 30 + 6 plus a ±1 wave, about 36 °C; each degree farther
        // north takes off 1.5.
        return 30 - (v.lat - 17) * 1.5 + 6 * dayCycle + Math.sin(hours(t) / 53 + v.lng);
    }

    static double humidity(Village v, ZonedDateTime t) {
        // Kept within 15..100; at 36 °C the base is 100 − 79.2 = 20.8 before the ±10 wave.
        return Math.max(15, Math.min(100, 100 - 2.2 * temperature(v, t) + 10 * Math.sin(hours(t) / 41 + v.lat)));
    }

    static double windSpeed(Village v, ZonedDateTime t) {
        // Ranges from 9 − 5 − 2 = 2 to 9 + 5 + 2 = 16 km/h.
        return 9 + 5 * Math.sin(hours(t) / 7 + v.lng) + 2 * Math.sin(2 * Math.PI * t.getHour() / 24);
    }

    static double windDirection(Village v, ZonedDateTime t) {
        // Java's % can give a negative result, so adding 360 and taking % again keeps the angle in
        // [0, 360).
        return ((v.lat * 97 + v.lng * 31 + hours(t) * 2.5) % 360 + 360) % 360;
    }

    /**
     * Rain in mm over the given hours: showers when a slow wave of the place passes its crest.
     */
    static double rain(Village v, ZonedDateTime t, int hours) {
        double wave = Math.sin(hours(t) / 29 + v.lat * 3 + v.lng);
        // Rain falls only while the wave is above 0.6, at most 0.4 · 4 = 1.6 mm an hour; over 3
        // hours with the wave at 0.8 this gives 0.2 · 4 · 3 = 2.4 mm.
        return wave > 0.6 ? (wave - 0.6) * 4 * hours : 0;
    }

    static double feelsLike(Village v, ZonedDateTime t) {
        // Every 10 points of humidity above 40% adds one degree; humidity below 40% lowers the
        // result.
        return temperature(v, t) + (humidity(v, t) - 40) * 0.1;
    }

    /**
     * A null extension leaves out the "extensions" map, and extensionValue is then ignored.
     */
    static Map<String, Object> reading(Parameter p, double value, String extension, double extensionValue) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("key", p.key);
        data.put("label", p.label);
        data.put("value", round(value));
        data.put("unit", p.unit);
        if (extension != null)
            data.put("extensions", Map.of(extension, round(extensionValue)));
        return data;
    }

    static String round(double value) {
        // Locale.US keeps a dot as the decimal mark; these values go out as JSON strings such as
        // "30.4", not as numbers.
        return String.format(Locale.US, "%.1f", value);
    }

    /**
     * rainHours is the span that rain is summed over: 1 for current, 3 for each step of the next
     * 24 hours, 24 for a day.
     */
    static Map<String, Object> readings(Village v, ZonedDateTime t, int rainHours) {
        Map<String, Object> values = new LinkedHashMap<>();
        values.put(TEMP.key, reading(TEMP, temperature(v, t), "feelsLike", feelsLike(v, t)));
        values.put(WIND.key, reading(WIND, windSpeed(v, t), "windDirection", windDirection(v, t)));
        values.put(RAIN.key, reading(RAIN, rain(v, t, rainHours), null, 0));
        values.put(HUMIDITY.key, reading(HUMIDITY, humidity(v, t), null, 0));
        return values;
    }

    Map<String, Object> weatherData(Village v, Instant now) {
        // Every time below is derived from this hour, so all requests within one IST hour get the
        // same data.
        ZonedDateTime hour = now.atZone(IST).truncatedTo(ChronoUnit.HOURS);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("locationName", v.name);
        data.put("mandalName", v.mandal);
        data.put("districtName", v.district);
        data.put("timeStamp", hour.toInstant().toEpochMilli());
        data.put("noValueField", NO_VALUE);
        data.put("apiVersion", 1.0);
        data.put("isEnabled", 1);

        // readings returns a new map each call, so adding gw here leaves the forecast maps
        // untouched.
        Map<String, Object> current = readings(v, hour, 1);
        current.put(GROUNDWATER.key, reading(GROUNDWATER, NO_VALUE, null, 0));
        data.put("currentDataKeyList", List.of("temp", "ws", "rf", "hu", "gw"));
        data.put("currentDataMap", current);

        DateTimeFormatter hourLabel = DateTimeFormatter.ofPattern("EEE HH:mm", Locale.US);
        Map<String, Object> twentyFour = new LinkedHashMap<>();
        double rainNextDay = 0, hottest = -100;
        // The next multiple of three hours strictly after now: at 14:00 this is 15:00, and at
        // 15:00 it is 18:00. Eight steps then span 24 hours.
        ZonedDateTime step = hour.plusHours(3 - hour.getHour() % 3);
        for (int i = 0; i < 8; i++, step = step.plusHours(3)) {
            twentyFour.put(step.format(hourLabel), readings(v, step, 3));
            // These sums over the same eight steps choose the banner message below.
            rainNextDay += rain(v, step, 3);
            hottest = Math.max(hottest, temperature(v, step));
        }
        data.put("twentyFourHourDataKeyList", new ArrayList<>(twentyFour.keySet()));
        data.put("twentyFourDataValueMap", twentyFour);

        DateTimeFormatter dayLabel = DateTimeFormatter.ofPattern("EEE dd MMM", Locale.US);
        Map<String, Object> tenDays = new LinkedHashMap<>();
        // 14:00 on each of the next ten days, with rain summed over 24 hours.
        ZonedDateTime afternoon = hour.withHour(14).plusDays(1);
        for (int i = 0; i < 10; i++, afternoon = afternoon.plusDays(1))
            tenDays.put(afternoon.format(dayLabel), readings(v, afternoon, 24));
        data.put("tenDaysDataKeyList", new ArrayList<>(tenDays.keySet()));
        data.put("tenDaysDataValueMap", tenDays);

        List<Object> trendKeys = new ArrayList<>();
        Map<String, Object> trends = new LinkedHashMap<>();
        for (Parameter p : FORECAST) {
            // Only key, label and unit count here; the value is always "0.0".
            trendKeys.add(reading(p, 0, null, 0));
            trends.put(p.key, new LinkedHashMap<String, Object>());
        }
        trends.put("wd", new LinkedHashMap<String, Object>());
        // From midnight seven days back up to the current hour in 6-hour steps: at 14:00 that is 7
        // · 4 + 3 = 31 points, today's 00:00, 06:00 and 12:00 included.
        ZonedDateTime past = hour.minusDays(7).truncatedTo(ChronoUnit.DAYS);
        for (; !past.isAfter(hour); past = past.plusHours(6)) {
            // Keys are epoch milliseconds as strings; put stores values as JSON numbers rounded to
            // one decimal, unlike reading()'s strings.
            String time = String.valueOf(past.toInstant().toEpochMilli());
            put(trends, "temp", time, temperature(v, past));
            put(trends, "ws", time, windSpeed(v, past));
            put(trends, "wd", time, windDirection(v, past));
            put(trends, "rf", time, rain(v, past, 6));
            put(trends, "hu", time, humidity(v, past));
        }
        data.put("trendsDataKeyList", trendKeys);
        data.put("trendsDataValueMap", trends);

        String message, messageTe, color;
        // Rain goes before heat: with 2 mm expected and 37 °C the rain message is sent.
        if (rainNextDay >= 1) {
            message = String.format(Locale.US, "About %.0f mm of rain is expected in the next 24 hours: keep harvested produce covered.", rainNextDay);
            messageTe = String.format(Locale.US, "రాబోయే 24 గంటల్లో సుమారు %.0f మి.మీ. వర్షం కురిసే అవకాశం ఉంది: కోసిన పంటను కప్పి ఉంచండి.", rainNextDay);
            color = "#0D47A1";
        } else if (hottest >= 35) {
            message = String.format(Locale.US, "Up to %.0f °C in the next 24 hours: water the crops in the evening and rest in the shade at noon.", hottest);
            messageTe = String.format(Locale.US, "రాబోయే 24 గంటల్లో %.0f °C వరకు: సాయంత్రం పంటలకు నీరు పెట్టండి, మధ్యాహ్నం నీడలో ఉండండి.", hottest);
            color = "#B71C1C";
        } else {
            message = "No rain in the next 24 hours: a good time for spraying and harvest.";
            messageTe = "రాబోయే 24 గంటల్లో వర్షం లేదు: పిచికారీ, కోతకు అనుకూల సమయం.";
            color = "#1B5E20";
        }
        data.put("customMessage", message);
        data.put("customMessageColor", color);

        // Telugu names of the place, the message, and the labels by parameter key; the colour has
        // no Telugu counterpart.
        Map<String, Object> telugu = new LinkedHashMap<>();
        telugu.put("locationName", v.nameTe);
        telugu.put("mandalName", v.mandalTe);
        telugu.put("districtName", v.districtTe);
        telugu.put("customMessage", messageTe);
        for (Parameter p : List.of(TEMP, WIND, RAIN, HUMIDITY, GROUNDWATER))
            telugu.put(p.key, p.labelTe);
        data.put("teluguTextMap", telugu);
        return data;
    }

    /**
     * The cast holds because every key used is created above as a LinkedHashMap; a key with no
     * series there gives NullPointerException.
     */
    @SuppressWarnings("unchecked")
    static void put(Map<String, Object> trends, String key, String time, double value) {
        ((Map<String, Object>) trends.get(key)).put(time, Math.round(value * 10) / 10.0);
    }

    /**
     * Writes maps, lists, strings and numbers as JSON.
     */
    static class Json {
        static String write(Object value) {
            StringBuilder out = new StringBuilder();
            write(value, out);
            return out.toString();
        }

        static void write(Object value, StringBuilder out) {
            // Keys pass through String.valueOf and are quoted, so every key becomes a JSON string.
            if (value instanceof Map<?, ?> map) {
                out.append('{');
                String separator = "";
                for (Map.Entry<?, ?> entry : map.entrySet()) {
                    out.append(separator);
                    write(String.valueOf(entry.getKey()), out);
                    out.append(':');
                    write(entry.getValue(), out);
                    separator = ",";
                }
                out.append('}');
            } else if (value instanceof List<?> list) {
                out.append('[');
                for (int i = 0; i < list.size(); i++) {
                    if (i > 0)
                        out.append(',');
                    write(list.get(i), out);
                }
                out.append(']');
            } else if (value instanceof String s) {
                out.append('"');
                for (char c : s.toCharArray()) {
                    if (c == '"' || c == '\\')
                        out.append('\\').append(c);
                    else if (c < ' ')
                        out.append(String.format("\\u%04x", (int) c));
                    else
                        out.append(c);
                }
                out.append('"');
            } else {
                // Numbers fall here and use toString: the Long -999 gives -999 and the Double 1.0
                // gives 1.0.
                out.append(value);
            }
        }
    }
}
