/*
 * Builds a POST body from the given params, url-encoded, or multipart when files are present. It
 * sends the body on OkHttp's threads through one shared client. Every outcome, a successful
 * answer's text, a non-2xx status or an I/O failure, is posted through a handler on the main
 * looper to the callback. The caller's original url goes back with it so one callback can tell its
 * requests apart.
 */
package com.zhy.http.okhttp.request;

import android.content.Context;
import android.os.Handler;

import com.fenroza.yunshang.mobile.config.ConfigManage;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a form (with files as multipart) off the main thread and hands the answer text, or the
 * exception, to the caller on the main thread, together with the url the caller gave.
 */
public class NetRequest {

    /**
     * One client for every NetRequest, visible across this package: 10 s to connect and 30 s to
     * read.
     */
    static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");

    private final MyInterface.NetRequestIterface callback;
    private final Handler mainHandler;

    public NetRequest(MyInterface.NetRequestIterface callback, Context context) {
        this.callback = callback;
        // Built from the context's main looper, so changeView and exception run on the UI thread
        // whatever thread OkHttp answers on.
        this.mainHandler = new Handler(context.getMainLooper());
    }

    /**
     * The url is sent to the backend setting (ConfigManage.toServer); files go as parts named
     * "file".
     */
    public void httpRequest(Map<String, ?> params, List<File> files, final String url) {
        RequestBody body;
        // Without files a plain url-encoded form is sent; a single file switches the whole body to
        // multipart, with each param becoming a text part.
        if (files == null || files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            // params must not be null, since both branches iterate it.
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                form.add(entry.getKey(), text(entry.getValue()));
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                multipart.addFormDataPart(entry.getKey(), text(entry.getValue()));
            }
            for (File file : files) {
                // Every file goes under the same part name "file", carrying its own file name and
                // a generic binary type.
                multipart.addFormDataPart("file", file.getName(), RequestBody.create(FILE_TYPE, file));
            }
            body = multipart.build();
        }
        Request request = new Request.Builder().url(ConfigManage.toServer(url)).post(body).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(null, e, url);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String text = response.body().string();
                    // A non-2xx answer also goes to exception, its code and body in the message,
                    // e.g. "HTTP 500: " followed by the text.
                    if (response.isSuccessful()) {
                        deliver(text, null, url);
                    } else {
                        deliver(null, new IOException("HTTP " + response.code() + ": " + text), url);
                    }
                } catch (IOException e) {
                    deliver(null, e, url);
                } finally {
                    // Closing in finally frees the connection on every path, including when
                    // reading the body throws.
                    response.close();
                }
            }
        });
    }

    /** A missing value goes as an empty field. */
    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * result is null exactly when e is set. The url handed back is the caller's own, not the
     * address ConfigManage.toServer made from it.
     */
    private void deliver(final String result, final Exception e, final String url) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (e == null) {
                    callback.changeView(result, url);
                } else {
                    callback.exception(e, url);
                }
            }
        });
    }
}
