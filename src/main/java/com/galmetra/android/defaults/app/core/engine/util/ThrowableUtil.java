/*
 * Maps any throwable from a request to an AppErrorInfo for display.
 */
package com.galmetra.android.defaults.app.core.engine.util;

import com.galmetra.android.defaults.app.business.domain.AppErrorInfo;
import com.galmetra.android.defaults.app.core.net.util.ResponseException;

import java.io.IOException;

public class ThrowableUtil {

    public static AppErrorInfo throwableToAppErrorInfo(Throwable e) {
        AppErrorInfo info = new AppErrorInfo();
        if (e instanceof ResponseException) {
            // e.g. ResponseException(1002, "x") gives errorCode "1002" and cause "x".
            info.setErrorCode(String.valueOf(((ResponseException) e).getCode()));
            info.setCause(e.getMessage());
        } else if (e instanceof IOException) {
            info.setErrorCode("-1");
            info.setCause("网络连接失败，请稍后重试");
        } else {
            info.setErrorCode("-2");
            // A null throwable still yields code "-2", with a null cause.
            info.setCause(e == null ? null : e.getMessage());
        }
        return info;
    }
}
