package com.nornetor.thecamhi.utils;

/** The token a registration request carries ("Token" in UserReg). */
public class TokenUtils {

    /** An MD5 of the user name and the current time. */
    public static String getToken(String userName) {
        return MD5Utils.md5(userName + System.currentTimeMillis());
    }
}
