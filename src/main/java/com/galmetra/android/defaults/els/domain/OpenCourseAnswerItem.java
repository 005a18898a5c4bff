/*
 * Serializable answer record built by ElsPagerAdapter and sent as the request body of paper and
 * survey submissions.
 */
package com.galmetra.android.defaults.els.domain;

import java.io.Serializable;

/**
 * 一条答案：选择题为选项 id（多选题每个选项一条），问答题为文字
 */
public class OpenCourseAnswerItem implements Serializable {

    /**
     * ElsBeforeCoursePresenter finds and replaces a question's answers by matching this id.
     */
    private String questionId;
    private String answer;
    /**
     * Option identifier for choice answers; text answers built by ElsPagerAdapter leave it null.
     */
    private String indentify;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getIndentify() {
        return indentify;
    }

    public void setIndentify(String indentify) {
        this.indentify = indentify;
    }

    @Override
    public String toString() {
        return "OpenCourseAnswerItem{questionId=" + questionId + ", answer=" + answer + ", indentify=" + indentify + "}";
    }
}
