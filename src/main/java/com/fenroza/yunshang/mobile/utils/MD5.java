/*
 * Hashes text with MD5 through a single shared instance.
 */
package com.fenroza.yunshang.mobile.utils;

import java.security.MessageDigest;

public class MD5 {

    private static final MD5 INSTANCE = new MD5();

    public static MD5 getInstance() {
        return INSTANCE;
    }

    /** MD5 of the UTF-8 text, as 32 lower-case hex digits. */
    public String createMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking keeps each byte in 0-255, so a byte of -1 prints as ff.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Missing MD5 or UTF-8 support becomes an unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
