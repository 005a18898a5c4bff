/*
 * Callback contract for the satisfaction survey screen: progress indicator, error display, showing
 * the loaded survey and confirming a successful submit.
 */
package com.galmetra.android.defaults.els.view;

import com.galmetra.android.defaults.app.business.domain.AppErrorInfo;
import com.galmetra.android.defaults.els.domain.OpenCourseSurvey;

/**
 * 满意度调查页面
 */
public interface ElsEvaluateView {

    void showProgress();

    void hideProgress();

    void showErrorMessage(AppErrorInfo appErrorInfo);

    void showSurvey(OpenCourseSurvey survey);

    void submitSuccess();
}
