// Stand-in for the FirUpdater update check (com.sunfusheng.FirUpdater): asks the app's own backend for the newest version; downloads nothing.
package com.sunfusheng;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FirUpdater {
    public interface OnClickCancelListener {
        /** The app goes on: no newer version, or the update prompt was closed. */
        void onClickCancel(DialogInterface dialog);

        /** The backend answered with an error. */
        void onExit(String exitType);
    }

    public interface OnClickVideoListener {
        void onVideoUrl(String url);
    }

    private final Context context;
    private OnClickCancelListener cancelListener;
    private OnClickVideoListener videoListener;

    public FirUpdater(Context context) {
        this.context = context;
    }

    public void setOnClickCancelListener(OnClickCancelListener listener) {
        this.cancelListener = listener;
    }

    public void setOnClickVideoListener(OnClickVideoListener listener) {
        this.videoListener = listener;
    }

    /**
     * The token is ignored in this stub, as is appId below. The library uses the two to look up
     * the app's releases, while checkVersion here asks the given url instead.
     */
    public FirUpdater apiToken(String apiToken) {
        return this;
    }

    public FirUpdater appId(String appId) {
        return this;
    }

    /** GETs the url off the main thread; the listeners hear the answer on the main thread. */
    public void checkVersion(final String url) {
        new Thread() {
            @Override
            public void run() {
                String body;
                try {
                    body = get(url);
                } catch (IOException e) {
                    body = null;
                }
                final String answer = body;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onAnswer(answer);
                    }
                });
            }
        }.start();
    }

    /**
     * The answer is {"error": text} or {"errno": n, "result": [{"version_code", "new_version_msg", ...}],
     * "videoIP"?}; result may come as a string holding the array. No answer at all lets the app go on.
     */
    private void onAnswer(String answer) {
        if (answer == null) {
            cancelListener.onClickCancel(null);
            return;
        }
        try {
            JSONObject json = new JSONObject(answer);
            if (json.has("error")) {
                cancelListener.onExit(json.getString("error"));
                return;
            }
            int errno = json.getInt("errno");
            if (errno != 0) {
                cancelListener.onExit(String.valueOf(errno));
                return;
            }
            if (json.has("videoIP") && videoListener != null) {
                videoListener.onVideoUrl(json.getString("videoIP"));
            }
            JSONArray versions = new JSONArray(json.optString("result", "[]"));
            JSONObject newest = null;
            int newestCode = FirUpdaterUtils.getVersionCode(context);
            for (int i = 0; i < versions.length(); i++) {
                JSONObject version = versions.getJSONObject(i);
                if (version.getInt("version_code") > newestCode) {
                    newest = version;
                    newestCode = version.getInt("version_code");
                }
            }
            if (newest == null) {
                cancelListener.onClickCancel(null);
            } else {
                showUpdate(newest.optString("new_version_msg", newest.optString("version_description")));
            }
        } catch (JSONException e) {
            cancelListener.onExit(e.getMessage());
        }
    }

    private void showUpdate(String message) {
        new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        cancelListener.onClickCancel(dialog);
                    }
                })
                .show();
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
