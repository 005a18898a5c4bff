/*
 * Model that submits a before-course or after-course paper and reports the outcome back to
 * ElsBeforeCoursePresenter. The request runs on the schedulers applied by RxJavaUtil. Results
 * reach the presenter through submitSuccess, and errors through submitFailed.
 */
package com.galmetra.android.defaults.els.model;

import com.galmetra.android.defaults.app.business.base.BaseMVPModel;
import com.galmetra.android.defaults.app.core.engine.util.ThrowableUtil;
import com.galmetra.android.defaults.app.core.net.util.RxJavaUtil;
import com.galmetra.android.defaults.app.core.net.util.ServiceManager;
import com.galmetra.android.defaults.app.utils.LogUtil;
import com.galmetra.android.defaults.els.api.ElsService;
import com.galmetra.android.defaults.els.domain.OpenCourseAnswerItem;
import com.galmetra.android.defaults.els.domain.OpenCoursePaperSubmitResult;
import com.galmetra.android.defaults.els.presenter.ElsBeforeCoursePresenter;

import java.util.List;

import rx.Observer;

public class ElsBeforeCourseModel extends BaseMVPModel {

    private ElsBeforeCoursePresenter presenter;

    public ElsBeforeCourseModel(ElsBeforeCoursePresenter presenter) {
        this.presenter = presenter;
    }

    /** 交卷，服务器算分 */
    public void submitPaper(boolean before, String courseId, String userId, List<OpenCourseAnswerItem> answers) {
        ElsService service = ServiceManager.getService(ElsService.class);
        // The subscription is stored in the inherited mSubscription, replacing any earlier one.
        // The before flag chooses the endpoint: true calls submitBeforePaper, false calls
        // submitAfterPaper.
        mSubscription = (before ? service.submitBeforePaper(courseId, userId, answers)
                : service.submitAfterPaper(courseId, userId, answers))
                .compose(RxJavaUtil.<OpenCoursePaperSubmitResult>applySchedulersAndHandleError())
                .subscribe(new Observer<OpenCoursePaperSubmitResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are logged and converted to AppErrorInfo so the presenter can
                        // hide progress and show the cause.
                        LogUtil.error("submitPaper", e);
                        presenter.submitFailed(ThrowableUtil.throwableToAppErrorInfo(e));
                    }

                    @Override
                    public void onNext(OpenCoursePaperSubmitResult result) {
                        presenter.submitSuccess(result);
                    }
                });
    }
}
