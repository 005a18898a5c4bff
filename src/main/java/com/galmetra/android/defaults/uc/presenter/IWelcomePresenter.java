/*
 * Login ends in loginSuccess, loginFailure or needModifyPwd. The data loads that follow a login
 * end in the necessary or unnecessary callbacks, and failures carry an AppErrorInfo.
 */
package com.galmetra.android.defaults.uc.presenter;

import com.galmetra.android.defaults.app.business.domain.AppErrorInfo;

/**
 * WelcomeModel 的回调
 */
public interface IWelcomePresenter {

    void loginSuccess();

    void loginFailure(AppErrorInfo appErrorInfo);

    // 服务端要求修改密码（20001）
    void needModifyPwd(String corpCode, String loginName, String password);

    void loadNecessaryDataSuccess();

    void loadNecessaryDataFailed(AppErrorInfo appErrorInfo);

    void loadUnnecessaryDataFailed(AppErrorInfo appErrorInfo);
}
