/*
 * Stand-in endpoints of the maker's habit servers: the subscribe API (habit columns, joining them,
 * the daily check-in, today's and the streak rankings, a user's statistics; SubscribeApi) and the
 * comment API (comments, replies, likes, deletes; CommentApi). A token names a user (seed users,
 * or a new one per unknown token). Everything posted is kept from one start of the server to the
 * next.
 * Seed content: seed/habit.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velviria.almanac.util.date.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds users, columns, join states, check-in times and comments in memory; register calls reset
 * to load them from the seed before any route is bound. Handlers turn a token or uid into a user
 * through user(), which makes a new user for an unknown token. A check-in needs a joined column, a
 * time inside the column's window and no check-in yet that day. Streaks, rankings and statistics
 * are all worked out from the stored check-in times. Comments and replies take their ids from one
 * counter, and a comment's likes hold the uids of the users who liked it.
 */
class HabitEndpoints implements MakerServer.ModuleEndpoints {
    /** The release and the debug host of each API (SubscribeApi / CommentApi pick by DebugConfig). */
    static final String[] SUBSCRIBE = {"participate.subscribe.example/api/v1/", "test.subscribe.example/api/v1/"};
    static final String[] COMMENT = {"comment.example/api/v1/", "test.comment.example/api/v1/"};
    static final int PAGE = 10;
    static final long DAY = 24L * 3600L;

    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, JsonObject> columns = new LinkedHashMap<>();
    /** uid -> column id -> join status (1 joined, 0 left). */
    private final Map<String, Map<String, Integer>> joined = new HashMap<>();
    /** column id -> uid -> check-in times in seconds, oldest first. */
    private final Map<String, Map<String, List<Long>>> signs = new HashMap<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private int nextId = 5000;

