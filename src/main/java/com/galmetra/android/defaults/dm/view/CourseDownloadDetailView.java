/*
 * Callbacks a presenter drives on a screen: toggle a progress indicator, then report either an
 * error or a course with its SCO list.
 */
package com.galmetra.android.defaults.dm.view;

import com.galmetra.android.defaults.app.business.domain.AppErrorInfo;
import com.galmetra.android.defaults.els.domain.ElsCourseAndScoInfo;

public interface CourseDownloadDetailView {

    void showProgress();

    void hideProgress();

    void showErrorMessage(AppErrorInfo appErrorInfo);

    void showCourseAndSco(ElsCourseAndScoInfo elsCourseAndScoInfo);
}
