/*
 * Stand-in for the WeChat SDK's message: its media payload.
 */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    public Object mediaObject;
}