    /** The seed's users, columns, joins, check-ins and comments; nothing posted yet. */
    private synchronized void reset() {
        users.clear();
        columns.clear();
        joined.clear();
        signs.clear();
        comments.clear();
        nextId = 5000;
        JsonObject seed = MakerServer.seed("habit").getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            users.put(user.get("token").getAsString(), user);
        }
        for (JsonElement e : seed.getAsJsonArray("columns")) {
            JsonObject column = e.getAsJsonObject();
            columns.put(column.get("id").getAsString(), column);
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("joined").entrySet()) {
            for (JsonElement cid : e.getValue().getAsJsonArray()) {
                join(e.getKey(), cid.getAsString(), 1);
            }
        }
        long today = DateUtils.getDayStart(now());
        for (JsonElement e : seed.getAsJsonArray("signs")) {
            JsonObject sign = e.getAsJsonObject();
            long time = today + clock(sign.get("time").getAsString());
            List<Long> times = signsOf(sign.get("cid").getAsString(), sign.get("uid").getAsString());
            for (int day = sign.get("streak").getAsInt() - 1; day >= 0; day--) {
                times.add(time - day * DAY);
            }
        }
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            long at = now() - c.get("minutes_ago").getAsLong() * 60;
            JsonObject comment = newComment(c.get("cid").getAsString(), userById(c.get("uid").getAsString()),
                    c.get("body").getAsString(), at);
            for (JsonElement like : c.getAsJsonArray("likes")) {
                comment.getAsJsonArray("likes").add(like.getAsString());
            }
            for (JsonElement r : c.getAsJsonArray("replies")) {
                JsonObject reply = r.getAsJsonObject();
                JsonObject to = reply.has("to") ? userById(reply.get("to").getAsString()) : null;
                addReply(comment, userById(reply.get("uid").getAsString()), reply.get("body").getAsString(), to, "", at + 60);
            }
            comments.add(0, comment);
        }
    }

    @Override
    public void register(MakerServer server) {
        reset();
        server.route("GET", SUBSCRIBE, "columns/", this, new MakerServer.Route() {
            @Override
            public Object handle(MakerServer.Call call) {
                return columnPage(page(call, 0), user(call.segment(1, "")));
            }
        });
        server.route("GET", SUBSCRIBE, "column/", this, new MakerServer.Route() {
            @Override
            public Object handle(MakerServer.Call call) {
                JsonObject column = columns.get(call.segment(0, ""));
                if (column == null) {
                    return status(0, "该习惯不存在");
                }
                JsonObject answer = status(1, "ok");
                answer.add("data", columnJson(column, user(call.segment(1, ""))));
                return answer;
            }
        });
        server.route("POST", SUBSCRIBE, "participate", this, new MakerServer.Route() {
            @Override
            public Object handle(MakerServer.Call call) {
                JsonObject user = user(call.param("token", ""));
                if (user == null) {
                    return status(0, "请先登录");
                }
                for (JsonElement e : JsonParser.parseString(call.param("list", "[]")).getAsJsonArray()) {
                    JsonObject item = e.getAsJsonObject();
                    String cid = item.get("cid").getAsString();
                    if (columns.containsKey(cid)) {
                        join(uid(user), cid, item.get("status").getAsInt());
                    }
                }
                return status(1, "ok");
            }
        });
        server.route("GET", SUBSCRIBE, "user/sign/", this, new MakerServer.Route() {
            @Override
            public Object handle(MakerServer.Call call) {
                return statistics(user(call.segment(0, "")), call.segment(1, ""));
            }
        });
        server.route("GET", SUBSCRIBE, "sign/nows/", this, new MakerServer.Route() {
            @Override
            public Object handle(MakerServer.Call call) {
                return ranking(call.segment(0, ""), page(call, 1), user(call.segment(2, "")), true);
            }
        });
        server.route("GET", SUBSCRIBE, "sign/continues/", this, new MakerServer.Route() {
            @Override
            public Object handle(MakerServer.Call call) {
                return ranking(call.segment(0, ""), page(call, 1), user(call.segment(2, "")), false);
            }
        });
        server.route("POST", SUBSCRIBE, "sign", this, new MakerServer.Route() {
            @Override
            public Object handle(MakerServer.Call call) {
                return sign(user(call.param("token", "")), call.param("cid", ""));
            }
        });
        server.route("GET", COMMENT, "comments/", this, new MakerServer.Route() {
            @Override
            public Object handle(MakerServer.Call call) {
                return commentPage(call.segment(0, ""), page(call, 1), user(call.segment(2, "")));
            }
        });
        server.route("POST", COMMENT, "comment", this, new MakerServer.Route() {
            @Override
            public Object handle(MakerServer.Call call) {
                JsonObject user = user(call.param("token", ""));
                String body = call.param("body", "").trim();
                String cid = call.param("cid", "");
                if (user == null) {
                    return status(0, "请先登录");
                }
                if (body.isEmpty() || !columns.containsKey(cid)) {
                    return status(0, body.isEmpty() ? "评论内容不能为空" : "该习惯不存在");
                }
                JsonObject comment = newComment(cid, user, body, now());
                comments.add(0, comment);
                return withData(status(1, "ok"), "comment_id", comment.get("comment_id").getAsString());
            }
        });
        server.route("POST", COMMENT, "reply", this, new MakerServer.Route() {
            @Override
            public Object handle(MakerServer.Call call) {
                return reply(call);
            }
        });
        server.route("GET", COMMENT, "comment/", this, new MakerServer.Route() {
            @Override
            public Object handle(MakerServer.Call call) {
                return commentDetail(call.segment(0, ""), page(call, 1), user(call.segment(2, "")));
            }
        });
        server.route("POST", COMMENT, "praise", this, new MakerServer.Route() {
            @Override
            public Object handle(MakerServer.Call call) {
                JsonObject user = user(call.param("token", ""));
                if (user == null) {
                    return status(0, "请先登录");
                }
                return praise(user, call.param("comment_id", ""), call.param("is_liked", "0"))
                        ? status(1, "ok") : status(2, "该评论已经被删除");
            }
        });
        server.route("POST", COMMENT, "praises", this, new MakerServer.Route() {
            @Override
            public Object handle(MakerServer.Call call) {
                JsonObject user = user(call.param("token", ""));
                if (user == null) {
                    return status(0, "请先登录");
                }
                for (JsonElement e : JsonParser.parseString(call.param("list", "[]")).getAsJsonArray()) {
                    JsonObject item = e.getAsJsonObject();
                    praise(user, item.get("comment_id").getAsString(), item.get("is_liked").getAsString());
                }
                return status(1, "ok");
            }
        });
        server.route("POST", COMMENT, "del", this, new MakerServer.Route() {
            @Override
            public Object handle(MakerServer.Call call) {
                return delete(user(call.param("token", "")), call.param("comment_id", ""), call.param("reply_id", ""));
            }
        });
    }

    // ---- columns, joining, check-ins ----

    private JsonObject columnPage(int page, JsonObject user) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject column : columns.values()) {
            all.add(columnJson(column, user));
        }
        JsonObject answer = new JsonObject();
        answer.add("data", slice(all, page));
        answer.addProperty("total", pages(all.size()));
        answer.addProperty("page", page);
        return answer;
    }

    private JsonObject columnJson(JsonObject column, JsonObject user) {
        String cid = column.get("id").getAsString();
        long today = DateUtils.getDayStart(now());
        JsonObject json = new JsonObject();
        json.addProperty("id", cid);
        json.addProperty("title", column.get("title").getAsString());
        json.addProperty("introduce", column.get("introduce").getAsString());
        json.addProperty("img", column.get("img").getAsString());
        json.addProperty("status", user == null ? 0 : joinStatus(uid(user), cid));
        json.addProperty("num", column.get("base").getAsInt() + members(cid).size());
        json.addProperty("default_time", today + clock(column.get("default").getAsString()));
        json.addProperty("start_time", today + clock(column.get("start").getAsString()));
        json.addProperty("end_time", today + clock(column.get("end").getAsString()) + 59);
        return json;
    }

    private void join(String uid, String cid, int status) {
        Map<String, Integer> map = joined.get(uid);
        if (map == null) {
            map = new HashMap<>();
            joined.put(uid, map);
        }
        map.put(cid, status);
    }

    private int joinStatus(String uid, String cid) {
        Map<String, Integer> map = joined.get(uid);
        Integer status = map == null ? null : map.get(cid);
        return status == null ? 0 : status;
    }

    private List<String> members(String cid) {
        List<String> uids = new ArrayList<>();
        for (String uid : joined.keySet()) {
            if (joinStatus(uid, cid) == 1) {
                uids.add(uid);
            }
        }
        return uids;
    }

    private JsonObject sign(JsonObject user, String cid) {
        JsonObject column = columns.get(cid);
        if (user == null || column == null) {
            return status(0, user == null ? "请先登录" : "该习惯不存在");
        }
        if (joinStatus(uid(user), cid) != 1) {
            return status(0, "请先参与该习惯");
        }
        long now = now();
        long clock = now - DateUtils.getDayStart(now);
        long start = clock(column.get("start").getAsString());
        long end = clock(column.get("end").getAsString()) + 59;
        if (clock < start || clock > end) {
            return status(0, "不在打卡时间内");
        }
        List<Long> times = signsOf(cid, uid(user));
        if (!times.isEmpty() && DateUtils.getDayStart(times.get(times.size() - 1)) == DateUtils.getDayStart(now)) {
            return status(0, "今天已经打过卡了");
        }
        times.add(now);
        JsonObject answer = status(1, "ok");
        // ten points, and one more for each day of the streak up to ten
        answer.addProperty("score", 10 + Math.min(10, streak(times, now) - 1));
        return answer;
    }

    private List<Long> signsOf(String cid, String uid) {
        Map<String, List<Long>> byUser = signs.get(cid);
        if (byUser == null) {
            byUser = new HashMap<>();
            signs.put(cid, byUser);
        }
        List<Long> times = byUser.get(uid);
        if (times == null) {
            times = new ArrayList<>();
            byUser.put(uid, times);
        }
        return times;
    }

    /** Days in a row with a check-in, ending today or yesterday; 0 when the last one is older. */
    private static int streak(List<Long> times, long now) {
        Set<Long> days = new HashSet<>();
        for (long time : times) {
            days.add(DateUtils.getDayStart(time));
        }
        long day = DateUtils.getDayStart(now);
        if (!days.contains(day)) {
            day -= DAY;
        }
        int count = 0;
        while (days.contains(day)) {
            count++;
            day -= DAY;
        }
        return count;
    }

    /** Today's check-ins by time, or the streaks, longest first: {uid, days} in order. */
    private List<Object[]> board(String cid, boolean today) {
        long now = now();
        List<Object[]> rows = new ArrayList<>();
        Map<String, List<Long>> byUser = signs.get(cid);
        if (byUser != null) {
            for (Map.Entry<String, List<Long>> e : byUser.entrySet()) {
                List<Long> times = e.getValue();
                if (today) {
                    for (long time : times) {
                        if (DateUtils.getDayStart(time) == DateUtils.getDayStart(now)) {
                            rows.add(new Object[]{e.getKey(), time});
                            break;
                        }
                    }
                } else if (streak(times, now) > 0) {
                    rows.add(new Object[]{e.getKey(), (long) streak(times, now)});
                }
            }
        }
        final int order = today ? 1 : -1;
        Collections.sort(rows, new Comparator<Object[]>() {
            @Override
            public int compare(Object[] a, Object[] b) {
                return order * Long.compare((Long) a[1], (Long) b[1]);
            }
        });
        return rows;
    }

    private JsonObject ranking(String cid, int page, JsonObject user, boolean today) {
        List<Object[]> rows = board(cid, today);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE; i < Math.min(rows.size(), page * PAGE); i++) {
            JsonObject member = userById((String) rows.get(i)[0]);
            JsonObject item = new JsonObject();
            item.addProperty("top", i + 1);
            item.addProperty("days", (Long) rows.get(i)[1]);
            item.addProperty("uid", uid(member));
            item.addProperty("nickname", member.get("nickname").getAsString());
            item.addProperty("avatar", member.get("avatar").getAsString());
            item.addProperty("status", user != null && uid(user).equals(uid(member)) ? 1 : 0);
            list.add(item);
        }
        JsonObject answer = status(1, rows.isEmpty() ? "还没有人打卡" : "ok");
        answer.add("list", list);
        answer.addProperty("total", pages(rows.size()));
        answer.addProperty("page", page);
        return answer;
    }

    /** Place of the user on a board and the share of the column's members behind them. */
    private JsonObject place(String cid, String uid, boolean today) {
        List<Object[]> rows = board(cid, today);
        int top = 0;
        for (int i = 0; i < rows.size(); i++) {
            if (uid.equals(rows.get(i)[0])) {
                top = i + 1;
            }
        }
        int members = Math.max(1, members(cid).size());
        JsonObject json = new JsonObject();
        json.addProperty("top", top);
        json.addProperty("proportion", top == 0 ? 0 : (members - top) * 100 / members);
        return json;
    }

    private JsonObject statistics(JsonObject user, String cid) {
        if (user == null || !columns.containsKey(cid)) {
            return status(0, user == null ? "请先登录" : "该习惯不存在");
        }
        List<Long> times = signsOf(cid, uid(user));
        JsonObject answer = status(1, "ok");
        answer.addProperty("days", streak(times, now()));
        answer.addProperty("create_at", times.isEmpty() ? 0 : times.get(times.size() - 1));
        answer.add("today", place(cid, uid(user), true));
        answer.add("total", place(cid, uid(user), false));
        return answer;
    }

    // ---- comments, replies, likes ----

    /** The comments kept, newest first (UserEndpoints finds a user's messages in them). */
    synchronized List<JsonObject> comments() {
        return new ArrayList<>(comments);
    }

    private JsonObject newComment(String cid, JsonObject user, String body, long at) {
        JsonObject comment = new JsonObject();
        comment.addProperty("comment_id", String.valueOf(nextId++));
        comment.addProperty("cid", cid);
        comment.addProperty("uid", uid(user));
        comment.addProperty("nickname", user.get("nickname").getAsString());
        comment.addProperty("avatar", user.get("avatar").getAsString());
        comment.addProperty("body", body);
        comment.addProperty("created_at", at);
        comment.add("likes", new JsonArray());
        comment.add("replies", new JsonArray());
        return comment;
    }

    private JsonObject addReply(JsonObject comment, JsonObject user, String body, JsonObject to, String toReply, long at) {
        JsonObject reply = new JsonObject();
        reply.addProperty("reply_id", String.valueOf(nextId++));
        reply.addProperty("comment_id", comment.get("comment_id").getAsString());
        reply.addProperty("cid", comment.get("cid").getAsString());
        reply.addProperty("uid", uid(user));
        reply.addProperty("nickname", user.get("nickname").getAsString());
        reply.addProperty("avatar", user.get("avatar").getAsString());
        reply.addProperty("body", body);
        reply.addProperty("created_at", at);
        reply.addProperty("reply_uid", to == null ? "" : uid(to));
        reply.addProperty("reply_nickname", to == null ? "" : to.get("nickname").getAsString());
        reply.addProperty("reply_rid", toReply);
        comment.getAsJsonArray("replies").add(reply);
        return reply;
    }

    private JsonObject findComment(String commentId) {
        for (JsonObject comment : comments) {
            if (comment.get("comment_id").getAsString().equals(commentId)) {
                return comment;
            }
        }
        return null;
    }

    private static JsonObject findReply(JsonObject comment, String replyId) {
        for (JsonElement e : comment.getAsJsonArray("replies")) {
            if (e.getAsJsonObject().get("reply_id").getAsString().equals(replyId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A comment as the app reads it, with replies from..to of its list. */
    private JsonObject commentJson(JsonObject comment, JsonObject user, int from, int to) {
        JsonObject json = new JsonObject();
        for (String key : new String[]{"comment_id", "cid", "uid", "nickname", "avatar", "body", "created_at"}) {
            json.add(key, comment.get(key));
        }
        JsonArray likes = comment.getAsJsonArray("likes");
        JsonArray replies = comment.getAsJsonArray("replies");
        json.addProperty("is_liked", user != null && likes.contains(user.get("uid")) ? 1 : 0);
        json.addProperty("praise_num", likes.size());
        json.addProperty("reply_num", replies.size());
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(to, replies.size()); i++) {
            list.add(replies.get(i));
        }
        json.add("list", list);
        return json;
    }

    private JsonObject commentPage(String cid, int page, JsonObject user) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject comment : comments) {
            if (comment.get("cid").getAsString().equals(cid)) {
                all.add(commentJson(comment, user, 0, 3));
            }
        }
        JsonObject answer = status(1, "ok");
        answer.add("data", slice(all, page));
        answer.addProperty("total", pages(all.size()));
        answer.addProperty("page", page);
        return answer;
    }

    private JsonObject commentDetail(String commentId, int page, JsonObject user) {
        JsonObject comment = findComment(commentId);
        if (comment == null) {
            return status(2, "该评论已经被删除");
        }
        JsonObject data = commentJson(comment, user, (page - 1) * PAGE, page * PAGE);
        data.addProperty("total", pages(comment.getAsJsonArray("replies").size()));
        JsonObject answer = status(1, "ok");
        answer.add("data", data);
        return answer;
    }

    private JsonObject reply(MakerServer.Call call) {
        JsonObject user = user(call.param("token", ""));
        String body = call.param("body", "").trim();
        if (user == null || body.isEmpty()) {
            return status(0, user == null ? "请先登录" : "回复内容不能为空");
        }
        JsonObject comment = findComment(call.param("comment_id", ""));
        String toReply = call.param("reply_id", "");
        if (comment == null) {
            // the comment is gone: an empty reply_id says so
            return withData(status(2, "该评论已经被删除"), "reply_id", "");
        }
        if (!toReply.isEmpty() && findReply(comment, toReply) == null) {
            return withData(status(2, "该回复已经被删除"), "reply_id", toReply);
        }
        String toUid = call.param("reply_uid", "");
        JsonObject reply = addReply(comment, user, body, toUid.isEmpty() ? null : userById(toUid), toReply, now());
        return withData(status(1, "ok"), "reply_id", reply.get("reply_id").getAsString());
    }

    private boolean praise(JsonObject user, String commentId, String isLiked) {
        JsonObject comment = findComment(commentId);
        if (comment == null) {
            return false;
        }
        JsonArray likes = comment.getAsJsonArray("likes");
        likes.remove(user.get("uid"));
        if ("1".equals(isLiked)) {
            likes.add(user.get("uid"));
        }
        return true;
    }

    private JsonObject delete(JsonObject user, String commentId, String replyId) {
        JsonObject comment = findComment(commentId);
        if (user == null || comment == null) {
            return status(user == null ? 0 : 2, user == null ? "请先登录" : "该评论已经被删除");
        }
        JsonObject target = replyId.isEmpty() ? comment : findReply(comment, replyId);
        if (target == null) {
            return status(2, "该回复已经被删除");
        }
        if (!uid(user).equals(target.get("uid").getAsString())) {
            return status(0, "只能删除自己的内容");
        }
        if (target == comment) {
            comments.remove(comment);
        } else {
            comment.getAsJsonArray("replies").remove(target);
        }
        return status(1, "删除成功");
    }

    // ---- users and helpers ----

    /** The user of a token; an unknown token is a new user. Null without a token. */
    private JsonObject user(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        JsonObject user = users.get(token);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("token", token);
            user.addProperty("uid", token);
            user.addProperty("nickname", "用户" + (users.size() + 1));
            user.addProperty("avatar", "https://static.almanac.example/habit/avatar.png");
            users.put(token, user);
        }
        return user;
    }

    private JsonObject userById(String uid) {
        for (JsonObject user : users.values()) {
            if (uid(user).equals(uid)) {
                return user;
            }
        }
        return user(uid);
    }

    private static String uid(JsonObject user) {
        return user.get("uid").getAsString();
    }

    static int page(MakerServer.Call call, int index) {
        try {
            return Math.max(1, Integer.parseInt(call.segment(index, "1")));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    static int pages(int count) {
        return (count + PAGE - 1) / PAGE;
    }

    static JsonArray slice(List<JsonObject> all, int page) {
        JsonArray array = new JsonArray();
        for (int i = (page - 1) * PAGE; i < Math.min(all.size(), page * PAGE); i++) {
            array.add(all.get(i));
        }
        return array;
    }

    static JsonObject status(int status, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("msg", msg);
        return answer;
    }

    private static JsonObject withData(JsonObject answer, String key, String value) {
        JsonObject data = new JsonObject();
        data.addProperty(key, value);
        answer.add("data", data);
        return answer;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    /** "HH:mm" as seconds after midnight. */
    private static long clock(String hhmm) {
        String[] parts = hhmm.split(":");
        return Integer.parseInt(parts[0]) * 3600L + Integer.parseInt(parts[1]) * 60L;
    }
}
