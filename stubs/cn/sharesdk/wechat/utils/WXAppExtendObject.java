/*
 * Stand-in for the WeChat SDK's app-extend payload: the text the sending app attached.
 */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject {
    public String extInfo;
}
