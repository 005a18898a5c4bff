/*
 * Callback contract a presenter uses to drive the quiz or exam screen: toggling the progress
 * indicator, showing errors, rendering the loaded paper, moving to a page, reporting that answers
 * changed, and reporting submission either as a result object or as a failure message.
 */
package com.galmetra.android.defaults.els.view;

import com.galmetra.android.defaults.app.business.domain.AppErrorInfo;
import com.galmetra.android.defaults.els.domain.OpenCourseAnswerItem;
import com.galmetra.android.defaults.els.domain.OpenCoursePaper;
import com.galmetra.android.defaults.els.domain.OpenCoursePaperSubmitResult;
import com.galmetra.android.defaults.els.domain.OpenCourseQuestion;

import java.util.List;

/**
 * 课前测验 / 课后考试页面
 */
public interface ElsBeforeCourseView {

    void showProgress();

    void hideProgress();

    void showErrorMessage(AppErrorInfo appErrorInfo);

    void showPager(OpenCoursePaper openCoursePaper);

    void toNextPager(int position);

    /** 答案有变化：list 为全部答案 */
    void changeAnswers(List<OpenCourseAnswerItem> list, OpenCourseQuestion question, int position);

    void submitPager(OpenCoursePaperSubmitResult openCoursePaperSubmitResult);

    void submitFailed(String cause);
}
