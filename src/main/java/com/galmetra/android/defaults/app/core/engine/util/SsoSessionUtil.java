/*
 * Single sign-on counterpart of SessionUtil: UcService.ssoLogin turns the parameters into a
 * session id, which KEEP_SESSION stores in MainApplication. A non-success response reaches onError
 * as ResponseException and stores nothing.
 */
package com.galmetra.android.defaults.app.core.engine.util;

import com.galmetra.android.defaults.app.core.net.util.RxJavaUtil;
import com.galmetra.android.defaults.app.core.net.util.ServiceManager;
import com.galmetra.android.defaults.uc.api.UcService;

import rx.Observable;

public class SsoSessionUtil {

    /**
     * 单点登录：用户 id、签名和时间戳换取会话 id
     */
    public static Observable<String> getSessionId(String corpCode, String userId, String sign, Long timeStamp) {
        return ServiceManager.getService(UcService.class).ssoLogin(corpCode, userId, sign, timeStamp)
                .compose(RxJavaUtil.<String>applySchedulersAndHandleError())
                .map(SessionUtil.KEEP_SESSION);
    }
}
