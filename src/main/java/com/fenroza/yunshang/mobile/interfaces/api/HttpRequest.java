/*
 * Sends form POST and plain GET requests with Apache HttpClient and returns the response body as
 * text, or null on a non-200 status. Both methods share the static JSESSIONID. It is sent as a
 * Cookie header when set and replaced from the client's cookie store after a 200 reply, which
 * keeps one server session across calls. Each call builds its own client with 10 s connect and
 * read timeouts and shuts its connection manager down in finally, so no connection is pooled
 * between requests.
 */
package com.fenroza.yunshang.mobile.interfaces.api;

import android.os.Build;
import android.util.Log;

import com.fenroza.yunshang.mobile.base.YunshangApplication;
import com.fenroza.yunshang.mobile.config.Sessions;
import com.fenroza.yunshang.mobile.utils.AppUtil;
import com.fenroza.yunshang.mobile.utils.UrlTokenUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpRequest {

    /**
     * request的 超时时间
     */
    private static final int REQUEST_TIMEOUT = 10 * 1000;//setting timeout in miliseconds
    /**
     * socket的 超时时间
     */
    private static final int SO_TIMEOUT = 10 * 1000;
    /**
     * Null until the first 200 reply that carries a JSESSIONID cookie; a reply without that cookie
     * leaves the old value in place.
     */
    public static String JSESSIONID = null;

    /**
     * Synchronized on the class, so POSTs run one at a time and the JSESSIONID read and write
     * around each one don't interleave with another POST.
     */
    public static synchronized String sendPostRequestFromHttpClient(String path,
                                                                    Map<String, String> params, String encoding)
            throws Exception {

        // op is used only for logging here; a missing op logs an empty path.
        String op = (params == null || params.get("op") == null) ? "" : params.get("op");
        Log.i("task", "begin to sendpost, path:" + op);
        //设置表单提交参数List保存POST参数
        List<NameValuePair> pairs = new ArrayList<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            pairs.add(new BasicNameValuePair(entry.getKey(), entry
                    .getValue()));
        }

        // visitor_id reaches the token only for the visitorLogin op; for every other op the token
        // gets null.
        String visitor_id = null;
        if ("visitorLogin".equals(params.get("op"))) {
            visitor_id = params.get("visitor_id");
        }
        // Besides the caller's params, each POST carries the token, device UUID, channel, SDK
        // level and a secure_src=android marker. A caller key with one of these names is sent
        // twice, since pairs is a list.
        pairs.add(new BasicNameValuePair("urlToken", UrlTokenUtil.createToken(
                params.get("op"), visitor_id)));
        pairs.add(new BasicNameValuePair("UUID", Sessions.UUID));
        // 渠道信息
        pairs.add(new BasicNameValuePair("AppChannel", AppUtil
                .getChannel(YunshangApplication.getAppContext())));
        //系統版本號
        pairs.add(new BasicNameValuePair("SdkVersion", android.os.Build.VERSION.SDK));
        //标志是否为Android安全请求
        pairs.add(new BasicNameValuePair("secure_src", "android"));


        // encoding sets the charset of the form body; the reply is always read as UTF-8 below.
        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs, encoding);
        // The sys header set next has the form <android><release>, for example <android><9>.
        HttpPost httpPost = new HttpPost(path);//设置路径
        //统一设置sys，标记安卓系统版本
        httpPost.setHeader("sys", "<android><" + Build.VERSION.RELEASE + ">");
        httpPost.setEntity(entity);
        if (null != JSESSIONID) {
            httpPost.setHeader("Cookie", "JSESSIONID=" + JSESSIONID);
        }

        // 设置网络超时参数
        HttpParams httpParameters = new BasicHttpParams();

        // 10 s to connect and 10 s without data on the socket; exceeding either makes execute
        // throw.
        HttpConnectionParams.setConnectionTimeout(httpParameters, REQUEST_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT);
        // An 8192-byte socket buffer, set only on the POST path.
        HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);

        // 发送POST请求
        DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
        try {

        // Exceptions from execute or from reading the body propagate to the caller after the
        // finally block shuts the client down.
        HttpResponse response = httpClient.execute(httpPost);//执行对象
        Log.i("task", "end to sendpost, path:" + op);
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) { //如果状态码为200，就是正确返回
            String result = EntityUtils.toString(response.getEntity(), "UTF-8");
            // The cookie store belongs to this new client, so it holds only cookies from this
            // exchange; the first JSESSIONID found is kept.
            List<Cookie> cookies = httpClient.getCookieStore().getCookies();//获取cookie
            for (int i = 0; i < cookies.size(); i++) {
                if ("JSESSIONID".equals(cookies.get(i).getName())) {
                    JSESSIONID = cookies.get(i).getValue();
                    break;
                }
            }
            return result;
        } else {
            // A non-200 status is logged and yields null, leaving JSESSIONID unchanged.
            Log.i("tag", "http statusCode" + response.getStatusLine().getStatusCode());
            return null;
        }
        } finally {
            // Shutting down here releases the connection even when execute or body reading throws.
            httpClient.getConnectionManager().shutdown();
        }

    }

    /**
     * Sends no parameters of its own and no headers besides the session cookie, so the URL must
     * already hold any query string.
     */
    public static String sendGetRequestFromHttpClient(String url)
            throws Exception {
        Log.i("tag", "begin to sendget, path:" + url);
        // 发送GET请求
        HttpGet httpRequest = new HttpGet(url);//使用Get去请求
        if (null != JSESSIONID) {
            httpRequest.setHeader("Cookie", "JSESSIONID=" + JSESSIONID);
        }
        HttpParams httpParameters = new BasicHttpParams();

        // 设置连接超时和 Socket 超时
        HttpConnectionParams.setConnectionTimeout(httpParameters, REQUEST_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT);

        DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
        try {
        HttpResponse httpResponse = httpClient.execute(httpRequest);
        Log.i("tag", "end to sendget, path:" + url);
        // Same 200-only result and JSESSIONID capture as the POST path, without logging the
        // failing status.
        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            String result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
            List<Cookie> cookies = httpClient.getCookieStore().getCookies();
            for (int i = 0; i < cookies.size(); i++) {
                if ("JSESSIONID".equals(cookies.get(i).getName())) {
                    JSESSIONID = cookies.get(i).getValue();
                    break;
                }
            }
            return result;
        } else {
            return null;
        }
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }
}
