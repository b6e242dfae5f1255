package oms.mmc.liba_login.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velviria.almanac.support.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.liba_login.model.mission.UserTask;

/** Reads the account server's answers. */
public final class JsonUtil {

    private JsonUtil() {
    }

    /** The mission categories of a mission list answer ({"list": [...]}); empty when there are none. */
    public static List<UserTask> parseUserTasks(String json) {
        try {
            String list = new JSONObject(json).optJSONArray("list").toString();
            List<UserTask> tasks = new Gson().fromJson(list, new TypeToken<List<UserTask>>() {
            }.getType());
            return tasks == null ? new ArrayList<UserTask>() : tasks;
        } catch (JSONException | NullPointerException e) {
            return new ArrayList<>();
        }
    }

    /** The string under key at the top of the answer, or null. */
    public static String getString(String json, String key) {
        return JsonUtils.getJsonString(json, key);
    }
}
