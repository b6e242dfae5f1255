/*
 * Base for services that process each start request on the main thread. onStartCommand forwards to
 * onStart, which posts the start id and intent to a Handler bound to the main looper. Its
 * handleMessage then calls the subclass's handleRequest. ApiRequestCallback ties an HTTP callback
 * to one start id and calls stopSelf with that id when the request finishes.
 */
package com.velviria.almanac.base.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.velviria.almanac.modelnterface.constant.CommonData;
import com.velviria.almanac.modelnterface.module.http.AbstractHttpCallback;

/**
 * App基础Service，子类必须实现{@linkplain #handleRequest(int, Intent)}方法。
 *
 * @see android.app.Service
 */
public abstract class ApiService extends Service implements CommonData {
    /**
     * Created in onCreate, which the system runs before any onStartCommand, so onStart always
     * finds it set.
     */
    private volatile ServiceHandler handler;
    private boolean redeliver;

    @Override
    public void onCreate() {
        super.onCreate();

        // The main looper means handleRequest runs on the UI thread, so long work there blocks the
        // UI.
        handler = new ServiceHandler(Looper.getMainLooper());
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // The start id travels in arg1 and the intent, which may be null, in obj.
        Message msg = handler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        handler.sendMessage(msg);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);
        // START_REDELIVER_INTENT is returned only when redeliver is true; otherwise
        // START_NOT_STICKY.
        return redeliver ? START_REDELIVER_INTENT : START_NOT_STICKY;
    }

    /**
     * 默认为空实现
     */
    @Override
    public void onDestroy() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 处理每次启动请求，在主线程中调用
     *
     * @param startId
     * @param intent
     */
    protected abstract void handleRequest(int startId, Intent intent);

    private final class ServiceHandler extends Handler {

        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            handleRequest(msg.arg1, (Intent) msg.obj);
        }
    }

    public class ApiRequestCallback extends AbstractHttpCallback {

        private int startId;

        public ApiRequestCallback(int startId, Context context) {
            super(context);
            this.startId = startId;
        }

        @Override
        public void onSuccess(String json) {

        }

        @Override
        public void onFinish() {
            super.onFinish();
            // stopSelf(startId) stops the service only if this is the most recent start id, so
            // overlapping requests keep it alive until the last one finishes.
            stopSelf(startId);
        }

    }
}
