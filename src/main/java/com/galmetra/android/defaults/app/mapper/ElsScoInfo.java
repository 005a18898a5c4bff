/*
 * Course section record: CourseDownloadDetailActivity lists scoName and downloads from videoUrl.
 * Several fields have only setters.
 */
package com.galmetra.android.defaults.app.mapper;

/**
 * 课程节(SCO)信息
 */
public class ElsScoInfo {

    private String courseId;
    private String scoId;
    private String scoName;
    private String showOrder;
    private String videoUrl;
    /**
     * Defaults to false and is written only through setIsChapter here.
     */
    private boolean isChapter;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setScoId(String scoId) {
        this.scoId = scoId;
    }

    public String getScoName() {
        return scoName;
    }

    public void setScoName(String scoName) {
        this.scoName = scoName;
    }

    public void setShowOrder(String showOrder) {
        this.showOrder = showOrder;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setIsChapter(boolean isChapter) {
        this.isChapter = isChapter;
    }
}
