/*
 * Posts one file as a multipart form using one shared OkHttp client and reports the outcome to an
 * ApiListener on the main thread. upload builds and enqueues the request. The OkHttp callback
 * turns a failure, a failed body read or a non-success status into an HttpError, and deliver then
 * calls the listener in a fixed order.
 */
package oms.mmc.liba_login.http;

import android.os.Handler;
import android.os.Looper;

import com.velviria.base.http.HttpResponse;
import com.velviria.base.http.ServerSetting;
import com.velviria.base.http.error.HttpError;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Uploads a file as a multipart form (field "file", named by path); the answer comes on the main thread. */
public final class FileUploader {
    private static final FileUploader INSTANCE = new FileUploader();

    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private FileUploader() {
    }

    public static FileUploader getInstance() {
        return INSTANCE;
    }

    public void upload(File file, String url, String path, final ApiListener listener) {
        // The part's content comes from file, while its file name comes from path. The part is
        // always labelled image/jpeg, whatever the file holds.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", new File(path).getName(),
                        RequestBody.create(MediaType.parse("image/jpeg"), file))
                .build();
        Request request = new Request.Builder().url(ServerSetting.resolve(url)).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure has no status, so -1 is used as the error code and no
                // HttpResponse is delivered.
                deliver(null, new HttpError(-1, e.toString()), listener);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] data;
                try {
                    data = response.body().bytes();
                } catch (IOException e) {
                    deliver(null, new HttpError(-1, e.toString()), listener);
                    return;
                } finally {
                    // The response is closed in every case, once the body has been read or the
                    // read has failed.
                    response.close();
                }
                HttpResponse answer = new HttpResponse(response.code(), 0, data);
                // A non-success status still delivers the HttpResponse, and the error carries the
                // status plus the body decoded as UTF-8.
                deliver(answer, response.isSuccessful() ? null
                        : new HttpError(response.code(), new String(data, "UTF-8")), listener);
            }
        });
    }

    private void deliver(final HttpResponse answer, final HttpError error, final ApiListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // On the main thread the order is: onResponse when there is an answer, then
                // onSuccess with the body text or onError, then onFinish in every case.
                if (answer != null) {
                    listener.onResponse(answer);
                }
                if (error == null) {
                    listener.onSuccess(new String(answer.data));
                } else {
                    listener.onError(error);
                }
                listener.onFinish();
            }
        });
    }
}
