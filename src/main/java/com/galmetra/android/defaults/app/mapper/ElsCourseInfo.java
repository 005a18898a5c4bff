/*
 * Serializable course record. Identity, title, standard, video and cover URLs, teacher and
 * category arrive with the data and have only getters; the cover size fields are set afterwards.
 */
package com.galmetra.android.defaults.app.mapper;

import java.io.Serializable;

/**
 * 课程信息
 */
public class ElsCourseInfo implements Serializable {

    private String id;
    private String courseTitle;
    // 课程标准，如 SCORM、ONESCREEN（单屏课程）
    private String courseStandard;
    private String videoUrl;
    private String coverImgUrl;
    private String teacher;
    private String categoryName;
    // 封面图片的实际尺寸(dp)和显示尺寸
    private float coverRealWidth;
    /**
     * The real size has setters but no getters in this class.
     */
    private float coverRealHeight;
    /**
     * Integer rather than int, so the display size stays null until setCoverWidth and
     * setCoverHeight are called; callers must check for null before unboxing.
     */
    private Integer coverWidth;
    private Integer coverHeight;

    public String getId() {
        return id;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public String getCourseStandard() {
        return courseStandard;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getCoverImgUrl() {
        return coverImgUrl;
    }

    public String getTeacher() {
        return teacher;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCoverRealWidth(float coverRealWidth) {
        this.coverRealWidth = coverRealWidth;
    }

    public void setCoverRealHeight(float coverRealHeight) {
        this.coverRealHeight = coverRealHeight;
    }

    public Integer getCoverWidth() {
        return coverWidth;
    }

    public void setCoverWidth(Integer coverWidth) {
        this.coverWidth = coverWidth;
    }

    public Integer getCoverHeight() {
        return coverHeight;
    }

    public void setCoverHeight(Integer coverHeight) {
        this.coverHeight = coverHeight;
    }
}
