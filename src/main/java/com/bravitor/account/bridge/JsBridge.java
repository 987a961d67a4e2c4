package com.bravitor.account.bridge;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bravitor.account.callback.CallbackParam;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Lets the page in a WebView call registered JsHandlers: the page calls
 * {@code YDBridge.call(name, dataJson)}; a handler answers through its AccountCallback, which runs
 * {@code method(param)} in the page. When a page has loaded, the page gets the event "YDBridgeReady".
 */
public class JsBridge {
    public static boolean debuggable;

    private final WebView webView;
    private final Map<String, JsHandler> handlers = new HashMap<String, JsHandler>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public JsBridge(WebView webView) {
        this.webView = webView;
        webView.addJavascriptInterface(this, "YDBridge");
    }

    public void register(JsHandler handler) {
        handlers.put(handler.getName(), handler);
    }

    /** Called by the page; runs the named handler on the main thread. */
    @JavascriptInterface
    public void call(final String name, final String data) {
        if (debuggable) {
            Log.d("JsBridge", "call " + name + " " + data);
        }
        final JsHandler handler = handlers.get(name);
        if (handler == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.handle(data, new AccountCallback() {
                    @Override
                    public void invoke(String method, CallbackParam param) {
                        String json = param == null || param.getJson() == null ? "" : param.getJson();
                        webView.loadUrl("javascript:" + method + "(" + JSONObject.quote(json) + ")");
                    }
                });
            }
        });
    }

    public void notifyPageFinished(String url) {
        if (debuggable) {
            Log.d("JsBridge", "page finished " + url);
        }
        webView.loadUrl("javascript:document.dispatchEvent(new Event('YDBridgeReady'))");
    }
}
