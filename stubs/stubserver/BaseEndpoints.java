/*
 * Stand-in endpoints of the maker's almanac API (com.velviria.almanac.base.api.AlmanacApi):
 * splash, home and card ads, the assistant catalog, news, the daily fortune ("haul"), good dates for
 * a matter ("zeri", from the almanac algorithms of com.velviria.alg), the news feed of the calendar's
 * cards, and the static host the images come from. Seed content: seed/base.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velviria.alg.huangli.core.HuangLi;
import com.velviria.alg.huangli.core.HuangLiFactory;
import com.velviria.alg.lunar.Lunar;
import com.velviria.alg.lunar.LunarUtils;
import com.velviria.almanac.almanac.zeri.util.MingGongUtils;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Answers each route with a JSON string built from the seed and the current time; the only state
 * is the seed, read once when the object is created. Ads and news-feed items are deep-copied
 * before their slot, type and day keys are removed, so later calls still find those keys in the
 * seed. The daily fortune is a hash of birth, sex, calendar flag and day number, so the same
 * inputs give the same week. Good dates come from the almanac computed for each day in the range,
 * then are paged. Each image path gets a flat PNG whose colour comes from the hash of its path
 * segments.
 */
class BaseEndpoints implements MakerServer.ModuleEndpoints {
    static final String API = "api.almanac.example/api/v3/";
    static final String STATIC = "static.almanac.example/";
    /** The news feed the calendar's cards read through AlmanacApi.requestUrl. */
    static final String TOPNEWS = "newswifiapi.dfshurufa.com/newspool/topnews";

    private final JsonObject seed = MakerServer.seed("base").getAsJsonObject();

    @Override
    public void register(MakerServer server) {
        server.route("GET", API + "ad/splash", new MakerServer.Route() {
            @Override
            public Object handle(MakerServer.Call call) {
                List<JsonObject> ads = liveAds("splash");
                JsonObject answer = new JsonObject();
                answer.addProperty("status", ads.isEmpty() ? 404 : 200);
                if (!ads.isEmpty()) {
                    answer.add("body", ads.get(0));
                }
                return answer.toString();
            }
        });
        server.route("GET", API + "settings/", new MakerServer.Route() {
            @Override
            public Object handle(MakerServer.Call call) throws Exception {
                String key = call.segment(0, "");
                List<JsonObject> ads = liveAds(key);
                if ("card_ad".equals(key)) {
                    JsonObject answer = new JsonObject();
                    JsonArray lists = new JsonArray();
                    for (JsonObject ad : ads) {
                        lists.add(ad);
                    }
                    answer.add("lists", lists);
                    return answer.toString();
                }
                if ("home_ad".equals(key)) {
                    return ads.isEmpty() ? "{}" : ads.get(0).toString();
                }
                throw new MakerServer.Failure(404, "no setting " + key);
            }
        });
        server.route("GET", API + "assistant", new MakerServer.Route() {
            @Override
            public Object handle(MakerServer.Call call) {
                return seed.get("assistant").toString();
            }
        });
        server.route("GET", API + "news", new MakerServer.Route() {
            @Override
            public Object handle(MakerServer.Call call) throws Exception {
                return news(Integer.parseInt(call.param("page", "1")), Integer.parseInt(call.param("size", "3")));
            }
        });
        server.route("POST", API + "haul", new MakerServer.Route() {
            @Override
            public Object handle(MakerServer.Call call) throws Exception {
                return haul(call.required("birth"), Boolean.parseBoolean(call.param("sex", "false")),
                        Boolean.parseBoolean(call.param("islunar", "false")), Long.parseLong(call.required("time")));
            }
        });
        server.route("GET", API + "zeri", new MakerServer.Route() {
            @Override
            public Object handle(MakerServer.Call call) throws Exception {
                return zeri(call.required("yi"), Long.parseLong(call.required("start")), Long.parseLong(call.required("end")),
                        Long.parseLong(call.param("boy", "0")), Long.parseLong(call.param("girl", "0")),
                        Integer.parseInt(call.param("page", "1")));
            }
        });
        server.route("GET", TOPNEWS, new MakerServer.Route() {
            @Override
            public Object handle(MakerServer.Call call) throws Exception {
                String type = call.required("type");
                JsonArray list = new JsonArray();
                for (JsonElement element : seed.getAsJsonArray("topnews")) {
                    JsonObject item = element.getAsJsonObject().deepCopy();
                    if (type.equals(item.remove("type").getAsString())) {
                        list.add(item);
                    }
                }
                JsonObject answer = new JsonObject();
                answer.add("list", list);
                return answer.toString();
            }
        });
        server.route("GET", STATIC, new MakerServer.Route() {
            @Override
            public Object handle(MakerServer.Call call) throws Exception {
                return placeholderImage(call.segments.toString().hashCode());
            }
        });
    }

