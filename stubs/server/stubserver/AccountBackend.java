// Stand-in for the account and pay servers of the SDK com.bravitor.account (sign-in and billing are not rebuilt): plain answers computed from each request, accounts and orders in memory, orders never paid.
package stubserver;

import com.bravitor.account.security.Md5Digest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paths of http://user.paysdk.example/ (account) and http://pay.paysdk.example/ (pay), served on the
 * Backend's port: the SDK reaches both through the system property bravitor.server.
 * Account answers are {statusCode, content} (200 = done, else content is the message the SDK shows);
 * the two /api/v3 paths put their message under "message"; pay answers carry statusInfo.
 * Verification codes are not sent by SMS: each is printed on standard output.
 */
public class AccountBackend implements HttpHandler {
    private final Map<String, JSONObject> accounts = new HashMap<>(); // by userName
    private final Map<String, String> codes = new HashMap<>();        // tel -> last code sent
    private final Map<String, Integer> orders = new HashMap<>();      // orderId -> status, 0 unpaid (1 paid, 2 failed: never set here)
    private final Random random = new Random();
    private int nextUid = 10001;

    public static AccountBackend register(Backend backend) {
        AccountBackend server = new AccountBackend();
        for (String context : new String[] {"/usr/", "/common/", "/user/identity/", "/api/v3/user/", "/pay/"}) {
            backend.http().createContext(context, server);
        }
        return server;
    }

    // Test hooks: what the phone would receive, and what the server stored.

    public synchronized String sentCode(String tel) {
        return codes.get(tel);
    }

