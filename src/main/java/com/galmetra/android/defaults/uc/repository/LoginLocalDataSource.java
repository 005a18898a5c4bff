/*
 * Saves the logged-in user as Gson JSON under login_user_info and the auto-login flag under
 * auto_login; each save replaces the previous value.
 */
package com.galmetra.android.defaults.uc.repository;

import com.galmetra.android.defaults.app.mapper.UserInfo;
import com.galmetra.android.mc.storage.TbcSharedpreferences;
import com.google.gson.Gson;

/**
 * 登录用户保存在本机
 */
public class LoginLocalDataSource {

    public static void saveUserInfo(UserInfo userInfo) {
        TbcSharedpreferences.save("login_user_info", new Gson().toJson(userInfo));
    }

    public static void updateAutoLoginSp(boolean autoLogin) {
        TbcSharedpreferences.save("auto_login", autoLogin);
    }
}
