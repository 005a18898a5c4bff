/*
 * Response of saveScormCoursePercent. Its fields are boxed, so callers must check for null before
 * unboxing, and unlike the other domain types the class is not Serializable.
 */
package com.galmetra.android.defaults.els.domain;

/**
 * 保存掌握进度后返回的学习记录：分数、学币、金额，未获得的为 null
 */
public class OpenPhoneCourseStudyRecord {

    private Double score;
    private Double transAmount;
    private Double coinAmount;

    public Double getScore() {
        return score;
    }

    public Double getTransAmount() {
        return transAmount;
    }

    public Double getCoinAmount() {
        return coinAmount;
    }
}
