/*
 * After login, fetches the contact list from UcService and hands it to ContactsLocalDataSource.
 * The request runs on an io thread and results arrive on the main thread, so saveContacts runs
 * there.
 */
package com.galmetra.android.defaults.app.business.init;

import android.content.Context;

import com.galmetra.android.defaults.app.core.net.util.RxJavaUtil;
import com.galmetra.android.defaults.app.core.net.util.ServiceManager;
import com.galmetra.android.defaults.app.mapper.EimContacts;
import com.galmetra.android.defaults.app.utils.LogUtil;
import com.galmetra.android.defaults.uc.api.UcService;
import com.galmetra.android.defaults.uc.repository.ContactsLocalDataSource;

import java.util.List;

import rx.Observer;

/**
 * 登录后的初始化
 */
public class InitCenter {

    public static void initAfterLogin(Context context) {
        ServiceManager.getService(UcService.class).listContacts()
                .compose(RxJavaUtil.<List<EimContacts>>applySchedulersAndHandleError())
                .subscribe(new Observer<List<EimContacts>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure, including a non-success server code delivered as
                        // ResponseException, is only logged, and saveContacts is not called.
                        LogUtil.error("load contacts", e);
                    }

                    @Override
                    public void onNext(List<EimContacts> contacts) {
                        ContactsLocalDataSource.saveContacts(contacts);
                    }
                });
    }
}
