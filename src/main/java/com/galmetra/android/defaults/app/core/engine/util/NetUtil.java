/*
 * Asks UcService which host serves a company code and switches AppEnvConstants.host to it.
 */
package com.galmetra.android.defaults.app.core.engine.util;

import com.galmetra.android.defaults.app.business.constants.AppEnvConstants;
import com.galmetra.android.defaults.app.core.net.util.RxJavaUtil;
import com.galmetra.android.defaults.app.core.net.util.ServiceManager;
import com.galmetra.android.defaults.uc.api.UcService;

import rx.Observable;
import rx.functions.Func1;

public class NetUtil {

    /**
     * 向后端查询企业所在的服务器，之后的请求都发往它
     */
    public static Observable<String> getHostNameByCorpcode(String corpCode) {
        return ServiceManager.getService(UcService.class).getHostName(corpCode)
                .compose(RxJavaUtil.<String>applySchedulersAndHandleError())
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String host) {
                        // Runs on the main thread after observeOn, and only when subscribed.
                        // Services from ServiceManager.getService created after this use the new
                        // host; ones created before keep their old base URL.
                        AppEnvConstants.host = host;
                        return host;
                    }
                });
    }
}
