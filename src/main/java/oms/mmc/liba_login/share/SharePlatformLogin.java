/*
 * Runs a third-party platform login through the share SDK and delivers the user data to a
 * ShareCallback on the main thread. The caller sets the platform name and the listener, then calls
 * login. login clears any existing authorization, registers an action listener and asks the
 * platform for the user profile. SDK results for the user-info action become Messages sent to a
 * main-looper Handler, whose handleMessage calls the matching callback method. With an empty name
 * or a platform the SDK does not return, nothing happens and no callback fires.
 */
package oms.mmc.liba_login.share;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

public class SharePlatformLogin implements Handler.Callback {
    private Context context;
    private String platformName;
    private ShareCallback listener;
    /**
     * Bound to the main looper, so callbacks from the SDK's threads reach the ShareCallback on the
     * UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), this);

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public void setListener(ShareCallback listener) {
        this.listener = listener;
    }

    public void login(Context context) {
        this.context = context.getApplicationContext();

        if (!TextUtils.isEmpty(platformName)) {
            Platform weibo = ShareSDK.getPlatform(platformName);
            if (weibo != null) {
                //如果授权，就去掉
                if (weibo.isAuthValid()) {
                    // An existing authorization is removed so the user goes through authorization
                    // again.
                    weibo.removeAccount(true);
                }

                weibo.SSOSetting(false);
                weibo.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        // Only events for the user-info action are forwarded: complete becomes
                        // what 3, error what 2 and cancel what 1.
                        if (i == Platform.ACTION_USER_INFOR) {
                            Message msg = new Message();
                            msg.what = 3;
                            msg.arg2 = i;
                            // The platform name and the user data map travel together;
                            // handleMessage reads them at index 0 and 1.
                            msg.obj = new Object[]{platform.getName(), hashMap};
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        if (i == Platform.ACTION_USER_INFOR) {
                            Message msg = new Message();
                            msg.what = 2;
                            msg.arg2 = i;
                            msg.obj = throwable;
                            handler.sendMessage(msg);
                        }
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        if (i == Platform.ACTION_USER_INFOR) {
                            Message msg = new Message();
                            msg.what = 1;
                            msg.arg2 = i;
                            msg.obj = platform;
                            handler.sendMessage(msg);
                        }
                    }
                });
                weibo.showUser(null);//授权并获取用户信息
            }
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                // 取消
                if (listener != null) {
                    listener.onCancel();
                }
            } break;
            case 2: {
                // 失败
                Throwable throwable = (Throwable) msg.obj;
                // For example, a throwable with message timeout gives the text caught error:
                // timeout.
                String text = "caught error: " + throwable.getMessage();
                if (listener != null) {
                    listener.onError(text);
                }
                throwable.printStackTrace();

            } break;
            case 3: {
                //执行登录代码
                Object[] objs = (Object[]) msg.obj;
                String platform = (String) objs[0];
                HashMap<String, Object> res = (HashMap<String, Object>) objs[1];

                if (listener != null) {
                    listener.onComplete(platform, res);
                }

            } break;
        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing for
        // this plain Handler.
        return false;
    }

    /**
     * Called from handleMessage, so every method runs on the main thread; onComplete gets the
     * platform name and the user data map.
     */
    public interface ShareCallback {
        void onComplete(String platform, HashMap<String, Object> hashMap);
        void onError(String msg);
        void onCancel();
    }
}
