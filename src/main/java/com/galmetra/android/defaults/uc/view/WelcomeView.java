/*
 * What WelcomePresenter needs from the welcome screen: progress, error and text messages, and
 * opening the home page URL.
 */
package com.galmetra.android.defaults.uc.view;

import com.galmetra.android.defaults.app.business.domain.AppErrorInfo;

public interface WelcomeView {

    void showProgress();

    void hideProgress();

    void showErrorMessage(AppErrorInfo appErrorInfo);

    void showMessage(String message);

    // 打开 H5 首页
    void openHome(String url);
}