    /** The ads of a slot whose window holds now; seed windows are in days from now. */
    private List<JsonObject> liveAds(String slot) {
        long now = System.currentTimeMillis() / 1000L;
        List<JsonObject> live = new ArrayList<>();
        for (JsonElement element : seed.getAsJsonArray("ads")) {
            JsonObject ad = element.getAsJsonObject().deepCopy();
            if (!slot.equals(ad.remove("slot").getAsString())) {
                continue;
            }
            long begin = now + ad.remove("begin_days").getAsLong() * 86400L;
            long expires = now + ad.remove("expire_days").getAsLong() * 86400L;
            if (begin <= now && now <= expires) {
                // whole days, so the same ad keeps one window through the day
                ad.addProperty("begin_time", begin - begin % 86400L);
                ad.addProperty("expires_time", expires - expires % 86400L + 86399L);
                ad.addProperty("update_time", begin - begin % 86400L);
                live.add(ad);
            }
        }
        return live;
    }

    /** One page of the news, newest first. */
    private String news(int page, int size) throws MakerServer.Failure {
        if (page < 1 || size < 1) {
            throw new MakerServer.Failure(400, "bad page " + page + "/" + size);
        }
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement element : seed.getAsJsonArray("news")) {
            all.add(element.getAsJsonObject());
        }
        Collections.sort(all, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get("create_at").getAsLong(), a.get("create_at").getAsLong());
            }
        });
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            list.add(all.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        answer.addProperty("page", page);
        answer.addProperty("total_pages", (all.size() + size - 1) / size);
        return answer.toString();
    }

    /**
     * Seven days of fortune from the day of time (seconds), worked out from the person's birth
     * and sex: each category gets an index from 40 to 100 and the text of its level.
     */
    private String haul(String birth, boolean male, boolean lunar, long time) {
        JsonObject haul = seed.getAsJsonObject("haul");
        JsonObject texts = haul.getAsJsonObject("texts");
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time * 1000L);
        day.set(Calendar.HOUR_OF_DAY, 12);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        JsonArray body = new JsonArray();
        for (int i = 0; i < 7; i++) {
            long noon = day.getTimeInMillis() / 1000L;
            long mix = (birth + "|" + male + "|" + lunar + "|" + noon / 86400L).hashCode() & 0x7fffffffL;
            JsonObject bean = new JsonObject();
            int complexLevel = 0;
            for (JsonElement category : haul.getAsJsonArray("categories")) {
                String name = category.getAsString();
                int index = 40 + (int) (mix % 61);
                mix = mix / 61 + index * 7919L;
                int level = index < 60 ? 0 : index < 80 ? 1 : 2;
                JsonObject item = new JsonObject();
                item.addProperty("index", String.valueOf(index));
                item.addProperty("haul", texts.getAsJsonArray(name).get(level).getAsString());
                bean.add(name, item);
                complexLevel = level;
            }
            bean.addProperty("analysis", haul.getAsJsonArray("analysis").get(complexLevel).getAsString());
            JsonArray number = new JsonArray();
            number.add(String.valueOf(1 + mix % 9));
            number.add(String.valueOf(1 + (mix / 9) % 9));
            bean.add("number", number);
            bean.addProperty("date", noon);
            body.add(bean);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 200);
        answer.add("body", body);
        return answer.toString();
    }

    /**
     * One page of the days from start to end (ms, at most five years apart) whose almanac allows yi,
     * leaving out the days that clash with the zodiac of a given birthday (ms, 0 when not given), with
     * the profile of each person (zodiac, life palace, pillars).
     */
    private String zeri(String yi, long start, long end, long boy, long girl, int page) throws MakerServer.Failure {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(start);
        Calendar last = Calendar.getInstance();
        last.setTimeInMillis(end);
        if (end < start || end - start > 1826L * 86400000L || page < 1
                || start < HuangLiFactory.MIN_TIME_MILLIS || end > HuangLiFactory.MAX_TIME_MILLIS) {
            throw new MakerServer.Failure(400, "bad range " + start + ".." + end + " page " + page);
        }
        JsonObject names = seed.getAsJsonObject("zeri");
        String officers = names.get("officers").getAsString();
        String mansions = names.get("mansions").getAsString();
        JsonObject profile = new JsonObject();
        List<Integer> clashes = new ArrayList<>();
        long[] birthdays = {boy, girl};
        for (int i = 0; i < 2; i++) {
            long birthday = birthdays[i];
            if (birthday == 0) {
                continue;
            }
            Calendar birth = Calendar.getInstance();
            birth.setTimeInMillis(birthday);
            Lunar lunar = LunarUtils.solarToLunar(birth);
            JsonObject bazi = new JsonObject();
            bazi.addProperty("y", Lunar.getCyclicalString(lunar.getCyclicalYear()));
            bazi.addProperty("m", Lunar.getCyclicalString(lunar.getCyclicalMonth()));
            bazi.addProperty("d", Lunar.getCyclicalString(lunar.getCyclicalDay()));
            bazi.addProperty("h", Lunar.getCyclicalString(lunar.getCyclicalTime()));
            JsonObject person = new JsonObject();
            person.addProperty("zodiac", Lunar.getAnimal(lunar.getAnimal()));
            person.addProperty("life", names.getAsJsonArray("palaces").get(i == 0
                    ? MingGongUtils.getMaleIndex(lunar.getSolarYear()) : MingGongUtils.getFemaleIndex(lunar.getSolarYear()))
                    .getAsString());
            person.add("bazi", bazi);
            profile.add(i == 0 ? "male" : "female", person);
            clashes.add(Lunar.getAnimalIndex(birth.get(Calendar.YEAR)));
        }
        List<JsonObject> found = new ArrayList<>();
        while (!day.after(last)) {
            HuangLi h = HuangLiFactory.create(day);
            boolean allowed = !clashes.contains((h.animal + 6) % 12)
                    && Arrays.asList(String.valueOf(h.yidata).split("#")).contains(yi);
            if (allowed) {
                JsonObject item = new JsonObject();
                item.addProperty("jia_zi", Lunar.getCyclicalString(h.cyclicalYear) + " "
                        + Lunar.getCyclicalString(h.cyclicalMonth) + " " + Lunar.getCyclicalString(h.cyclicalDay));
                item.addProperty("yi", yi);
                item.addProperty("year", String.valueOf(h.solarYear));
                item.addProperty("month", String.valueOf(h.solarMonth + 1));
                item.addProperty("day", String.valueOf(h.solarDay));
                item.addProperty("week", names.getAsJsonArray("weeks").get(h.week - 1).getAsString());
                item.addProperty("lunar", Lunar.getLunarMonthString(h.lunarMonth) + Lunar.getLunarDayString(h.lunarDay));
                item.addProperty("solar", h.solarYear + "年" + (h.solarMonth + 1) + "月");
                item.addProperty("xing_chen", names.getAsJsonArray("gods").get(h.jinfujing).getAsString()
                        + (HuangLiFactory.isYellowPath(h.jinfujing) ? " 黄道吉日" : " 黑道凶日"));
                item.addProperty("jian_chu", String.valueOf(officers.charAt(h.jianchu)));
                item.addProperty("xing_xiu", mansions.substring(h.xingxiu * 3, h.xingxiu * 3 + 3));
                found.add(item);
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        int size = names.get("page_size").getAsInt();
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            list.add(found.get(i));
        }
        JsonObject dates = new JsonObject();
        dates.addProperty("page", page);
        dates.addProperty("total_pages", Math.max(1, (found.size() + size - 1) / size));
        dates.add("list", list);
        JsonObject answer = new JsonObject();
        answer.add("profile", profile);
        answer.add("dates", dates);
        return answer.toString();
    }

    /** A 64x64 PNG of one colour, so each image URL shows its own plain placeholder. */
    private static byte[] placeholderImage(int seed) throws Exception {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color color = new Color(80 + (seed & 0x7f), 80 + ((seed >> 8) & 0x7f), 80 + ((seed >> 16) & 0x7f));
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
