/*
 * One second-level menu entry inside a discovery group. DiscoveryDataLoader fills these fields by
 * hand from JSON, and the Expose and SerializedName annotations map the same keys for Gson.
 */
package com.velviria.almanac.discovery.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DiscoveryItemBean {
    @Expose
    @SerializedName("id")
    public int itemId;// id
    @Expose
    @SerializedName("name")
    public String name;// 二级菜单名称
    @Expose
    @SerializedName("url")
    public String url;// 跳转url
    /**
     * Red-dot marker, stored as the raw int; it is 0 when the JSON has no flag.
     */
    @Expose
    @SerializedName("flag")
    public int flag;// 小红点提示
    @Expose
    @SerializedName("img")
    public String imageUrl;// 图标的url
}
