/*
 * Serializable question whose answer state ElsPagerAdapter changes in place while the user
 * answers.
 */
package com.galmetra.android.defaults.els.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 试题（考试、课前测验、满意度调查共用）
 */
public class OpenCourseQuestion implements Serializable {

    private String questionId;
    private String content;
    /** QUESTION_ANSWER / SINGLE / MULTIPLE / TRUE_FALSE */
    private String itemType;
    /**
     * Options are mutated in place: ElsPagerAdapter flips their selected flags on each click.
     */
    private List<OpenCourseQuestionItem> questionItems;
    private String questionAnalysis;
    /**
     * Holds the raw typed text after every edit and is put back into the text box when the page is
     * rebuilt.
     */
    private String userAnswer;
    /**
     * Boxed, so null means not set.
     */
    private Boolean correct;

    public String getQuestionId() {
        return questionId;
    }

    public String getContent() {
        return content;
    }

    public String getItemType() {
        return itemType;
    }

    public List<OpenCourseQuestionItem> getQuestionItems() {
        return questionItems;
    }

    public String getQuestionAnalysis() {
        return questionAnalysis;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public Boolean getCorrect() {
        return correct;
    }

    public void setCorrect(Boolean correct) {
        this.correct = correct;
    }
}
