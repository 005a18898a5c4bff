/*
 * Envelope every backend call returns; Gson fills the fields, and RxJavaUtil compares code with
 * SUCCESS before unwrapping result.
 */
package com.galmetra.android.defaults.app.core.net.domain;

/**
 * 服务端统一返回：code 1001 为成功
 */
public class ResponseModel<T> {

    public static final int SUCCESS = 1001;

    private int code;
    private String msg;
    private T result;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getResult() {
        return result;
    }
}
