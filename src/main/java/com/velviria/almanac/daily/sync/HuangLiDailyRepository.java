/*
 * Serves the daily list to a caller's HttpCallback, first from the local cache and then from the
 * server when the cache has no current entry for today. requestRemote fetches at most once an hour
 * and not while isRequesting is set. It syncs praise states into the database, trims the list to
 * seven entries, reports to the callback and preloads images. A caller can therefore get onSuccess
 * and onFinish twice: once for the cache and once for the server. uploadPraises posts praise
 * states separately and ignores the reply.
 */
package com.velviria.almanac.daily.sync;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.view.View;

import com.velviria.almanac.util.date.DateUtils;
import com.velviria.almanac.common.JsonHelper;
import com.velviria.almanac.common.PreferenceHelper;
import com.velviria.almanac.daily.bean.DailyPraiseBean;
import com.velviria.almanac.daily.bean.HuangLiDailyList;
import com.velviria.almanac.thirdlibrary.imageloader.ImageLoaderHelper;
import com.velviria.base.http.HttpCallback;
import com.velviria.base.http.HttpManager;
import com.velviria.base.http.HttpRequest;
import com.velviria.base.http.error.HttpError;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.app.almanac.home.huangli.daily.bean.HuangLiDailyBean;

/**
 * 皇历每日一签
 */

public class HuangLiDailyRepository {

    // 服务器地址
    private static final String BASE_URL = buildBaseUrl();
    private static final String CONTENTS_URL = BASE_URL + "contents";
    private static final String PRAISES_URL = BASE_URL + "praises";

    // 是否请求中
    private boolean isRequesting = false;

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * runs only once, so exactly one instance is built.
     */
    private static class SingletonHolder {
        private static final HuangLiDailyRepository INSTANCE = new HuangLiDailyRepository();
    }

    private HuangLiDailyRepository() {
    }

    public static HuangLiDailyRepository getInstance() {
        return HuangLiDailyRepository.SingletonHolder.INSTANCE;
    }

    private static String buildBaseUrl() {
        return "https://api.almanac.example/api/v3/daily/";
    }

    /**
     * 加载每日一签列表
     */
    public void loadDailyList(Context context, String tag, final HttpCallback<HuangLiDailyList> callback) {
        // 从缓存中读取
        List<HuangLiDailyBean> dailys = DailyCache.loadCachedDaily(context);

        if (dailys != null && dailys.size() > 0) {
            // 如果缓存中有数据的话
            HuangLiDailyList cachedList = new HuangLiDailyList();
            cachedList.setCode(200);
            cachedList.setData(dailys);
            callback.onSuccess(cachedList);
            callback.onFinish();

            // 如果今天还没有 isToday 的内容，才需要去网络请求
            HuangLiDailyBean lastDaily = dailys.get(dailys.size() - 1);
            // The flag alone is not enough, because an entry flagged on an earlier day fails the
            // date test. time is multiplied by 1000 before the date check, so it is held in
            // seconds.
            boolean isToday = lastDaily.getIsToday() == 1
                    && DateUtils.isToday(lastDaily.getTime() * 1000L);

            if (!isToday) {
                // 拉数据
                requestRemote(context, tag, callback);
            }
        } else {
            if (callback != null) {
                // 先吐数据
                callback.onSuccess(null);
            }
            // Read before requestRemote so that onFinish is sent here only when this call started
            // no request, either because one was already running or because the hourly limit
            // skipped it. When this call does start a request, that request's own onFinish reports
            // the finish.
            boolean wasRequesting = isRequesting;
            // 拉数据
            requestRemote(context, tag, callback);
            if (callback != null && (wasRequesting || !isRequesting)) {
                callback.onFinish();
            }
        }
    }

