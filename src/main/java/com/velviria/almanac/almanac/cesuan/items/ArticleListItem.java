/*
 * Holds one article entry and turns a JSON reply into a list of entries. parseList reads the
 * "list" member as text and parses that text as an array, so it accepts either an embedded array
 * or a string holding array JSON.
 */
package com.velviria.almanac.almanac.cesuan.items;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleListItem {
    private int id;
    private String title;
    private String url;
    private long createAt;

    public ArticleListItem() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public static List<ArticleListItem> parseList(String jsonString){
        List<ArticleListItem> result = new ArrayList<>();
        try {
            JSONObject root = new JSONObject(jsonString);
            String listJsonStr = root.optString("list");
            JSONArray listRoot = new JSONArray(listJsonStr);
            for (int i = 0; i < listRoot.length(); i++) {
                JSONObject item = listRoot.getJSONObject(i);
                ArticleListItem articleListItem = new ArticleListItem();
                // Missing fields fall back to 0 for id and create_at and to an empty string for
                // title and url.
                articleListItem.setId(item.optInt("id"));
                articleListItem.setTitle(item.optString("title"));
                articleListItem.setUrl(item.optString("url"));
                articleListItem.setCreateAt(item.optLong("create_at"));
                result.add(articleListItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
