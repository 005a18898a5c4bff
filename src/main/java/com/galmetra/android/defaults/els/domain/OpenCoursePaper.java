/*
 * Serializable paper handed between the result and review screens as the "openCoursePaper" intent
 * extra; it exposes getters only.
 */
package com.galmetra.android.defaults.els.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 试卷
 */
public class OpenCoursePaper implements Serializable {

    private List<OpenCourseQuestion> questions;
    private String examUserId;
    /** 考试时长（分钟），为空则不限时 */
    private Integer examTime;
    /**
     * Primitive, so false when the value is absent.
     */
    private boolean showRightAnswer;

    public List<OpenCourseQuestion> getQuestions() {
        return questions;
    }

    public String getExamUserId() {
        return examUserId;
    }

    public Integer getExamTime() {
        return examTime;
    }

    public boolean getShowRightAnswer() {
        return showRightAnswer;
    }
}
