package com.fenroza.yunshang.mobile.utils;

/**
 * Small string tests and the inline markup ("[xx=value]text[/xx]") of chat texts.
 */
public class StringUtil {

    /** Opening tag of the inline markup: a two-letter code and a value, e.g. "[cl=0x7de6e2]". */
    private static final String CODE_REG = "\\[[a-zA-Z]{2}=[^\\[\\]]*\\]";

    /** null, or only blanks. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** null or "". */
    public static boolean empty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean notEmpty(String s) {
        return !empty(s);
    }

    /** null becomes "". */
    public static String doEmpty(String s) {
        return s == null ? "" : s;
    }

    /** A text as it is sent: one line, without blanks around it. */
    public static String dealContent(String s) {
        return doEmpty(s).replaceAll("[\\r\\n]+", " ").trim();
    }

    public static String getCodeReg() {
        return CODE_REG;
    }

    /** The text a reader sees: the markup tags taken out, the text inside them kept. */
    public static String appendUUBText(String s) {
        return doEmpty(s).replaceAll(CODE_REG, "").replaceAll("\\[/[a-zA-Z]{2}\\]", "");
    }

    /** Length in half-width places: a CJK character counts 2, any other 1. */
    public static int getChineseCount(String s) {
        int count = 0;
        for (int i = 0; i < doEmpty(s).length(); i++) {
            count += Character.UnicodeScript.of(s.charAt(i)) == Character.UnicodeScript.HAN ? 2 : 1;
        }
        return count;
    }

    /** "name@host/resource" gives "name"; a plain name is kept. */
    public static String getUserNameByJid(String jid) {
        int at = jid.indexOf('@');
        return at < 0 ? jid : jid.substring(0, at);
    }
}
