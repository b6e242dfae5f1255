/*
 * Background job that refreshes the splash ad on each start and also kicks off the home ad load.
 * handleRequest reads the cached record from SplashAdCache. A record from another day triggers
 * requestSplash, which counts requests per day and calls the guide endpoint; a same-day record
 * without a local file goes to downloadSplashImage. handleResponse merges a 200 response with the
 * cached bookkeeping and starts a download only for a new ad that is not closed. The static
 * downloading flag is set while a transfer is pending, so stopIfNotDownloading leaves the service
 * running until a callback calls stopSelf.
 */
package com.velviria.almanac.main.splash.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velviria.almanac.base.api.AlmanacApi;
import com.velviria.almanac.base.service.ApiService;
import com.velviria.almanac.main.data.HomeAdHelper;
import com.velviria.almanac.main.splash.api.SplashADWrapper;
import com.velviria.almanac.main.splash.api.SplashAdCache;
import com.velviria.almanac.main.splash.bean.SplashAdBean;
import com.velviria.almanac.support.JsonUtils;
import com.velviria.almanac.util.storage.FileDirs;
import com.velviria.almanac.util.time.DateUtils;
import com.velviria.base.http.HttpManager;
import com.velviria.base.http.HttpRequest;
import com.velviria.base.http.error.HttpError;

import java.io.File;

import oms.mmc.util.DebugConfig;

import org.json.JSONObject;

public class SplashADService extends ApiService {

    static void logInfo(Object log) {
        DebugConfig.logInfo("[http] [ads] [splash]" + log);
    }

    /**
     * Static, so it is shared across service instances. It is true while an image download is
     * pending (until it succeeds or fails), and stopIfNotDownloading checks it.
     */
    static boolean downloading = false;

    @Override
    protected void handleRequest(int flags, Intent intent) {
        logInfo("begain splash ads");
        Context context = getBaseContext();

        //request home ad
        HomeAdHelper.loadHomeAd(context);

        SplashADWrapper wrapper = SplashAdCache.loadSplashData(context);
        if (!wrapper.isValid()) {
            requestSplash(context, wrapper);
        } else {
            logInfo("has valid splash");
            SplashAdBean splash = wrapper.mAdBean;
            if (DateUtils.isSameDay(splash.reqTime, System.currentTimeMillis())) {
                logInfo(" isSameDay");
                // A same-day record with an empty path means the image has not been saved yet, so
                // only the download is retried, not the request.
                if (TextUtils.isEmpty(splash.path)) {
                    logInfo("has none complete splash ads, now downloading..");
                    downloadSplashImage(wrapper);
                } else {
                    logInfo("splash ads path is ok");
                }
            } else {
                //because of day
                requestSplash(context, wrapper);
            }
        }
    }

    /*
     * 请求启动页接口
     */
    private void requestSplash(Context context, final SplashADWrapper wrapper) {
        logInfo("request new splash ads");
        SplashAdBean splash = wrapper.mAdBean;
        // On a new day the count restarts at 0; on the same day it goes up by one here and again
        // below before saving. For example, a stored 1 becomes 2, passes the limit check and is
        // saved as 3, while a stored 3 becomes 4 and returns with no request.
        if (DateUtils.isSameDay(splash.reqTime, System.currentTimeMillis())) {
            splash.reqCount += 1;
        } else {
            splash.reqCount = 0;
        }
        if (splash.reqCount > 3) {
            logInfo("request count more than 3 , so break.");
            return;
        }
        // Time and count are saved before the call, so they stick even if the request fails.
        splash.reqTime = System.currentTimeMillis();
        splash.reqCount += 1;
        SplashAdCache.saveSplashData(context, wrapper.toJson());
        AlmanacApi.requestGuide(context, new ApiRequestCallback(0, context) {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                handleResponse(context, wrapper, json);
            }
        });
    }

    final void handleResponse(Context context, SplashADWrapper wrapper, String json) {
        logInfo("handle response, json=>>" + json);
        JSONObject object = JsonUtils.parseJson(json);
        int status = object.optInt("status");
        // Any status other than 200 leaves the cache as it was.
        if (status != 200) {
            logInfo("handle response, status err, status=" + status);
            return;
        }
        SplashAdBean splash = wrapper.mAdBean;
        SplashADWrapper newWrapper = new SplashADWrapper();
        newWrapper.toBean(json);
        SplashAdBean newSplah = newWrapper.mAdBean;
        if (newSplah != null) {
            // 用新数据覆盖缓存时，带上之前的请求时间和次数
            newSplah.reqTime = splash.reqTime;
            newSplah.reqCount = splash.reqCount;
            // The same adId keeps the old local path, so the already-downloaded image is reused
            // rather than fetched again.
            if (splash.adId == newSplah.adId) {
                newSplah.path = splash.path;
            }
            //saveCache
            SplashAdCache.saveSplashData(context, newWrapper.toJson());

            // When the ad is closed or unchanged, nothing is downloaded. Otherwise the old file is
            // deleted, and the download works on a fresh read of the record just saved, whose path
            // is empty because the id changed.
            if (newSplah.closed || splash.adId == newSplah.adId) {
                logInfo("no response,becuse old image.");
            } else {
                logInfo("handle response, has new splash, delete old image.");
                SplashAdCache.deleteFile(splash.path);
                downloadSplashImage(SplashAdCache.loadSplashData(context));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logInfo("destroy");
    }

    private void downloadSplashImage(final SplashADWrapper wrapper) {
        logInfo("download splash image");
        final SplashAdBean splash = wrapper.mAdBean;
        final Context context = getBaseContext();
        // There is nothing to fetch without an image URL, and a non-empty path means a file is
        // already recorded. In both cases the flag is not set and stopSelf is not called.
        if (TextUtils.isEmpty(splash.image) || !TextUtils.isEmpty(splash.path)) {
            logInfo("splash image or path is null. image=" + splash.image + ", path=" + splash.path);
            return;
        }
        // The flag is set before the request, so a call to stopIfNotDownloading in the meantime
        // will not stop the service.
        downloading = true;
        String picDir = FileDirs.getImageDir(getBaseContext()).getAbsolutePath() + File.separator;
        // The file is named by the current millisecond, so successive downloads get distinct
        // files; handleResponse removes the previous one when the ad changes.
        final File file = new File(picDir + System.currentTimeMillis() + ".jpg");
        HttpRequest.Builder builder = new HttpRequest.Builder(splash.image);
        HttpManager.getInstance(context).download(builder.build(), file.getAbsoluteFile(), new ApiRequestCallback(0, context) {
            @Override
            public void onSuccess(String json) {
                // The path is recorded only after success, and the record is saved again so the
                // next start sees a complete ad.
                splash.path = file.getAbsolutePath();
                logInfo("downloaded splash, filepath=" + file.getAbsolutePath());
                SplashAdCache.saveSplashData(SplashADService.this.getBaseContext(), wrapper.toJson());
                downloading = false;
                SplashADService.this.stopSelf();
            }

            @Override
            public void onError(HttpError error) {
                super.onError(error);
                // A failed download ends too: path stays empty and the next start tries again.
                downloading = false;
                SplashADService.this.stopSelf();
            }
        });
    }

    /**
     * Stops the service only when no download is pending; because the flag is static, it reflects
     * any instance in this process.
     */
    public static void stopIfNotDownloading(Context context) {
        if (!downloading) {
            context.stopService(new Intent(context, SplashADService.class));
            DebugConfig.logInfo("[home] splashADService。。stop");
        }
    }

}
