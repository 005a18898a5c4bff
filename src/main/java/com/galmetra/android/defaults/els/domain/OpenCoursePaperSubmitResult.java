/*
 * Serializable submit response passed to ElsExamResultActivity as an intent extra, where it
 * supplies the score and picks the pass or fail text.
 */
package com.galmetra.android.defaults.els.domain;

import java.io.Serializable;

/**
 * 交卷结果：服务器算出的分数和是否通过
 */
public class OpenCoursePaperSubmitResult implements Serializable {

    private boolean submitSuccess;
    private double score;
    private boolean passed;

    public boolean getSubmitSuccess() {
        return submitSuccess;
    }

    public double getScore() {
        return score;
    }

    public boolean getPassed() {
        return passed;
    }
}
