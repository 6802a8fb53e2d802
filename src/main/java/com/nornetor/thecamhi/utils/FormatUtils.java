package com.nornetor.thecamhi.utils;

/** Checks of what the user types in the account screens. */
public class FormatUtils {

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isMobile(String text) {
        return text != null && text.matches("1\\d{10}");
    }

    /** The rule string psw_hint1 tells: 6 to 16 letters and digits, with at least one of each. */
    public static boolean isStrongPassword(String password) {
        return password != null && password.matches("(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]{6,16}");
    }
}
