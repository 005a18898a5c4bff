/*
 * Serializable user record held in MainApplication, which reads corpCode and userId from it for
 * the rest of the app.
 */
package com.galmetra.android.defaults.app.mapper;

import java.io.Serializable;

public class UserInfo implements Serializable {

    private String userId;
    private String userName;
    private String loginName;
    private String password;
    private String corpCode;
    private String faceUrl;
    /**
     * Long rather than long, so it is null until setLastLoginTime is called; there is no getter
     * here.
     */
    private Long lastLoginTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCorpCode() {
        return corpCode;
    }

    public void setCorpCode(String corpCode) {
        this.corpCode = corpCode;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setLastLoginTime(Long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }
}
