package com.nornetor.thecamhi.cloud.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/** URL encoding of the server's texts (UTF-8). */
public class URLEncodeing {

    /** The text with its %XX escapes and '+' decoded. */
    public static String toURLDecoder(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
