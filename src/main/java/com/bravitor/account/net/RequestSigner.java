/*
 * HMAC-SHA1 helpers. signHmacSha1 and signParams return the Base64 of an HMAC keyed with the
 * secret plus a trailing "&". hmacSha1Hex returns lowercase hex keyed with the bare secret, so the
 * two families give different results for the same key.
 */
package com.bravitor.account.net;

import com.bravitor.account.security.Base64Codec;
import com.bravitor.account.util.LogUtils;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class RequestSigner {

    public static String signHmacSha1(String content, String sKey) {
        final byte[] encryptData = hmacSha1Bytes(content, sKey);
        return toBase64(encryptData);
    }

    public static String signParams(String paramsWithAppId, String targetUrl, String jsonParams, String appSecrect) {
        // For example, ("appId=1", "url", "{}") gives "appId=1&url&{}" to sign.
        final String raw = paramsWithAppId + "&" + targetUrl + "&" + jsonParams;
        final byte[] encryptData = hmacSha1Bytes(raw, appSecrect);
        return toBase64(encryptData);

    }

    public static String toHex(byte[] buf) {
        StringBuilder result = new StringBuilder("");
        // A null or empty array gives null, not an empty string.
        if (buf == null || buf.length <= 0) {
            return null;
        }
        for (int i = 0; i < buf.length; i++) {
            String hex = Integer.toHexString(0xFF & buf[i]);
            // Pads single-digit bytes: 0x0A gives "a", written as "0a".
            if (hex.length() < 2) {
                result.append(0);
            }
            result.append(hex);
        }
        return result.toString();
    }

    public static String hmacSha1Hex(String input, String key) {
        final String type = "HmacSHA1";
        try {
            byte[] inputBytes = input.getBytes("UTF-8");
            byte[] keyBytes = key.getBytes("UTF-8");
            SecretKey secretKey = new SecretKeySpec(keyBytes, type);
            Mac mac = Mac.getInstance(type);
            mac.init(secretKey);
            // Any failure, such as an unknown algorithm, returns an empty string.
            return toHex(mac.doFinal(inputBytes)).toLowerCase();
        }
        catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String toBase64(final byte[] input) {
        final String output = Base64Codec.encode(input);
        // The signature is written to the debug log.
        LogUtils.debug("sign:" + output);
        return output;
    }

    /**
     * @param input
     *            加密前的明文
     * @param key
     *            密钥
     */
    private static byte[] hmacSha1Bytes(String input, String key) {
        final String type = "HmacSHA1";
        try {
            byte[] inputBytes = input.getBytes("UTF-8");
            // The key is the secret plus "&", so secret "s" signs with "s&".
            byte[] keyBytes = (key + "&").getBytes("UTF-8");
            SecretKey secretKey = new SecretKeySpec(keyBytes, type);
            Mac mac = Mac.getInstance(type);
            mac.init(secretKey);
            return mac.doFinal(inputBytes);
        }
        catch (Exception e) {
            e.printStackTrace();
            // On failure null is returned and passed on to toBase64.
            return null;
        }
    }

}