    /** A field of the account with this user name (or bound phone), "" when unset; null when there is no such account. */
    public synchronized String field(String userName, String key) {
        JSONObject account = find(userName);
        return account == null ? null : account.optString(key);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        Map<String, String> form = parseForm(read(exchange.getRequestBody()));
        if (exchange.getRequestURI().getRawQuery() != null) {
            form.putAll(parseForm(exchange.getRequestURI().getRawQuery()));
        }
        String type = "application/json";
        String body;
        try {
            if (path.equals("/pay/wap")) {
                type = "text/html";
                body = "<html><body><p>订单 " + form.get("orderId") + (orders.containsKey(form.get("orderId")) ? "：未支付" : "：不存在")
                        + "（测试服务，不收款）</p></body></html>";
            } else {
                body = answer(path, new JSONObject(form.containsKey("json") ? form.get("json") : "{}"), form, base).toString();
            }
        } catch (JSONException e) {
            body = "{\"statusCode\":400,\"content\":\"bad request\"}";
        }
        StringBuilder ascii = new StringBuilder(); // non-ASCII as \\u escapes: the SDK reads with the platform charset
        for (char c : body.toCharArray()) {
            ascii.append(c < 128 || type.equals("text/html") ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        }
        byte[] bytes = ascii.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String path, JSONObject req, Map<String, String> form, String base) throws JSONException {
        switch (path) {
            case "/usr/deviceActive.do":
            case "/pay/init.do":
                return form.containsKey("appID") && !form.get("appID").isEmpty() ? ok("ok") : fail(1001, "appID为空");
            case "/usr/registOne.do": {
                String name;
                do {
                    name = "yd" + (100000 + random.nextInt(900000));
                } while (accounts.containsKey(name));
                String code = code(8); // the recovery code: kept as its MD5, as the login form sends a typed password
                newAccount(name, Md5Digest.md5(code), "");
                return ok(new JSONObject().put("userName", name).put("passwd", code));
            }
            case "/usr/regist.do": {
                String name = req.optString("userName");
                if (name.isEmpty() || req.optString("passwd").isEmpty()) return fail(1001, "账号和密码不能为空");
                if (accounts.containsKey(name)) return fail(1002, "账号已存在");
                if (!req.optString("passwd").equals(req.optString("checkPass"))) return fail(1003, "两次输入的密码不一致");
                return ok(publicInfo(newAccount(name, req.optString("passwd"), "")));
            }
            case "/usr/login.do": {
                JSONObject account = find(req.optString("userName"));
                String passwd = req.optString("passwd"); // as kept, or (the SDK's own login after a quick register) before its MD5
                if (account == null || !(account.getString("passwd").equals(passwd) || account.getString("passwd").equals(Md5Digest.md5(passwd)))) {
                    return fail(1004, "账号或密码错误");
                }
                return ok(publicInfo(account).put("identitySwitch", account.getString("realName").isEmpty()));
            }
            case "/common/sendVerifyCode.do":
                if (req.optString("tel").isEmpty()) return fail(1001, "手机号不能为空");
                sendCode(req.optString("tel"));
                return ok("验证码已发送");
            case "/usr/resetPasswd.do": {
                JSONObject account = find(req.optString("tel"));
                if (!checkCode(req.optString("tel"), req.optString("verifyCode"))) return fail(1005, "验证码错误");
                if (account == null) return fail(1006, "该手机号未绑定账号");
                if (!req.optString("passwd").equals(req.optString("checkPass"))) return fail(1003, "两次输入的密码不一致");
                account.put("passwd", req.optString("passwd"));
                return ok(publicInfo(account)); // the account, as register answers: the SDK hands it to the game
            }
            case "/user/identity/submit.do": {
                JSONObject account = byUid(req.optString("uid"));
                int length = req.optString("identityNo").length();
                if (account == null) return fail(1007, "账号不存在");
                if (req.optString("realName").isEmpty() || (length != 15 && length != 18)) return fail(1008, "身份证格式不正确");
                account.put("realName", req.optString("realName")).put("identityNo", req.optString("identityNo"));
                return ok("实名认证成功");
            }
            case "/usr/bindGame.do": {
                JSONObject account = byUid(req.optString("uid"));
                if (account == null) return fail(1007, "账号不存在");
                account.put("gameUid", req.optString("gameUid"));
                return ok("绑定成功");
            }
            case "/api/v3/user/verify/code": {
                String tel = form.getOrDefault("tel", "");
                if (!tel.matches("1[3-9]\\d{9}")) return new JSONObject().put("statusCode", 1001).put("message", new JSONObject().put("text", "手机号格式不正确"));
                sendCode(tel);
                return new JSONObject().put("statusCode", 200).put("message", new JSONObject().put("text", "验证码已发送"));
            }
            case "/api/v3/user/register/phone": {
                String tel = form.getOrDefault("tel", "");
                if (!checkCode(tel, form.get("verifyCode"))) return new JSONObject().put("statusCode", 1005).put("message", new JSONObject().put("text", "验证码错误"));
                JSONObject account = find(tel);
                if (account == null) account = newAccount(tel, code(8), tel);
                return ok(new JSONObject().put("userName", account.getString("userName")).put("passwd", account.getString("passwd")));
            }
            case "/pay/payWays.do": {
                int amount = req.optInt("amount");
                if (amount <= 0) return new JSONObject().put("statusCode", 1009).put("statusInfo", "金额有误");
                JSONArray channels = new JSONArray()
                        .put(new JSONObject().put("pcode", "Z").put("name", "支付宝"))
                        .put(new JSONObject().put("pcode", "W").put("name", "微信"));
                return new JSONObject().put("statusCode", 200).put("amount", amount).put("content", channels);
            }
            case "/pay/submitOrder.do": {
                String orderId = req.optString("orderId");
                if (orderId.isEmpty() || req.optInt("amount") <= 0) return new JSONObject().put("statusCode", 1010).put("statusInfo", "订单参数有误");
                orders.put(orderId, 0);
                String payWay = req.optString("payCode");
                boolean weixin = payWay.equals("W");
                return new JSONObject().put("statusCode", 200)
                        .put("pay_channel", weixin ? "GLWX" : payWay).put("payWay", payWay).put("wapOrApp", weixin ? "WXWAP" : "WAP")
                        .put("url", base + "pay/wap?orderId=" + encode(orderId));
            }
            case "/pay/queryOrder.do": {
                String orderId = req.optString("orderId");
                JSONArray found = new JSONArray();
                if (orders.containsKey(orderId)) found.put(new JSONObject().put("orderId", orderId).put("status", String.valueOf(orders.get(orderId))));
                return new JSONObject().put("statusCode", 200).put("orders", found);
            }
            default:
                return fail(404, "未知接口 " + path);
        }
    }

    private JSONObject newAccount(String userName, String passwd, String tel) throws JSONException {
        JSONObject account = new JSONObject().put("uid", String.valueOf(nextUid++)).put("userName", userName)
                .put("passwd", passwd).put("tel", tel).put("realName", "");
        accounts.put(userName, account);
        return account;
    }

    /** By user name, or by the phone number bound to it. */
    private JSONObject find(String name) {
        if (accounts.containsKey(name)) return accounts.get(name);
        for (JSONObject account : accounts.values()) {
            if (!name.isEmpty() && name.equals(account.optString("tel"))) return account;
        }
        return null;
    }

    private JSONObject byUid(String uid) {
        for (JSONObject account : accounts.values()) {
            if (account.optString("uid").equals(uid)) return account;
        }
        return null;
    }

    private static JSONObject publicInfo(JSONObject account) throws JSONException {
        return new JSONObject().put("uid", account.getString("uid")).put("userName", account.getString("userName")).put("tel", account.getString("tel"));
    }

    private void sendCode(String tel) {
        String code = code(6);
        codes.put(tel, code);
        System.out.println("[AccountBackend] 验证码 " + tel + ": " + code);
    }

    /** A code serves once. */
    private boolean checkCode(String tel, String code) {
        return code != null && code.equals(codes.get(tel)) && codes.remove(tel) != null;
    }

    private String code(int length) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) {
            code.append((char) ('0' + random.nextInt(10)));
        }
        return code.toString();
    }

    private static JSONObject ok(Object content) throws JSONException {
        return new JSONObject().put("statusCode", 200).put("content", content);
    }

    private static JSONObject fail(int statusCode, String message) throws JSONException {
        return new JSONObject().put("statusCode", statusCode).put("content", message);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String encode(String text) throws JSONException {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (IOException e) {
            throw new JSONException(e.getMessage());
        }
    }
}
