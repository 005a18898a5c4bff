/*
 * Mutable pair of a course and its SCO list, so that one value carries both, as
 * CourseDownloadDetailView.showCourseAndSco receives it.
 */
package com.galmetra.android.defaults.els.domain;

import com.galmetra.android.defaults.app.mapper.ElsCourseInfo;
import com.galmetra.android.defaults.app.mapper.ElsScoInfo;

import java.util.List;

/**
 * 课程和它的课程节
 */
public class ElsCourseAndScoInfo {

    private ElsCourseInfo elsCourseInfo;
    /**
     * Null until setElsScoInfoList is called; the getter hands back the stored list itself.
     */
    private List<ElsScoInfo> elsScoInfoList;

    public ElsCourseInfo getElsCourseInfo() {
        return elsCourseInfo;
    }

    public void setElsCourseInfo(ElsCourseInfo elsCourseInfo) {
        this.elsCourseInfo = elsCourseInfo;
    }

    public List<ElsScoInfo> getElsScoInfoList() {
        return elsScoInfoList;
    }

    public void setElsScoInfoList(List<ElsScoInfo> elsScoInfoList) {
        this.elsScoInfoList = elsScoInfoList;
    }
}
