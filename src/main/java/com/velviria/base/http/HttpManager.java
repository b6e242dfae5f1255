/*
 * Sends HttpRequest objects over one shared OkHttp client. For async calls, enqueue builds each
 * try with newCall and retries failed transport tries up to maxRetries times. It turns a 2xx body
 * into the callback's type with a BodyReader and posts the outcome through deliver. executeSync
 * makes the same tries but blocks the caller's thread. The caller's tag is set on every OkHttp
 * request for cancel to match, and deliver checks for cancellation again just before the callback
 * runs.
 */
package com.velviria.base.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.velviria.base.http.error.HttpError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends HttpRequests over OkHttp on its worker threads and hands every result to the callback on
 * the main thread. Each URL goes through ServerSetting first. A request is tagged so that
 * cancel(tag) stops it; a cancelled request reaches no callback.
 */
public class HttpManager {
    private static HttpManager instance;

    /**
     * Each try runs on a client derived from this one with newBuilder, which in OkHttp shares the
     * dispatcher, so cancel finds those calls through this client.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * All callbacks are posted to this handler, so they run on the main thread whichever worker
     * thread finished the call.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Turns the body of a 2xx answer into what the callback gets. */
    private interface BodyReader<T> {
        T read(byte[] data) throws Exception;
    }

    /**
     * Decodes the whole body as UTF-8 for the plain String requests.
     */
    private static final BodyReader<String> STRING_READER = new BodyReader<String>() {
        @Override
        public String read(byte[] data) throws Exception {
            return new String(data, "UTF-8");
        }
    };

