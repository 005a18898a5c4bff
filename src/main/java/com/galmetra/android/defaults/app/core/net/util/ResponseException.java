/*
 * Unchecked so it can be thrown from an RxJava map function; it carries the server's code.
 */
package com.galmetra.android.defaults.app.core.net.util;

/**
 * 服务端返回非成功 code 时的异常
 */
public class ResponseException extends RuntimeException {

    private final int code;

    public ResponseException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
