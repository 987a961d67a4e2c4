// Stand-in for MobTech's SMS verification service (cn.smssdk.SMSSDK): makes a random code, logs it and keeps it in CODES_BY_PHONE, checks a submitted code.
package cn.smssdk;

import android.util.Log;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {
    public static final int RESULT_COMPLETE = -1;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int EVENT_GET_VOICE_VERIFICATION_CODE = 8;
    private static final int RESULT_ERROR = 0;
    private static final String TAG = "SMSSDK";

    /** The last code sent to each phone number: what the user would read in the text message. */
    public static final Map<String, String> CODES_BY_PHONE = new ConcurrentHashMap<String, String>();

    /** Country id, name and dialling code, as the country page lists them. */
    public static final String[][] COUNTRIES = {
            {"42", "中国", "86"}, {"43", "中国香港", "852"}, {"44", "中国澳门", "853"},
            {"45", "中国台湾", "886"}, {"1", "美国", "1"}, {"2", "日本", "81"}, {"3", "韩国", "82"}};

    private static final List<EventHandler> HANDLERS = new CopyOnWriteArrayList<EventHandler>();
    private static final SecureRandom RANDOM = new SecureRandom();

    public static void registerEventHandler(EventHandler handler) {
        if (handler != null) {
            HANDLERS.add(handler);
        }
    }

    public static void unregisterEventHandler(EventHandler handler) {
        HANDLERS.remove(handler);
    }

    public static void getVerificationCode(String zone, String phone) {
        getVerificationCode(zone, phone, null, null);
    }

    /** Sends a new 4-digit code to the phone; the "message" is the log line and CODES_BY_PHONE. */
    public static void getVerificationCode(String zone, String phone, String templateCode, Object sendMessageHandler) {
        if (phone == null || phone.trim().isEmpty()) {
            afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, error(603, "手机号码不能为空"));
            return;
        }
        String code = String.format("%04d", RANDOM.nextInt(10000));
        CODES_BY_PHONE.put(phone, code);
        Log.i(TAG, "verification code for +" + zone + " " + phone + ": " + code);
        afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, phone);
    }

    public static void submitVerificationCode(String zone, String phone, String code) {
        String sent = phone == null ? null : CODES_BY_PHONE.get(phone);
        if (sent != null && sent.equals(code)) {
            afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, phone);
        } else {
            afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, error(468, "验证码错误"));
        }
    }

    /** {name, dialling code} of a country id, or null for an unknown id. */
    public static String[] getCountry(String id) {
        for (String[] country : COUNTRIES) {
            if (country[0].equals(id)) {
                return new String[]{country[1], country[2]};
            }
        }
        return null;
    }

    private static Throwable error(int status, String detail) {
        return new Throwable("{\"status\":" + status + ",\"detail\":\"" + detail + "\"}");
    }

    private static void afterEvent(int event, int result, Object data) {
        for (EventHandler handler : HANDLERS) {
            handler.afterEvent(event, result, data);
        }
    }
}