    /**
     * The first call creates the single instance, and later calls return it whatever Context they
     * pass.
     */
    public static synchronized HttpManager getInstance(Context context) {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    /** The body comes back as a String. */
    public void request(HttpRequest request, StringCallback<String> callback, Object tag) {
        enqueue(request, STRING_READER, callback, tag);
    }

    /** The body is parsed by gson into type. */
    public <T> void request(final Gson gson, final Class<T> type, HttpRequest request,
                            StringCallback<T> callback, Object tag) {
        // A Gson parse failure thrown here reaches the callback as onError, carrying the
        // response's status code.
        enqueue(request, new BodyReader<T>() {
            @Override
            public T read(byte[] data) throws Exception {
                return gson.fromJson(new String(data, "UTF-8"), type);
            }
        }, callback, tag);
    }

    public <T> void requestBean(Gson gson, Class<T> type, HttpRequest request,
                                StringCallback<T> callback, Object tag) {
        request(gson, type, request, callback, tag);
    }

    public void requestString(HttpRequest request, StringCallback<String> callback, Object tag) {
        request(request, callback, tag);
    }

    /** Like request; the callback may be null when nobody waits for the answer. */
    public void send(HttpRequest request, StringCallback<String> callback, Object tag) {
        request(request, callback, tag);
    }

    public void execute(HttpRequest request, StringCallback<String> callback) {
        request(request, callback, null);
    }

    /**
     * Saves the body of the answer into file on a worker thread; onSuccess gets the file's path.
     */
    public void download(HttpRequest request, final File file, StringCallback<String> callback) {
        // Runs on an OkHttp worker thread once the whole body is in memory. An IOException from
        // mkdirs or from writing becomes onError with the HTTP status, not -1.
        enqueue(request, new BodyReader<String>() {
            @Override
            public String read(byte[] data) throws Exception {
                File dir = file.getParentFile();
                if (dir != null && !dir.exists() && !dir.mkdirs()) {
                    throw new IOException("cannot create " + dir);
                }
                // Replaces any existing content of the file, and close runs in finally even when
                // write throws.
                FileOutputStream out = new FileOutputStream(file);
                try {
                    out.write(data);
                } finally {
                    out.close();
                }
                return file.getAbsolutePath();
            }
        }, callback, null);
    }

    /**
     * Runs the request on the calling thread (never the main one) and returns the body of a 2xx
     * answer, or null when it failed.
     */
    public String executeSync(HttpRequest request, Object tag) {
        // Makes up to maxRetries + 1 tries, so the default maxRetries of 1 gives two. Only an
        // IOException moves on to the next try, and a non-2xx answer returns null at once.
        for (int attempt = 0; attempt <= request.maxRetries; attempt++) {
            Call call;
            try {
                call = newCall(request, tag, attempt);
            } catch (IllegalArgumentException e) {
                // OkHttp could not parse the URL, which would fail the same way on every try, so
                // no further tries are made.
                return null;
            }
            try {
                Response response = call.execute();
                try {
                    // The body is read before the finally block closes the response.
                    return response.isSuccessful() ? response.body().string() : null;
                } finally {
                    response.close();
                }
            } catch (IOException e) {
                // A call stopped by cancel(tag) ends the loop instead of being tried again.
                if (call.isCanceled()) {
                    return null;
                }
            }
        }
        return null;
    }

    /** Stops every queued or running request sent with this tag. */
    public void cancel(Object tag) {
        // Requests sent with a null tag, as execute and download send them, cannot be stopped
        // here.
        if (tag == null) {
            return;
        }
        // Both queued and running calls are searched. A cancelled call fails its isCanceled
        // checks, so no user callback runs for it.
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    private <T> void enqueue(final HttpRequest request, final BodyReader<T> reader,
                             final StringCallback<T> callback, final Object tag) {
        // Measured once before the first try, so costTime includes every retry and any time spent
        // queued.
        final long start = System.currentTimeMillis();
        Call first;
        try {
            first = newCall(request, tag, 0);
        } catch (IllegalArgumentException e) {
            // No Call exists yet, so deliver skips its cancel check and posts this error to any
            // non-null callback.
            deliver(null, callback, null, null, new HttpError(-1, e.getMessage()));
            return;
        }
        first.enqueue(new Callback() {
            // The same Callback object is handed to every retry, so this counter carries across
            // tries.
            private int attempt = 0;

            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) {
                    return;
                }
                // With maxRetries 1, the first failure sets attempt to 1 and enqueues a new call.
                // A second failure reaches deliver as code -1.
                if (attempt < request.maxRetries) {
                    attempt++;
                    newCall(request, tag, attempt).enqueue(this);
                    return;
                }
                deliver(call, callback, null, null, new HttpError(-1, e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                byte[] data;
                try {
                    data = response.body().bytes();
                } catch (IOException e) {
                    // A body that fails to read is handled like a transport failure, so it may be
                    // retried.
                    onFailure(call, e);
                    return;
                } finally {
                    // The response is closed before the status checks; code and message stay
                    // readable on the Response object.
                    response.close();
                }
                HttpResponse answer = new HttpResponse(response.code(),
                        System.currentTimeMillis() - start, data);
                // A non-2xx answer is not retried. Its body text becomes the message, or the
                // status reason phrase when the body is empty.
                if (!response.isSuccessful()) {
                    String text = new String(data, Charset.forName("UTF-8"));
                    deliver(call, callback, answer, null,
                            new HttpError(response.code(), text.isEmpty() ? response.message() : text));
                    return;
                }
                try {
                    // Because answer is set, onResponse still runs before onError when the reader
                    // throws, as on a parse or file-write failure.
                    deliver(call, callback, answer, reader.read(data), null);
                } catch (Exception e) {
                    deliver(call, callback, answer, null, new HttpError(response.code(), e.toString()));
                }
            }
        });
    }

    /** Posts onResponse, then onSuccess or onError, then onFinish to the main thread. */
    private <T> void deliver(final Call call, final StringCallback<T> callback, final HttpResponse answer,
                             final T result, final HttpError error) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // This is checked on the main thread, so a cancel made after the answer arrived
                // but before this runnable runs still silences every callback.
                if (call != null && call.isCanceled()) {
                    return;
                }
                if (answer != null) {
                    callback.onResponse(answer);
                }
                if (error == null) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(error);
                }
                // onFinish runs after both success and error.
                callback.onFinish();
            }
        });
    }

    /** Builds the call for one try; each repeat waits longer by the backoff factor. */
    private Call newCall(HttpRequest request, Object tag, int attempt) {
        // The timeout grows by a factor of (1 + backoffMultiplier) per repeat. Starting at 2500 ms
        // with a multiplier of 1.0, attempts 0, 1 and 2 get 2500, 5000 and 10000 ms.
        float timeout = request.timeoutMs;
        for (int i = 0; i < attempt; i++) {
            timeout += timeout * request.backoffMultiplier;
        }
        // The URL is resolved before parsing, so the local-server rewrite applies to every try.
        String url = ServerSetting.resolve(request.url);
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new IllegalArgumentException("bad url: " + url);
        }
        Request.Builder builder = new Request.Builder().tag(tag);
        // Any method value other than 1 is sent as GET.
        if (request.method == 1) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> param : request.params.entrySet()) {
                // Null values go out as empty strings, and all other values as String.valueOf.
                form.add(param.getKey(), param.getValue() == null ? "" : String.valueOf(param.getValue()));
            }
            builder.url(httpUrl).post(form.build());
        } else {
            HttpUrl.Builder query = httpUrl.newBuilder();
            for (Map.Entry<String, Object> param : request.params.entrySet()) {
                query.addQueryParameter(param.getKey(), param.getValue() == null ? "" : String.valueOf(param.getValue()));
            }
            builder.url(query.build());
        }
        for (Map.Entry<String, String> header : request.headers.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        // Any fraction of a millisecond is truncated, and the one value is used for the connect,
        // read and write timeouts.
        long ms = (long) timeout;
        OkHttpClient timed = client.newBuilder()
                .connectTimeout(ms, TimeUnit.MILLISECONDS)
                .readTimeout(ms, TimeUnit.MILLISECONDS)
                .writeTimeout(ms, TimeUnit.MILLISECONDS)
                .build();
        return timed.newCall(builder.build());
    }
}
