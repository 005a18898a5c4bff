/*
 * Presenter for the course survey screen: it shows progress and asks ElsEvaluateModel to load or
 * submit. On each outcome it hides progress before handing the survey, the success or the error to
 * the view.
 */
package com.galmetra.android.defaults.els.presenter;

import com.galmetra.android.defaults.app.business.domain.AppErrorInfo;
import com.galmetra.android.defaults.els.domain.OpenCourseAnswerItem;
import com.galmetra.android.defaults.els.domain.OpenCourseSurvey;
import com.galmetra.android.defaults.els.model.ElsEvaluateModel;
import com.galmetra.android.defaults.els.view.ElsEvaluateView;

import java.util.List;

/**
 * 满意度调查：取题、提交评分和答案
 */
public class ElsEvaluatePresenter {

    private ElsEvaluateView view;
    private ElsEvaluateModel model;

    public ElsEvaluatePresenter(ElsEvaluateView view) {
        this.view = view;
        this.model = new ElsEvaluateModel(this);
    }

    public void getCourseSurvey(String courseId) {
        view.showProgress();
        model.getCourseSurvey(courseId);
    }

    public void submit(String courseId, float score, List<OpenCourseAnswerItem> answers) {
        view.showProgress();
        // Score and answers pass through unchanged; the model sends score as a query parameter.
        model.submit(courseId, score, answers);
    }

    public void getSurveySuccess(OpenCourseSurvey survey) {
        view.hideProgress();
        view.showSurvey(survey);
    }

    public void submitSuccess() {
        view.hideProgress();
        view.submitSuccess();
    }

    public void failed(AppErrorInfo appErrorInfo) {
        view.hideProgress();
        // Loading and submitting share this one failure path.
        view.showErrorMessage(appErrorInfo);
    }
}
