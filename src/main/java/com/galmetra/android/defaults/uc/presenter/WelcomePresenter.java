/*
 * Drives the welcome screen between WelcomeActivity and WelcomeModel. login or ssoLogin shows
 * progress and starts the model, and the model answers through the IWelcomePresenter callbacks. A
 * successful login starts the app data loads. Only loadNecessaryDataSuccess hides progress and
 * opens the H5 home page; failures of optional loads are just logged.
 */
package com.galmetra.android.defaults.uc.presenter;

import com.galmetra.android.defaults.MainApplication;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.business.constants.AppEnvConstants;
import com.galmetra.android.defaults.app.business.constants.GlobalH5UrlDefine;
import com.galmetra.android.defaults.app.business.domain.AppErrorInfo;
import com.galmetra.android.defaults.app.utils.LogUtil;
import com.galmetra.android.defaults.app.utils.ResourcesUtils;
import com.galmetra.android.defaults.uc.model.WelcomeModel;
import com.galmetra.android.defaults.uc.view.WelcomeView;
import com.galmetra.android.mc.character.StringUtils;

public class WelcomePresenter implements IWelcomePresenter {

    private final WelcomeView mView;
    private final WelcomeModel mModel;
    // 登录完成后启动的加载在启动页关闭后继续，保存它们的结果
    private boolean mLoggedIn;

    public WelcomePresenter(WelcomeView view) {
        mView = view;
        mModel = new WelcomeModel(this);
    }

    public void login(String corpCode, String loginName, String password) {
        // The first empty field decides the hint, checked as corp code, then login name, then
        // password. For example, an empty corp code shows uc_corp_code_empty even when all three
        // are empty, and 0 means every field is present.
        int emptyHint = !StringUtils.isNotEmpty(corpCode) ? R.string.uc_corp_code_empty
                : !StringUtils.isNotEmpty(loginName) ? R.string.uc_login_name_empty
                : !StringUtils.isNotEmpty(password) ? R.string.uc_password_empty : 0;
        if (emptyHint != 0) {
            mView.showMessage(ResourcesUtils.getString(emptyHint));
            return;
        }
        mView.showProgress();
        mModel.getUserInfo(corpCode, loginName, password);
    }

    public void ssoLogin(String corpCode, String userId, String sign, Long timeStamp) {
        mView.showProgress();
        mModel.getSsoUserInfo(corpCode, userId, sign, timeStamp);
    }

    @Override
    public void loginSuccess() {
        // Set before the loads start, so close() no longer cancels them once the activity
        // finishes.
        mLoggedIn = true;
        // Starts the post-login loads. Progress stays visible until loadNecessaryDataSuccess or
        // loadNecessaryDataFailed arrives.
        mModel.getAppData();
        WelcomeModel.canShowImall();
        WelcomeModel.getVisibleMap();
        mModel.isShowLink();
    }

    @Override
    public void loginFailure(AppErrorInfo appErrorInfo) {
        mView.hideProgress();
        String data = appErrorInfo.getData();
        // Non-empty server detail in data is shown in place of the generic cause.
        mView.showMessage(StringUtils.isNotEmpty(data) ? data : appErrorInfo.getCause());
    }

    @Override
    public void needModifyPwd(String corpCode, String loginName, String password) {
        mView.hideProgress();
        mView.showMessage(ResourcesUtils.getString(R.string.uc_need_modify_pwd));
    }

    @Override
    public void loadNecessaryDataSuccess() {
        // The start-up image download begins before openHome, which closes this page.
        mModel.downloadStartUpImg();
        mView.hideProgress();
        // The home URL is protocol + host + H5 base path, with eln_session_id and corp_code read
        // from MainApplication at this moment.
        mView.openHome(GlobalH5UrlDefine.wxProtocol + AppEnvConstants.host + GlobalH5UrlDefine.wxBaseUrl
                + "?eln_session_id=" + MainApplication.getSessionId() + "&corp_code=" + MainApplication.getCorpCode());
    }

    @Override
    public void loadNecessaryDataFailed(AppErrorInfo appErrorInfo) {
        mView.hideProgress();
        mView.showErrorMessage(appErrorInfo);
    }

    @Override
    public void loadUnnecessaryDataFailed(AppErrorInfo appErrorInfo) {
        // Optional data: this only logs, with no progress change or message.
        LogUtil.debug("load unnecessary data failed", appErrorInfo.getCause());
    }

    public void close() {
        // Before login, the model is closed when the screen goes away. After login it stays open,
        // so the loads begun in loginSuccess can finish even though openHome finishes the
        // activity.
        if (!mLoggedIn) {
            mModel.close();
        }
    }
}
