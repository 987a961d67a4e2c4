package com.zhy.http.okhttp.post;

import android.os.Handler;
import android.os.Looper;

import com.fenroza.yunshang.mobile.config.ConfigManage;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A form POST in a few calls: OkUtil.post().url(u).addParam(k, v).execute(callback). The url is
 * sent to the backend setting; the answer is read from JSON into the callback's type.
 */
public class OkUtil {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private String url;
    private final FormBody.Builder form = new FormBody.Builder();

    public static OkUtil post() {
        return new OkUtil();
    }

    public OkUtil url(String url) {
        this.url = url;
        return this;
    }

    public OkUtil addParam(String key, Object value) {
        form.add(key, value == null ? "" : String.valueOf(value));
        return this;
    }

    /** Sends and leaves the answer unread. */
    public void execute() {
        execute(null);
    }

    /**
     * Sends; on the main thread the callback then gets onSuccess with the answer, onFinish when
     * the answer's errno is not 0, or onError when the request or the reading failed.
     */
    public <T> void execute(final ResultCallback<T> callback) {
        Request request = new Request.Builder().url(ConfigManage.toServer(url)).post(form.build()).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                error(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (callback == null) {
                    response.close();
                    return;
                }
                try {
                    String text = response.body().string();
                    response.close();
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + ": " + text);
                    }
                    if (new JSONObject(text).optInt("errno", 0) != 0) {
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFinish();
                            }
                        });
                        return;
                    }
                    final T result = new Gson().fromJson(text, callback.getType());
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (Exception e) {
                    error(callback, e);
                }
            }
        });
    }

    private static void error(final ResultCallback<?> callback, final Exception e) {
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(e);
            }
        });
    }
}
