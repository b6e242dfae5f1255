/*
 * Stand-in endpoints of the maker's weather server (com.velviria.almanac.weather.api.WeatherApi):
 * current weather, days, hours, alarms, air, life indexes, driving restriction, sun times and the
 * city search, for the cities of seed/weather.json, found by id or name. Days and hours run from
 * today on the seed's cycle of days; hour temperatures go between the day's low (05:00) and high
 * (14:00); the restriction is today's plates (Monday..Friday); alarms are issued today at their
 * hour; the AQI's word comes from its level. A place the seed does not hold is answered 404.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velviria.almanac.util.date.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

class WeatherEndpoints implements MakerServer.ModuleEndpoints {
    static final String API = "api.weather.almanac.example/v3/";
    private static final String[] AIR_WORDS = {"优", "良", "轻度污染", "中度污染", "重度污染", "严重污染"};
    private static final int[] AIR_BOUNDS = {50, 100, 150, 200, 300};

    private final JsonArray cities = MakerServer.seed("weather").getAsJsonObject().getAsJsonArray("cities");

    /** What one endpoint answers for a found city. */
    private interface Part {
        void fill(JsonObject city, MakerServer.Call call, JsonObject result);
    }

    @Override
    public void register(MakerServer server) {
        located(server, "weather/now", new Part() {
            @Override
            public void fill(JsonObject city, MakerServer.Call call, JsonObject result) {
                result.add("now", city.get("now"));
                result.addProperty("last_update", iso(Calendar.getInstance()));
            }
        });
        located(server, "weather/daily", new Part() {
            @Override
            public void fill(JsonObject city, MakerServer.Call call, JsonObject result) {
                JsonArray daily = new JsonArray();
                int start = number(call, "start", 0);
                for (int i = start; i < start + number(call, "days", 15); i++) {
                    JsonArray pattern = day(city, i);
                    JsonObject day = new JsonObject();
                    day.addProperty("date", date(i));
                    day.addProperty("code_day", pattern.get(0).getAsString());
                    day.addProperty("text_day", pattern.get(1).getAsString());
                    day.addProperty("high", pattern.get(2).getAsString());
                    day.addProperty("low", pattern.get(3).getAsString());
                    daily.add(day);
                }
                result.add("daily", daily);
            }
        });
        located(server, "weather/hourly", new Part() {
            @Override
            public void fill(JsonObject city, MakerServer.Call call, JsonObject result) {
                JsonArray hourly = new JsonArray();
                Calendar hour = Calendar.getInstance();
                hour.set(Calendar.MINUTE, 0);
                hour.set(Calendar.SECOND, 0);
                hour.add(Calendar.HOUR_OF_DAY, 1 + number(call, "start", 0));
                for (int i = 0; i < number(call, "hours", 24); i++) {
                    JsonArray pattern = day(city, (int) DateUtils.diffDays(hour, Calendar.getInstance()));
                    int h = hour.get(Calendar.HOUR_OF_DAY);
                    double low = pattern.get(3).getAsDouble();
                    double high = pattern.get(2).getAsDouble();
                    // 0 at 05:00, 1 at 14:00, falling through the evening and night
                    double warmth = h < 5 ? (5 - h) / 15.0 : h <= 14 ? (h - 5) / 9.0 : (29 - h) / 15.0;
                    String code = pattern.get(0).getAsString();
                    JsonObject item = new JsonObject();
                    item.addProperty("time", iso(hour));
                    item.addProperty("code", "0".equals(code) && (h < 6 || h >= 19) ? "1" : code);
                    item.addProperty("temperature", String.valueOf(Math.round(low + (high - low) * warmth)));
                    hourly.add(item);
                    hour.add(Calendar.HOUR_OF_DAY, 1);
                }
                result.add("hourly", hourly);
            }
        });
        located(server, "weather/alarm", new Part() {
            @Override
            public void fill(JsonObject city, MakerServer.Call call, JsonObject result) {
                JsonArray alarms = new JsonArray();
                for (JsonElement element : city.getAsJsonArray("alarms")) {
                    JsonObject alarm = element.getAsJsonObject().deepCopy();
                    Calendar issued = Calendar.getInstance();
                    issued.set(Calendar.HOUR_OF_DAY, alarm.remove("hour").getAsInt());
                    issued.set(Calendar.MINUTE, 0);
                    issued.set(Calendar.SECOND, 0);
                    alarm.addProperty("pub_date", iso(issued));
                    alarm.addProperty("city", city.get("name").getAsString());
                    alarms.add(alarm);
                }
                result.add("alarms", alarms);
            }
        });
        located(server, "air/now", new Part() {
            @Override
            public void fill(JsonObject city, MakerServer.Call call, JsonObject result) {
                int aqi = city.get("aqi").getAsInt();
                int level = 0;
                while (level < AIR_BOUNDS.length && aqi > AIR_BOUNDS[level]) {
                    level++;
                }
                JsonObject value = new JsonObject();
                value.addProperty("aqi", String.valueOf(aqi));
                value.addProperty("quality", AIR_WORDS[level]);
                JsonObject air = new JsonObject();
                air.add("city", value);
                result.add("air", air);
            }
        });
        located(server, "life/suggestion", new Part() {
            @Override
            public void fill(JsonObject city, MakerServer.Call call, JsonObject result) {
                JsonObject suggestion = new JsonObject();
                for (String name : city.getAsJsonObject("suggestion").keySet()) {
                    JsonArray pair = city.getAsJsonObject("suggestion").getAsJsonArray(name);
                    JsonObject index = new JsonObject();
                    index.addProperty("brief", pair.get(0).getAsString());
                    index.addProperty("details", pair.get(1).getAsString());
                    suggestion.add(name, index);
                }
                result.add("suggestion", suggestion);
            }
        });
        located(server, "life/driving_restriction", new Part() {
            @Override
            public void fill(JsonObject city, MakerServer.Call call, JsonObject result) {
                JsonArray limits = new JsonArray();
                int weekday = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7; // Monday 0
                if (city.has("limit") && weekday < 5) {
                    JsonObject limit = new JsonObject();
                    limit.add("memo", city.getAsJsonObject("limit").get("memo"));
                    limit.add("plates", city.getAsJsonObject("limit").getAsJsonArray("plates").get(weekday));
                    limits.add(limit);
                }
                JsonObject answer = new JsonObject();
                answer.add("limits", limits);
                result.add("limit", answer);
            }
        });
        located(server, "geo/sun", new Part() {
            @Override
            public void fill(JsonObject city, MakerServer.Call call, JsonObject result) {
                JsonArray sun = new JsonArray();
                int start = number(call, "start", 0);
                for (int i = start; i < start + number(call, "days", 1); i++) {
                    JsonObject day = new JsonObject();
                    day.addProperty("date", date(i));
                    day.add("sunrise", city.getAsJsonArray("sun").get(0));
                    day.add("sunset", city.getAsJsonArray("sun").get(1));
                    sun.add(day);
                }
                result.add("sun", sun);
            }
        });
        server.route("GET", API + "location/search", new MakerServer.Route() {
            @Override
            public Object handle(MakerServer.Call call) {
                String query = call.param("q", "");
                JsonArray found = new JsonArray();
                for (JsonElement element : cities) {
                    JsonObject city = element.getAsJsonObject();
                    if (city.get("name").getAsString().contains(query) || city.get("province").getAsString().contains(query)
                            || city.get("id").getAsString().equals(query)) {
                        JsonObject item = new JsonObject();
                        item.add("cityId", city.get("id"));
                        item.add("city", city.get("name"));
                        item.add("province", city.get("province"));
                        item.add("country", city.get("country"));
                        item.add("lat", city.get("lat"));
                        item.add("lon", city.get("lon"));
                        found.add(item);
                    }
                }
                JsonObject answer = new JsonObject();
                answer.add("cities", found);
                return answer.toString();
            }
        });
    }

    /** A route answering {"results":[{"location":{...}, ...part}]} for the city of the location param. */
    private void located(MakerServer server, String path, final Part part) {
        server.route("GET", API + path, new MakerServer.Route() {
            @Override
            public Object handle(MakerServer.Call call) throws Exception {
                JsonObject city = find(call.required("location"));
                JsonObject location = new JsonObject();
                location.add("id", city.get("id"));
                location.add("name", city.get("name"));
                location.add("country", city.get("country"));
                JsonObject result = new JsonObject();
                result.add("location", location);
                part.fill(city, call, result);
                JsonArray results = new JsonArray();
                results.add(result);
                JsonObject answer = new JsonObject();
                answer.add("results", results);
                return answer.toString();
            }
        });
    }

    private JsonObject find(String location) throws MakerServer.Failure {
        String name = location.endsWith("市") ? location.substring(0, location.length() - 1) : location;
        for (JsonElement element : cities) {
            JsonObject city = element.getAsJsonObject();
            if (city.get("id").getAsString().equals(location) || city.get("name").getAsString().equals(name)) {
                return city;
            }
        }
        throw new MakerServer.Failure(404, "{\"status\":\"The location can not be found.\"}");
    }

    private static JsonArray day(JsonObject city, int daysFromToday) {
        JsonArray days = city.getAsJsonArray("days");
        return days.get(Math.floorMod(daysFromToday, days.size())).getAsJsonArray();
    }

    private static int number(MakerServer.Call call, String name, int fallback) {
        return Integer.parseInt(call.param(name, String.valueOf(fallback)));
    }

    private static String date(int daysFromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, daysFromToday);
        return DateUtils.formatDate(day);
    }

    private static String iso(Calendar when) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).format(when.getTime());
    }
}
