/*
 * Plain data holder for one splash ad. It also carries the local bookkeeping (request time,
 * request count and downloaded file path) that SplashADWrapper serializes into the cache.
 */
package com.velviria.almanac.main.splash.bean;

public class SplashAdBean {

    /**
     * Top-level response status; SplashADService replaces the cached ad only when a response
     * reports 200.
     */
    public int status;
    public int showTime;//广告显示时长
    public long beginTime;//广告开始时间
    public long expiresTime;//广告结束时间
    public String image;//广告图片
    public String link;//广告链接
    /**
     * Read from "is_close"; when true, SplashADService stores the ad but does not download its
     * image.
     */
    public boolean closed;
    public int adId; //广告ID，用于区分不同的广告
    public String title; // 广告说明
    /**
     * Milliseconds, set from System.currentTimeMillis by SplashADService before each request.
     */
    public long reqTime; // 请求时间
    public String path; //下载成功后，在本地的地址路径
    public int reqCount;//请求次数，跨天清零


    @Override
    public String toString() {
        // The labels use the JSON key names rather than the field names.
        return "SplashADBean{" +
            "status=" + status +
            ", show_time=" + showTime +
            ", begin_time=" + beginTime +
            ", expires_time=" + expiresTime +
            ", img='" + image + '\'' +
            ", title='" + title + '\'' +
            ", link='" + link + '\'' +
            ", is_close=" + closed +
            ", id=" + adId +
            ", req_time=" + reqTime +
            ", path='" + path + '\'' +
            ", req_count=" + reqCount +
            '}';
    }

}
