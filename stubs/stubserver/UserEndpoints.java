/*
 * Stand-in endpoints of the maker's account server (the login library's LoginApi) and of the
 * message part of the comment server (MessageApi). Accounts come from seed/user.json; an
 * account's token is its user on the habit servers too (the seed users of seed/habit.json give
 * its id, name and picture; a token they don't hold is its own id). A login with a wrong password
 * is refused (401); a social platform's user gets an account of its own on first login. Missions
 * are the seed's; one done is kept per user (the ones whose event starts with 1 or 3 once for
 * good, the others for the day) and its awards are added to the user's score. Messages are the
 * replies, in the habit comments (HabitEndpoints), to a user's comments or to the user; the ones
 * read are kept. State lives from one start of the server to the next.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velviria.almanac.util.date.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.HabitEndpoints.status;


class UserEndpoints implements MakerServer.ModuleEndpoints {
    /** token -> account (its password, id, nickname, avatar, phone, score). */
    private final Map<String, JsonObject> accounts = new HashMap<>();
    /** uid -> mission id -> day (yyyyMMdd) it was done. */
    private final Map<String, Map<String, String>> done = new HashMap<>();
    /** uid -> reply ids read. */
    private final Map<String, Set<String>> read = new HashMap<>();
    private JsonArray missions;
    private int nextToken;

    @Override
    public void register(MakerServer server) {
        reset();
        // the login library keeps its server's address encoded (ApiConfig), left so: its paths answer on any host
        String[] login = {"*/v3/"};
        server.route("GET", login, "tokenx", this, new MakerServer.Route() {
            @Override
            public Object handle(MakerServer.Call call) {
                JsonObject answer = new JsonObject();
                answer.addProperty("token", "xt-" + (++nextToken));
                return answer;
            }
        });
        server.route("POST", login, "login", this, new MakerServer.Route() {
            @Override
            public Object handle(MakerServer.Call call) throws MakerServer.Failure {
                String name = call.required("account");
                for (JsonObject account : accounts.values()) {
                    if (name.equals(account.get("account").getAsString())) {
                        if (!account.get("password").getAsString().equals(call.required("password"))) {
                            throw new MakerServer.Failure(401, "密码错误");
                        }
                        return session(account);
                    }
                }
                throw new MakerServer.Failure(404, "账号不存在");
            }
        });
        for (final String platform : new String[]{"qq", "wechat", "weibo"}) {
            server.route("POST", login, "login/" + platform, this, new MakerServer.Route() {
                @Override
                public Object handle(MakerServer.Call call) throws MakerServer.Failure {
                    String token = "tk-" + platform + "-" + call.required("open_id");
                    if (!accounts.containsKey(token)) {
                        JsonObject account = new JsonObject();
                        account.addProperty("account", token);
                        account.addProperty("password", "");
                        account.addProperty("token", token);
                        account.addProperty("nickname", call.required("nickname"));
                        account.addProperty("avatar", call.param("avatar", ""));
                        add(account);
                    }
                    return session(accounts.get(token));
                }
            });
        }
        server.route("GET", login, "profile", this, new MakerServer.Route() {
            @Override
            public Object handle(MakerServer.Call call) throws MakerServer.Failure {
                return profile(signedIn(call));
            }
        });
        server.route("POST", login, "profile", this, new MakerServer.Route() {
            @Override
            public Object handle(MakerServer.Call call) throws MakerServer.Failure {
                JsonObject account = signedIn(call);
                for (String field : new String[]{"nickname", "avatar", "gender", "marriage", "job", "birthday", "region", "city"}) {
                    if (call.params.containsKey(field)) {
                        account.addProperty(field, call.params.get(field));
                    }
                }
                return profile(account);
            }
        });
        server.route("POST", login, "token/refresh", this, new MakerServer.Route() {
            @Override
            public Object handle(MakerServer.Call call) throws MakerServer.Failure {
                JsonObject account = signedIn(call);
                if (!("rf-" + account.get("token").getAsString()).equals(call.param("refresh_token", ""))) {
                    throw new MakerServer.Failure(401, "登录已过期，请重新登录");
                }
                return session(account);
            }
        });
        // an account's token is its own for good: a check and a logout both only confirm it
        MakerServer.Route confirm = new MakerServer.Route() {
            @Override
            public Object handle(MakerServer.Call call) throws MakerServer.Failure {
                signedIn(call);
                return status(1, "ok");
            }
        };
        server.route("GET", login, "check", this, confirm);
        server.route("POST", login, "logout", this, confirm);
        server.route("GET", login, "mission/", this, new MakerServer.Route() {
            @Override
            public Object handle(MakerServer.Call call) {
                JsonObject account = accounts.get(call.param("access_token", ""));
                JsonObject answer = status(1, "ok");
                answer.add("list", missionList(account == null ? null : uid(account)));
                return answer;
            }
        });
        server.route("POST", login, "mission/progress", this, new MakerServer.Route() {
            @Override
            public Object handle(MakerServer.Call call) throws MakerServer.Failure {
                return progress(signedIn(call), call.required("m_id"));
            }
        });
        server.route("GET", HabitEndpoints.COMMENT, "remind/number/", this, new MakerServer.Route() {
            @Override
            public Object handle(MakerServer.Call call) {
                String uid = uid(call.segment(0, ""));
                int unread = 0;
                for (JsonObject message : messages(uid)) {
                    unread += message.get("is_confirm").getAsInt();
                }
                JsonObject data = new JsonObject();
                data.addProperty("unconfirmed", unread);
                JsonObject answer = status(1, "ok");
                answer.add("data", data);
                return answer;
            }
        });
        server.route("GET", HabitEndpoints.COMMENT, "remind/readall/", this, new MakerServer.Route() {
            @Override
            public Object handle(MakerServer.Call call) {
                String uid = uid(call.segment(0, ""));
                for (JsonObject message : messages(uid)) {
                    readBy(uid).add(message.get("reply_id").getAsString());
                }
                return status(1, "ok");
            }
        });
        server.route("GET", HabitEndpoints.COMMENT, "remind/", this, new MakerServer.Route() {
            @Override
            public Object handle(MakerServer.Call call) {
                List<JsonObject> all = messages(uid(call.segment(0, "")));
                JsonObject answer = status(1, "ok");
                answer.add("list", HabitEndpoints.slice(all, HabitEndpoints.page(call, 1)));
                answer.addProperty("total", HabitEndpoints.pages(all.size()));
                return answer;
            }
        });
    }

    /** The seed's accounts and missions; nothing done or read. */
    private void reset() {
        accounts.clear();
        done.clear();
        read.clear();
        Map<String, JsonObject> habitUsers = new HashMap<>();
        for (JsonElement e : MakerServer.seed("habit").getAsJsonObject().getAsJsonArray("users")) {
            habitUsers.put(e.getAsJsonObject().get("token").getAsString(), e.getAsJsonObject());
        }
        JsonObject seed = MakerServer.seed("user").getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            JsonObject account = e.getAsJsonObject().deepCopy();
            JsonObject user = habitUsers.get(account.get("token").getAsString());
            if (user != null) {
                account.add("uid", user.get("uid"));
                account.add("nickname", user.get("nickname"));
                account.add("avatar", user.get("avatar"));
            }
            add(account);
        }
        missions = seed.getAsJsonArray("missions");
    }

    private void add(JsonObject account) {
        String token = account.get("token").getAsString();
        if (!account.has("uid")) {
            account.addProperty("uid", token);
        }
        account.addProperty("score", 0);
        accounts.put(token, account);
    }

    private JsonObject signedIn(MakerServer.Call call) throws MakerServer.Failure {
        JsonObject account = accounts.get(call.param("access_token", ""));
        if (account == null) {
            throw new MakerServer.Failure(401, "请先登录");
        }
        return account;
    }

    private static JsonObject session(JsonObject account) {
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", account.get("token").getAsString());
        answer.addProperty("refresh_token", "rf-" + account.get("token").getAsString());
        answer.add("profile", profile(account));
        return answer;
    }

    private static JsonObject profile(JsonObject account) {
        JsonObject profile = new JsonObject();
        profile.addProperty("id", uid(account));
        for (String field : new String[]{"nickname", "avatar", "phone", "gender", "marriage", "job", "birthday", "region", "city"}) {
            profile.addProperty(field, account.has(field) ? account.get(field).getAsString() : "");
        }
        profile.addProperty("score", account.get("score").getAsInt());
        return profile;
    }

    /** The categories with the missions uid has still to do (all of them for no user). */
    private JsonArray missionList(String uid) {
        JsonArray list = new JsonArray();
        for (JsonElement e : missions) {
            JsonObject category = e.getAsJsonObject().deepCopy();
            JsonArray open = new JsonArray();
            for (JsonElement m : category.getAsJsonArray("missions")) {
                if (uid == null || !isDone(uid, m.getAsJsonObject())) {
                    open.add(m);
                }
            }
            category.add("missions", open);
            list.add(category);
        }
        return list;
    }

    private JsonObject progress(JsonObject account, String missionId) throws MakerServer.Failure {
        for (JsonElement e : missions) {
            for (JsonElement m : e.getAsJsonObject().getAsJsonArray("missions")) {
                JsonObject mission = m.getAsJsonObject();
                if (!missionId.equals(mission.get("m_id").getAsString())) {
                    continue;
                }
                if (isDone(uid(account), mission)) {
                    throw new MakerServer.Failure(400, "任务已完成");
                }
                Map<String, String> days = done.get(uid(account));
                if (days == null) {
                    days = new HashMap<>();
                    done.put(uid(account), days);
                }
                days.put(missionId, today());
                int score = account.get("score").getAsInt();
                for (JsonElement bonus : mission.getAsJsonArray("bonus")) {
                    score += bonus.getAsJsonObject().get("award").getAsInt();
                }
                account.addProperty("score", score);
                JsonObject answer = status(1, "ok");
                answer.addProperty("score", score);
                return answer;
            }
        }
        throw new MakerServer.Failure(404, "任务不存在");
    }

    private boolean isDone(String uid, JsonObject mission) {
        Map<String, String> days = done.get(uid);
        String day = days == null ? null : days.get(mission.get("m_id").getAsString());
        String event = mission.get("event").getAsString();
        return day != null && (event.startsWith("1") || event.startsWith("3") || day.equals(today()));
    }

    /** Replies by others to uid's comments (not to someone else) or to uid, newest first. */
    private List<JsonObject> messages(String uid) {
        List<JsonObject> messages = new ArrayList<>();
        for (JsonObject comment : habit().comments()) {
            boolean mine = uid.equals(comment.get("uid").getAsString());
            JsonArray replies = comment.getAsJsonArray("replies");
            // the newest first, also among replies of the same second
            for (int i = replies.size() - 1; i >= 0; i--) {
                JsonObject reply = replies.get(i).getAsJsonObject();
                String to = reply.get("reply_uid").getAsString();
                if (uid.equals(reply.get("uid").getAsString()) || !(to.equals(uid) || mine && to.isEmpty())) {
                    continue;
                }
                JsonObject message = new JsonObject();
                message.add("comment_id", comment.get("comment_id"));
                message.add("reply_id", reply.get("reply_id"));
                message.add("avatar", reply.get("avatar"));
                message.add("nickname", reply.get("nickname"));
                message.add("reply_uid", reply.get("reply_uid"));
                message.add("reply_nickname", reply.get("reply_nickname"));
                message.add("body", reply.get("body"));
                message.add("created_at", reply.get("created_at"));
                message.add("comment_body", comment.get("body"));
                message.addProperty("is_confirm", readBy(uid).contains(reply.get("reply_id").getAsString()) ? 0 : 1);
                messages.add(message);
            }
        }
        Collections.sort(messages, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get("created_at").getAsLong(), a.get("created_at").getAsLong());
            }
        });
        return messages;
    }

    private Set<String> readBy(String uid) {
        Set<String> ids = read.get(uid);
        if (ids == null) {
            ids = new HashSet<>();
            read.put(uid, ids);
        }
        return ids;
    }

    /** The user of a token: an account's id, else the token itself (as on the habit servers). */
    private String uid(String token) {
        JsonObject account = accounts.get(token);
        return account == null ? token : uid(account);
    }

    private static String uid(JsonObject account) {
        return account.get("uid").getAsString();
    }

    private static HabitEndpoints habit() {
        for (MakerServer.ModuleEndpoints module : MakerServer.MODULES) {
            if (module instanceof HabitEndpoints) {
                return (HabitEndpoints) module;
            }
        }
        throw new IllegalStateException("no habit endpoints");
    }

    private static String today() {
        return DateUtils.formatDate("yyyyMMdd");
    }
}
