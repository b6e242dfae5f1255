/*
 * Builds the shared Retrofit client for the SDK's HTTP services. Every request passes through an
 * OkHttp interceptor, which adds User-Agent and Referer headers, sets a content-type header and
 * rewrites the URL through ServerSetting.resolve before sending. The single instance comes from a
 * lazy holder class. Its Retrofit uses Constants.BASE_URL with Gson conversion, and callers get
 * typed service proxies from getService.
 */
package cn.jalranix.sdk.api;

import java.io.IOException;

import cn.jalranix.sdk.util.Constants;

import com.velviria.base.http.ServerSetting;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiClient {
    private static final String logTag = ApiClient.class.getSimpleName();
    public static final String BASE_URL = Constants.BASE_URL;
    /**
     * Static, so one interceptor chain exists per class load and is shared by the Retrofit of any
     * ApiClient instance.
     */
    private static OkHttpClient httpClient = new OkHttpClient.Builder()
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // The original request is never sent as it is: proceed receives a rebuilt copy
                    // whose URL is whatever ServerSetting.resolve returns for the old URL string.
                    // header() replaces an existing value, while addHeader() appends one.
                    Request request = chain.request();
                    // 在请求头中增加需要的数据并把最新的request返回
                    Response response = chain.proceed(request.newBuilder().addHeader("User-Agent", "ttgsdka/2.4.4.6")
                            .url(ServerSetting.resolve(request.url().toString()))
                            .addHeader("Referer", "ttgsdka/2.4.4.6")
                            .header("CONTENT_TYPE", "application/json")
                            .build());
                    return response;
                }
            })
            .build();
    /**
     * Relative paths in service interfaces resolve against BASE_URL, and Gson converts response
     * bodies into the pojo types those interfaces declare.
     */
    private final Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    public static ApiClient getInstance() {
        return ClientHolder.INSTANCE;
    }

    /**
     * 单例持有者，首次访问时才创建实例
     */
    static class ClientHolder {
        private static final ApiClient INSTANCE = new ApiClient();
    }


    /**
     * Returns a new proxy implementing tClass, built from the shared Retrofit on each call.
     */
    public <T> T getService(Class<T> tClass) {
        return retrofit.create(tClass);
    }
}
