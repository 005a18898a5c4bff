/*
 * Error record shown to the user. ThrowableUtil sets errorCode to the server code, "-1" for I/O
 * failures or "-2" otherwise; showErrorMessage toasts cause.
 */
package com.galmetra.android.defaults.app.business.domain;

public class AppErrorInfo {

    private String errorCode;
    private String cause;
    private String data;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
