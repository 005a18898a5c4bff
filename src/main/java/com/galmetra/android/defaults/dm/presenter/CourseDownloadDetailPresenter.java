/*
 * Presenter between the download-detail view and CourseDownloadDetailModel. The view asks for a
 * course, the presenter shows progress and asks the model, and the model calls back with success
 * or failure.
 */
package com.galmetra.android.defaults.dm.presenter;

import com.galmetra.android.defaults.app.business.domain.AppErrorInfo;
import com.galmetra.android.defaults.dm.model.CourseDownloadDetailModel;
import com.galmetra.android.defaults.dm.view.CourseDownloadDetailView;
import com.galmetra.android.defaults.els.domain.ElsCourseAndScoInfo;

public class CourseDownloadDetailPresenter {

    private CourseDownloadDetailView mView;

    private CourseDownloadDetailModel mModel;

    public CourseDownloadDetailPresenter(CourseDownloadDetailView view) {
        mView = view;
        mModel = new CourseDownloadDetailModel(this);
    }

    public void getCourseAndScoInfo(String courseId) {
        mView.showProgress();
        mModel.getCourseAndScoInfo(courseId);
    }

    public void getCourseAndScoInfoSuccess(ElsCourseAndScoInfo elsCourseAndScoInfo) {
        // Progress is hidden on both outcomes before the result or the error is shown.
        mView.hideProgress();
        mView.showCourseAndSco(elsCourseAndScoInfo);
    }

    public void getCourseAndScoInfoFailed(AppErrorInfo appErrorInfo) {
        mView.hideProgress();
        mView.showErrorMessage(appErrorInfo);
    }
}
