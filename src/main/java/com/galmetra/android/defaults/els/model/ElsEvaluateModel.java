/*
 * Model behind the course survey: fetches the survey for a course and submits the rating with the
 * answers, sending results to ElsEvaluatePresenter. Both requests share the Failed subscriber
 * base, so every error takes one path: it is logged, then passed to presenter.failed. Each request
 * overwrites the inherited mSubscription.
 */
package com.galmetra.android.defaults.els.model;

import com.galmetra.android.defaults.app.business.base.BaseMVPModel;
import com.galmetra.android.defaults.app.core.engine.util.ThrowableUtil;
import com.galmetra.android.defaults.app.core.net.util.RxJavaUtil;
import com.galmetra.android.defaults.app.core.net.util.ServiceManager;
import com.galmetra.android.defaults.app.utils.LogUtil;
import com.galmetra.android.defaults.els.api.ElsService;
import com.galmetra.android.defaults.els.domain.OpenCourseAnswerItem;
import com.galmetra.android.defaults.els.domain.OpenCourseSurvey;
import com.galmetra.android.defaults.els.presenter.ElsEvaluatePresenter;

import java.util.List;

import rx.Subscriber;

public class ElsEvaluateModel extends BaseMVPModel {

    private ElsEvaluatePresenter presenter;

    public ElsEvaluateModel(ElsEvaluatePresenter presenter) {
        this.presenter = presenter;
    }

    public void getCourseSurvey(String courseId) {
        mSubscription = ServiceManager.getService(ElsService.class).getCourseSurvey(courseId)
                .compose(RxJavaUtil.<OpenCourseSurvey>applySchedulersAndHandleError())
                .subscribe(new Failed<OpenCourseSurvey>() {
                    @Override
                    public void onNext(OpenCourseSurvey survey) {
                        // Success hands the whole survey, including any earlier rating and
                        // answers, to the presenter.
                        presenter.getSurveySuccess(survey);
                    }
                });
    }

    public void submit(String courseId, float score, List<OpenCourseAnswerItem> answers) {
        mSubscription = ServiceManager.getService(ElsService.class).submitCourseSurvey(courseId, score, answers)
                .compose(RxJavaUtil.<Boolean>applySchedulersAndHandleError())
                .subscribe(new Failed<Boolean>() {
                    @Override
                    public void onNext(Boolean ok) {
                        // The emitted Boolean is not read; any value that arrives counts as
                        // success.
                        presenter.submitSuccess();
                    }
                });
    }

    /** 失败统一交给 presenter */
    private abstract class Failed<T> extends Subscriber<T> {
        /**
         * Failed is an inner class, so it reads the enclosing model's presenter; subclasses only
         * implement onNext, and completion needs no work.
         */
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            LogUtil.error("ElsEvaluateModel", e);
            presenter.failed(ThrowableUtil.throwableToAppErrorInfo(e));
        }
    }
}
