/*
 * Base for models that keep one RxJava subscription; detachModel unsubscribes it unless it is
 * unset or already unsubscribed.
 */
package com.galmetra.android.defaults.app.business.base;

import rx.Subscription;

public class BaseMVPModel {

    protected Subscription mSubscription;

    protected void detachModel() {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }
}
