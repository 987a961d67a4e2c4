/*
 * Robolectric test of NetRequest against a local JDK HttpServer on a free port. The server's
 * address is put in the system property named by ConfigManage.SERVER_KEY. The request URLs name
 * other hosts, so their arrival at this server shows that the configured server is the one used.
 * The server records each path and body and answers 500 for paths ending in /broken. Callbacks
 * land in calls, and awaitCalls drains the paused main looper until they arrive.
 */
package com.zhy.http.okhttp.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenroza.yunshang.mobile.config.ConfigManage;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetRequestTest {

    private HttpServer server;
    /**
     * Synchronized because the server's handler threads append to it.
     */
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Only callbacks write here, and they assert they run on the main looper.
     */
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the property below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0; ) {
                body.write(b);
            }
            // For example, "/invoke/user/get_nickname Token=t1", where the parameter map arrives
            // form-encoded in the body.
            received.add(exchange.getRequestURI().getPath() + " " + body);
            boolean fail = exchange.getRequestURI().getPath().endsWith("/broken");
            byte[] answer = (fail ? "down" : "{\"errno\":0}").getBytes("UTF-8");
            exchange.sendResponseHeaders(fail ? 500 : 200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        System.setProperty(ConfigManage.SERVER_KEY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        // Cleared so the address does not reach tests run later in the same JVM.
        System.clearProperty(ConfigManage.SERVER_KEY);
        server.stop(0);
    }

    private void awaitCalls(int count) throws InterruptedException {
        // This waits up to 200 × 25 ms = 5 s. On timeout it returns quietly, and the following
        // calls.get fails instead.
        for (int i = 0; i < 200 && calls.size() < count; i++) {
            Thread.sleep(25);
            // Robolectric's main looper does not run posted tasks by itself, so callbacks posted
            // from the network thread run only here.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void answersAndErrorsReachTheCallerOnTheMainThread() throws Exception {
        MyInterface.NetRequestIterface callback = new MyInterface.NetRequestIterface() {
            @Override
            public void changeView(String result, String tag) {
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                calls.add("answer " + result + " " + tag);
            }

            @Override
            public void exception(Exception e, String tag) {
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                calls.add("error " + tag);
            }
        };
        NetRequest request = new NetRequest(callback, RuntimeEnvironment.getApplication());
        String url = "http://203.0.113.10:9301/invoke/user/get_nickname";
        request.httpRequest(Collections.singletonMap("Token", "t1"), null, url);
        awaitCalls(1);
        // The tag passed back is the full request URL.
        assertEquals("answer {\"errno\":0} " + url, calls.get(0));
        assertEquals("/invoke/user/get_nickname Token=t1", received.get(0));

        String broken = "http://203.0.113.1:9301/invoke/user/broken";
        request.httpRequest(Collections.singletonMap("Token", "t1"), null, broken);
        awaitCalls(2);
        // The 500 status is expected to arrive as exception, with the same URL as its tag.
        assertEquals("error " + broken, calls.get(1));
    }
}
