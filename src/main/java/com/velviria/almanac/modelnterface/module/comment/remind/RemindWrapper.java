/*
 * Holds a list of RemindBean entries and maps it to and from a JSON object whose "list" array
 * holds time, id, l_time and r_type for each entry. toBean appends to the existing list instead of
 * replacing it, so a second call adds its entries after the first call's entries. toJson returns
 * an empty string for an empty list, and toBean treats empty text as nothing to read, so an empty
 * wrapper round-trips to an empty one.
 */
package com.velviria.almanac.modelnterface.module.comment.remind;

import android.text.TextUtils;

import com.velviria.almanac.modelnterface.comment.IJsonable;
import com.velviria.almanac.modelnterface.constant.CommonData;
import com.velviria.almanac.support.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemindWrapper implements IJsonable<RemindWrapper>, CommonData {
    public List<RemindBean> list = new ArrayList<>();

    public boolean isValid() {
        return list != null && list.size() != 0;
    }

    @Override
    public String toString() {
        return "RemindWrapper{" +
                "list=" + list +
                '}';
    }

    @Override
    public RemindWrapper toBean(String jsonStr) {
        if (!TextUtils.isEmpty(jsonStr)) {
            JSONObject json = JsonUtils.parseJson(jsonStr);
            JSONArray array = json.optJSONArray("list");
            for (int i = 0; i < array.length(); i++) {
                JSONObject objInList = array.optJSONObject(i);
                RemindBean bean = new RemindBean();
                // time defaults to 0 when absent; l_time is read into lastRemindTime.
                bean.time = objInList.optLong("time", 0);
                bean.id = objInList.optString("id");
                bean.lastRemindTime = objInList.optLong("l_time");
                // r_type stores the repeat type's ordinal written by toJson and defaults to 0 when
                // absent.
                bean.repeatType = YueLiEnum.RepeatType.valueOf(objInList.optInt("r_type", 0));
                list.add(bean);
            }
        }
        return this;
    }

    @Override
    public String toJson() {
        String result = "";
        if (list.size() != 0) {
            JSONArray jsonArray = new JSONArray();
            for (RemindBean bean : list) {
                JSONObject obj = new JSONObject();
                JsonUtils.putSafely(obj, "time", bean.time);
                JsonUtils.putSafely(obj, "id", bean.id);
                JsonUtils.putSafely(obj, "l_time", bean.lastRemindTime);
                JsonUtils.putSafely(obj, "r_type", bean.repeatType.ordinal());
                jsonArray.put(obj);
            }
            JSONObject wrapper = new JSONObject();
            JsonUtils.putSafely(wrapper, "list", jsonArray);
            result = wrapper.toString();
        }

        return result;
    }
}
