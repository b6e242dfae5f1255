/*
 * Declares the mall endpoints as Retrofit calls; each method returns a Call that does nothing
 * until it is executed or enqueued. The paths are relative, so they resolve against the base URL
 * of the Retrofit instance that creates this interface. Every argument goes into the query string,
 * including on the footprint/flush POST.
 */
package cn.jalranix.sdk.api.service;

import cn.jalranix.sdk.pojo.AppCate;
import cn.jalranix.sdk.pojo.CommListPojo;
import cn.jalranix.sdk.pojo.CommPojo;
import cn.jalranix.sdk.pojo.FeedbackData;
import cn.jalranix.sdk.pojo.FeedbackType;
import cn.jalranix.sdk.pojo.HomeAd;
import cn.jalranix.sdk.pojo.Item;
import cn.jalranix.sdk.pojo.ResultPojo;
import cn.jalranix.sdk.pojo.UnReadFeedback;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The mall's API as Retrofit calls, relative to Constants.BASE_URL.
 */
public interface ApiService2 {

    @GET("items/special")
    Call<CommPojo<Item>> getSpecialItems(@Query("item_id") String itemId);

    @GET("feedback/types")
    Call<CommListPojo<FeedbackType>> feedbackType();

    @GET("feedback")
    Call<CommPojo<FeedbackData>> getFeedback(@Query("page") int page, @Query("user_id") String userId);

    @GET("feedback/unread")
    Call<CommPojo<UnReadFeedback>> countUnreadFeedback(@Query("type") int type, @Query("user_id") String userId);

    @GET("apps/cats")
    Call<CommListPojo<AppCate>> getAppCats();

    @GET("footprint")
    Call<CommListPojo<Item>> getMyPath(@Query("min_time") String minTime, @Query("limit") int limit,
                                       @Query("user_id") String userId);

    @POST("footprint/flush")
    Call<ResultPojo> flushMyPath(@Query("user_id") String userId);

    @GET("ads/main")
    Call<CommPojo<HomeAd>> getMainAd();
}
