/*
 * Downloads an APK through the system DownloadManager and opens the package installer once it
 * completes. onStartCommand registers downloadReceiver for completion broadcasts and passes the
 * name and URL extras to startDownload. startDownload enqueues the request and writes two
 * SharedPreferences entries keyed by the download id: a true marker and the saved file name. The
 * receiver acts only on ids that carry the marker, so downloads not enqueued here are ignored. It
 * builds an install intent from the stored name and then stops the service, and onDestroy
 * unregisters the receiver.
 */
package com.velviria.almanac.base.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.velviria.almanac.base.R;

import oms.mmc.file.FileNameUtil;
import oms.mmc.util.DebugConfig;

public class AlcDowloadApkService extends Service {
    /**
     * Assigned in onStartCommand before the receiver is registered, because the receiver reads it
     * on every completion broadcast.
     */
    private SharedPreferences prefs;
    /**
     * Fetched lazily in startDownload; the receiver also uses it on Android N and later to resolve
     * the downloaded file's content URI.
     */
    private DownloadManager downloadManager;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent arrives when the system recreates a sticky service; this path registers no
        // receiver, which is why onDestroy tolerates IllegalArgumentException.
        if (intent == null) {
            return Service.START_REDELIVER_INTENT;
        } else {
            prefs = getSharedPreferences("downloadfile", Context.MODE_PRIVATE);

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            registerReceiver(downloadReceiver, intentFilter);
            String appNameData = intent.getStringExtra("ext_data");// app名字
            String url = intent.getStringExtra("ext_data_1");//下载路径
            startDownload(appNameData, url);
            // START_STICKY asks the system to recreate the service after it is killed, and that
            // restart delivers a null intent.
            return Service.START_STICKY;
        }
    }

    public void startDownload(String appName, String url) {
        if (downloadManager == null) {
            downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        }

        // A null or empty URL stops the service without enqueuing anything.
        if (TextUtils.isEmpty(url)) {
            stopSelf();
        } else {
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setAllowedOverRoaming(false); // default true
            request.allowScanningByMediaScanner();
            request.setVisibleInDownloadsUi(true); // default true

            request.setTitle(getString(R.string.alc_download_tip_title)); // 通知栏
            String appShowName;
            if (TextUtils.isEmpty(appName)) {
                appShowName = "应用";
            } else {
                appShowName = appName;
            }
            // The fixed default label is used when no app name was passed in the intent.
            request.setDescription(getString(R.string.alc_download_app_name, appShowName));

            request.setMimeType("application/vnd.android.package-archive");
            // a standard directory (Android 10 refuses others); shared storage ignores case, so the
            // installer's /sdcard/download path below finds the file
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, FileNameUtil.fromUrl(url) + ".apk");

            // The returned id is the key for both preference entries; for id 42 they are "42_file"
            // holding the ".apk" file name and "42" holding true.
            long id = downloadManager.enqueue(request);// 下载
            prefs.edit().putString(String.valueOf(id) + "_file", FileNameUtil.fromUrl(url) + ".apk")
                    .commit();
            // commit writes synchronously, so both entries are stored before this method returns.
            prefs.edit().putBoolean(String.valueOf(id), true).commit();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(downloadReceiver);
        } catch (IllegalArgumentException e) {
            // receiver was not registered (restarted without an intent)
        }
    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing extra yields -1, whose key "-1" is never written, so the lookup returns
            // false and nothing happens.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            Boolean download = prefs.getBoolean(String.valueOf(id), false);

            if (download) {
                DebugConfig.info("[download] onReceive id:" + id);
                try {
                    Intent intentUpdate = new Intent("android.intent.action.VIEW");
                    // When no file name is stored, the result is only logged and the service keeps
                    // running.
                    String filePath = prefs.getString(String.valueOf(id) + "_file", null);
                    if (filePath == null) {
                        DebugConfig.warn("[downlaod] path is null!");
                    } else {
                        String downlaodPath = "/sdcard/download/" + filePath;
                        Uri apkUri;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            apkUri = downloadManager.getUriForDownloadedFile(id);
                            intentUpdate.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            apkUri = Uri.parse("file://" + downlaodPath);
                        }
                        intentUpdate.setDataAndType(apkUri,
                                "application/vnd.android.package-archive");
                        // NEW_TASK is required to start an activity from a receiver's context.
                        intentUpdate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intentUpdate);// 安装
                        stopSelf();
                    }
                } catch (Exception e) {
                    // Any failure, such as no activity that can install the package, is printed
                    // and the service stops.
                    e.printStackTrace();
                    stopSelf();
                }
            }
        }
    };

}