    private void requestRemote(final Context context, Object tag, final HttpCallback<HuangLiDailyList> callback) {
        // 检查是否超过一个小时
        long lastReqTime = PreferenceHelper.getLastDailyReqTime(context);
        // abs also measures a stored time that lies ahead of the current clock by its distance,
        // instead of producing a negative gap.
        long timeGap = Math.abs(lastReqTime - System.currentTimeMillis());

        // 60 * 60 * 1000 is one hour in milliseconds. A request made 30 minutes ago gives a gap of
        // 1,800,000, so nothing is sent and no callback fires.
        if (timeGap > 60 * 60 * 1000L && !isRequesting) {
            isRequesting = true;

            // 网络请求列表
            final HttpRequest.Builder builder = new HttpRequest.Builder(CONTENTS_URL);
            HttpManager.getInstance(context).request(
                    JsonHelper.getInstance(),
                    HuangLiDailyList.class,
                    builder.build(),
                    new HttpCallback<HuangLiDailyList>() {
                        @Override
                        public void onError(HttpError error) {
                            super.onError(error);

                            if (callback != null) {
                                callback.onError(error);
                            }
                        }

                        @Override
                        public void onSuccess(HuangLiDailyList data) {
                            super.onSuccess(data);

                            // syncPraiseState must run before trimToWeek because it sorts the list
                            // in place. The request time is recorded only for a non-empty reply,
                            // so an empty or failed reply lets the next load try again at once.
                            if (data != null && data.getData() != null && data.getData().size() > 0) {

                                // 保持点赞状态与数据库一致
                                DailyCache.syncPraiseState(context, data.getData());

                                // 记录请求时间
                                PreferenceHelper.recordDailyReqTime(context);

                                // 截取七天数据
                                data.setData(DailyCache.trimToWeek(data.getData()));

                                // 更新界面数据
                                if (callback != null) {
                                    callback.onSuccess(data);
                                }

                                // 预加载图片
                                preloadImages(data.getData());
                            } else {
                                if (callback != null) {
                                    callback.onSuccess(null);
                                }
                            }

                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();

                            if (callback != null) {
                                callback.onFinish();
                            }

                            // This is cleared after the caller's onFinish, so a load started
                            // inside that callback still sees a request in progress.
                            isRequesting = false;
                        }
                    },
                    tag);
        }
    }

    /**
     * 上传点赞列表
     */
    public void uploadPraises(final Context context, LongSparseArray<HuangLiDailyBean> listArray, Object tag) {
        if (listArray == null || context == null) {
            return;
        }

        // Fake entries are skipped, and nothing is sent unless at least one real entry remains.
        if (listArray.size() > 0) {
            // 网络请求列表
            List<DailyPraiseBean> praiseList = new ArrayList<>();
            for (int i = 0; i < listArray.size(); i++) {
                if (!listArray.valueAt(i).isFakeData()) {
                    praiseList.add(new DailyPraiseBean(listArray.valueAt(i).getDailyId(), listArray.valueAt(i).getIsPraise()));
                }
            }

            if (praiseList.size() > 0) {
                final HttpRequest.Builder builder = new HttpRequest.Builder(PRAISES_URL);
                builder.setMethod(1);
                // The whole list is sent as one JSON string in the list parameter.
                builder.addParam("list", JsonHelper.getInstance().toJson(praiseList));
                // With a null callback, neither the reply nor an error is reported.
                HttpManager.getInstance(context).send(builder.build(), null, tag);
            }
        }

    }

    /**
     * 预加载图片
     */
    private void preloadImages(List<HuangLiDailyBean> dailyList) {
        if (dailyList != null && dailyList.size() > 0) {
            for (HuangLiDailyBean bean : dailyList) {
                if (!TextUtils.isEmpty(bean.getImg())) {
                    // The listener only calls its superclass, so starting the load is the only
                    // effect.
                    ImageLoaderHelper.getInstance().loadImage(bean.getImg(), new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                        }
                    });
                }
            }
        }
    }

    /**
     * Requests from loadDailyList and uploadPraises are sent under their caller's tag, which is
     * what this cancels by.
     */
    public void cancelRequest(Context context, Object tag) {
        HttpManager.getInstance(context).cancel(tag);
    }
}
