package com.bravitor.account.util;

public class RegexUtil {

    /** A mainland mobile number: 11 digits starting 13-19. */
    public static boolean isValidPhone(String phone) {
        return phone.matches("1[3-9]\\d{9}");
    }
}
