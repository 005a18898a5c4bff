/*
 * Serializable survey response that ElsEvaluateActivity renders; a non-null score makes the screen
 * show the rating read-only.
 */
package com.galmetra.android.defaults.els.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 满意度调查：试题，已答过时带上评分和答案（选中的选项、问答题的 userAnswer）
 */
public class OpenCourseSurvey implements Serializable {

    private List<OpenCourseQuestion> questions;
    /** 评分，未答过为空 */
    private Float score;

    public List<OpenCourseQuestion> getQuestions() {
        return questions;
    }

    public Float getScore() {
        return score;
    }
}
