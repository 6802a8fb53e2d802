package com.nornetor.thecamhi.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a text, as the account server keeps passwords and a camera keeps the account that owns it
 * (HiDataValue.userHead + md5 is the 22-character head of the camera's account string, see ShareQRDetCodeActivity).
 */
public class MD5Utils {

    /** The MD5 of the UTF-8 bytes of text: its first 13 lower-case hex digits. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.substring(0, 13);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
