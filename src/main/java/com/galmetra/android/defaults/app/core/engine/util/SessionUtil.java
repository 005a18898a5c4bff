/*
 * Logs in with company code, login name and password and stores the returned session id in
 * MainApplication, where ServiceManager's interceptor picks it up for later requests.
 */
package com.galmetra.android.defaults.app.core.engine.util;

import com.galmetra.android.defaults.MainApplication;
import com.galmetra.android.defaults.app.core.net.util.RxJavaUtil;
import com.galmetra.android.defaults.app.core.net.util.ServiceManager;
import com.galmetra.android.defaults.uc.api.UcService;

import rx.Observable;
import rx.functions.Func1;

public class SessionUtil {

    /**
     * 用户名密码登录，保存会话 id
     */
    public static Observable<String> getSessionId(String corpCode, String loginName, String password) {
        return ServiceManager.getService(UcService.class).login(corpCode, loginName, password)
                .compose(RxJavaUtil.<String>applySchedulersAndHandleError())
                .map(KEEP_SESSION);
    }

    /**
     * Shared with SsoSessionUtil; runs on the main thread before the subscriber's onNext receives
     * the same id.
     */
    static final Func1<String, String> KEEP_SESSION = new Func1<String, String>() {
        @Override
        public String call(String sessionId) {
            MainApplication.setSessionId(sessionId);
            return sessionId;
        }
    };
}
