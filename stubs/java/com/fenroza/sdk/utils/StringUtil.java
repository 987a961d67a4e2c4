// Stand-in for the maker's game SDK string helper (com.fenroza.sdk.utils.StringUtil).
package com.fenroza.sdk.utils;

public class StringUtil {
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
