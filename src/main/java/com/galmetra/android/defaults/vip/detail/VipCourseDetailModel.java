/*
 * Loads VIP course goods details and checks whether the user may load a course, and reports each
 * outcome to the presenter given at construction. Every request goes through RxJavaUtil's shared
 * scheduler and error transformer. Each resulting Subscription is kept in one
 * CompositeSubscription, so detachModel cancels all pending calls at once. A request started after
 * detach gets nothing back, because RxJava unsubscribes anything added to an already-unsubscribed
 * composite.
 */
package com.galmetra.android.defaults.vip.detail;

import com.galmetra.android.defaults.app.business.base.BaseMVPModel;
import com.galmetra.android.defaults.app.business.domain.AppErrorInfo;
import com.galmetra.android.defaults.app.core.engine.util.ThrowableUtil;
import com.galmetra.android.defaults.app.core.net.domain.ResponseModel;
import com.galmetra.android.defaults.app.core.net.util.RxJavaUtil;
import com.galmetra.android.defaults.app.core.net.util.ServiceManager;
import com.galmetra.android.defaults.els.api.ElsService;
import com.galmetra.android.defaults.els.domain.ElsCourseVerification;
import com.galmetra.android.defaults.vip.api.VipCourseService;
import com.galmetra.android.defaults.vip.domain.VipCourseDetailInfo;

import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class VipCourseDetailModel extends BaseMVPModel {
    /**
     * Receives every success and failure callback; it is set only in the constructor and never
     * replaced.
     */
    private VipCourseDetailPresenter mPresenter;

    /**
     * Holds every in-flight request, so no callback can reach the presenter once detachModel has
     * unsubscribed it.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();


    public VipCourseDetailModel(VipCourseDetailPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    protected void detachModel() {
        super.detachModel();
        // The check skips the call when the composite is already unsubscribed, so a second detach
        // does nothing extra.
        if (mCompositeSubscription != null && !mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription.unsubscribe();
        }
    }

    /**
     * Sends the caller's query map unchanged; the result goes to getGoodsInfoSuccess, and a null
     * item or an error goes to getGoodsInfoFail as a text message.
     */
    public void getGoodsInfo(Map<String, String> param) {
        VipCourseService courseService = ServiceManager.getService(VipCourseService.class);
        Subscription subscription = courseService.getGoodsInfo(param).compose(RxJavaUtil.applySchedulersAndHandleError())
                .subscribe(new Subscriber<VipCourseDetailInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the cause text of the converted AppErrorInfo is forwarded, so the
                        // presenter never sees the Throwable itself.
                        AppErrorInfo appErrorInfo = ThrowableUtil.throwableToAppErrorInfo(e);
                        mPresenter.getGoodsInfoFail(appErrorInfo.getCause());
                    }

                    @Override
                    public void onNext(VipCourseDetailInfo data) {
                        if (data != null) {
                            mPresenter.getGoodsInfoSuccess(data);
                        } else {
                            // A null item is reported as a failure with a fixed message, not
                            // passed on as success.
                            mPresenter.getGoodsInfoFail("数据异常");
                        }
                    }
                });
        mCompositeSubscription.add(subscription);

    }

    /**
     * secretProtected is passed straight to ElsService; a boxed null is forwarded as-is.
     */
    public void checkUserCanLoadCourse(String courseId, Boolean secretProtected) {
        ElsService elsService = ServiceManager.getService(ElsService.class);
        Observable<ResponseModel<ElsCourseVerification>> downloadObservable = elsService.checkUserCanLoadCourse(courseId, secretProtected);
        Subscription checkcourseSubscription = downloadObservable.compose(RxJavaUtil.applySchedulersAndHandleError()).subscribe(new Observer<ElsCourseVerification>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        AppErrorInfo appErrorInfo = ThrowableUtil.throwableToAppErrorInfo(e);
                        // Unlike getGoodsInfo, this forwards the whole AppErrorInfo rather than
                        // just its cause.
                        mPresenter.getcheckUserCanLoadCourseFailed(appErrorInfo);

                    }

                    @Override
                    public void onNext(ElsCourseVerification elsCourseVerification) {
                        // A null verification is dropped, so neither the success nor the failure
                        // callback fires for that response.
                        if (elsCourseVerification != null) {
                            mPresenter.getcheckUserCanLoadCourseSuccess(elsCourseVerification);
                        }
                    }
                });
        // Registered like getGoodsInfo's subscription so detachModel also cancels this check.
        mCompositeSubscription.add(checkcourseSubscription);
    }

}
