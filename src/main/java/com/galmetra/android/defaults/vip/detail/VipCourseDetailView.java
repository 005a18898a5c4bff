/*
 * Callbacks the presenter drives: progress, errors, showing the loaded goods, and opening study
 * with the access verification.
 */
package com.galmetra.android.defaults.vip.detail;

import com.galmetra.android.defaults.app.business.domain.AppErrorInfo;
import com.galmetra.android.defaults.els.domain.ElsCourseVerification;
import com.galmetra.android.defaults.vip.domain.VipCourseDetailInfo;

public interface VipCourseDetailView {

    void showProgress();

    void hideProgress();

    void showErrorMessage(AppErrorInfo appErrorInfo);

    void showGoodsInfo(VipCourseDetailInfo info);

    void toStudy(ElsCourseVerification elsCourseVerification);
}
