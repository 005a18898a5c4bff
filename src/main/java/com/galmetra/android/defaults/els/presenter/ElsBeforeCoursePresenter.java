/*
 * Presenter for the before-course quiz and the after-course exam: it keeps every answer given so
 * far, forwards paging to the view, and starts submission through ElsBeforeCourseModel. Progress
 * is shown before each submit and hidden in both result callbacks.
 */
package com.galmetra.android.defaults.els.presenter;

import com.galmetra.android.defaults.app.business.domain.AppErrorInfo;
import com.galmetra.android.defaults.els.domain.OpenCourseAnswerItem;
import com.galmetra.android.defaults.els.domain.OpenCoursePaperSubmitResult;
import com.galmetra.android.defaults.els.domain.OpenCourseQuestion;
import com.galmetra.android.defaults.els.model.ElsBeforeCourseModel;
import com.galmetra.android.defaults.els.view.ElsBeforeCourseView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 课前测验 / 课后考试：翻页、收集答案、交卷
 */
public class ElsBeforeCoursePresenter {

    private ElsBeforeCourseView view;
    private ElsBeforeCourseModel model;
    /**
     * Flat list across all questions; a multiple-choice question can own several entries.
     */
    private List<OpenCourseAnswerItem> answers = new ArrayList<>();

    public ElsBeforeCoursePresenter(ElsBeforeCourseView view) {
        this.view = view;
        this.model = new ElsBeforeCourseModel(this);
    }

    /** 答题卡选题 */
    public void changePager(int position) {
        // Both paging methods do the same thing: ask the view to move to the given page.
        view.toNextPager(position);
    }

    public void toNextPager(int position) {
        view.toNextPager(position);
    }

    /** 一道题的答案换成 questionAnswers，再把全部答案交给页面 */
    public void changeAnswers(OpenCourseQuestion question, int position, List<OpenCourseAnswerItem> questionAnswers) {
        // Removes every entry for this question, then appends the new ones, e.g. [q1:A, q2:B,
        // q2:C] with q2 now [q2:D] becomes [q1:A, q2:D]; an empty list simply clears the question.
        // getQuestionId must not be null, because equals is called on it.
        Iterator<OpenCourseAnswerItem> iterator = answers.iterator();
        while (iterator.hasNext()) {
            if (question.getQuestionId().equals(iterator.next().getQuestionId())) {
                iterator.remove();
            }
        }
        answers.addAll(questionAnswers);
        // The view gets a copy, so it cannot change the presenter's list.
        view.changeAnswers(new ArrayList<>(answers), question, position);
    }

    public void submitBeforePager(String courseId, String userId, List<OpenCourseAnswerItem> answers) {
        view.showProgress();
        model.submitPaper(true, courseId, userId, answers);
    }

    public void submitAfterPager(String courseId, String userId, List<OpenCourseAnswerItem> answers) {
        view.showProgress();
        model.submitPaper(false, courseId, userId, answers);
    }

    public void submitSuccess(OpenCoursePaperSubmitResult result) {
        view.hideProgress();
        view.submitPager(result);
    }

    public void submitFailed(AppErrorInfo appErrorInfo) {
        view.hideProgress();
        // Only the error's cause is passed to the view.
        view.submitFailed(appErrorInfo.getCause());
    }
}
