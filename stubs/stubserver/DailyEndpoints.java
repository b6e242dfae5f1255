/*
 * Stand-in endpoints of the maker's daily card API (com.velviria.almanac.daily.sync.HuangLiDailyRepository):
 * the cards of the last seven days up to today, one a day from the seed pool, and the likes the app
 * uploads, which are kept for the life of the server and counted into each card's praise_num.
 * Seed content: seed/daily.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velviria.almanac.util.date.DateUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

class DailyEndpoints implements MakerServer.ModuleEndpoints {
    static final String API = "api.almanac.example/api/v3/daily/";

    private final JsonArray pool = MakerServer.seed("daily").getAsJsonObject().getAsJsonArray("cards");
    /** card id -> liked (1) or not (0), as last uploaded. */
    private final Map<String, Integer> praises = new HashMap<>();

    @Override
    public void register(MakerServer server) {
        server.route("GET", API + "contents", new MakerServer.Route() {
            @Override
            public Object handle(MakerServer.Call call) {
                return contents();
            }
        });
        server.route("POST", API + "praises", new MakerServer.Route() {
            @Override
            public Object handle(MakerServer.Call call) throws Exception {
                JsonArray list = JsonParser.parseString(call.required("list")).getAsJsonArray();
                synchronized (praises) {
                    for (JsonElement element : list) {
                        JsonObject praise = element.getAsJsonObject();
                        praises.put(praise.get("id").getAsString(), praise.get("is_praised").getAsInt());
                    }
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("code", 200);
                answer.addProperty("count", list.size());
                return answer.toString();
            }
        });
    }

    /** Seven days ending today, oldest first; a day's card is the pool's entry at its day number. */
    private String contents() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DAY_OF_MONTH, -6);
        JsonArray data = new JsonArray();
        for (int i = 0; i < 7; i++) {
            long seconds = day.getTimeInMillis() / 1000L;
            JsonObject card = pool.get((int) ((seconds / 86400L) % pool.size())).getAsJsonObject().deepCopy();
            String id = DateUtils.format("yyyyMMdd", day);
            int base = card.remove("praise_base").getAsInt();
            Integer liked;
            synchronized (praises) {
                liked = praises.get(id);
            }
            card.addProperty("id", id);
            card.addProperty("time", seconds);
            card.addProperty("is_today", i == 6 ? 1 : 0);
            card.addProperty("praise_num", base + (liked != null && liked == 1 ? 1 : 0));
            data.add(card);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.add("data", data);
        return answer.toString();
    }
}
