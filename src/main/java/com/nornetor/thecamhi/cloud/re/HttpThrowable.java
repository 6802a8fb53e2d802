package com.nornetor.thecamhi.cloud.re;

/**
 * The server answered, but with an error code or without data (as opposed to a network failure).
 */
public class HttpThrowable extends RuntimeException {

    public final int code;

    public HttpThrowable(int code, String message) {
        super(message);
        this.code = code;
    }
}
