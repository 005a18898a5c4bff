package com.galmetra.android.defaults.vip.detail;

import com.galmetra.android.defaults.app.business.domain.AppErrorInfo;
import com.galmetra.android.defaults.els.domain.ElsCourseVerification;
import com.galmetra.android.defaults.vip.domain.VipCourseDetailInfo;
import com.galmetra.android.defaults.vip.domain.VipCourseInfo;

import java.util.HashMap;
import java.util.Map;

public class VipCourseDetailPresenter {

    private VipCourseDetailView mView;

    private VipCourseDetailModel mModel;

    public VipCourseDetailPresenter(VipCourseDetailView view) {
        mView = view;
        mModel = new VipCourseDetailModel(this);
    }

    public void getGoodsInfo(VipCourseInfo vipCourseInfo) {
        Map<String, String> param = new HashMap<>();
        param.put("goodsId", vipCourseInfo.getGoodsId());
        param.put("orderItemId", vipCourseInfo.getOrderItemId());
        param.put("codeItemId", vipCourseInfo.getCodeItemId());
        mView.showProgress();
        mModel.getGoodsInfo(param);
    }

    public void getGoodsInfoSuccess(VipCourseDetailInfo data) {
        mView.hideProgress();
        mView.showGoodsInfo(data);
    }

    public void getGoodsInfoFail(String cause) {
        AppErrorInfo appErrorInfo = new AppErrorInfo();
        appErrorInfo.setCause(cause);
        getcheckUserCanLoadCourseFailed(appErrorInfo);
    }

    public void checkUserCanLoadCourse(String courseId, Boolean secretProtected) {
        mView.showProgress();
        mModel.checkUserCanLoadCourse(courseId, secretProtected);
    }

    public void getcheckUserCanLoadCourseSuccess(ElsCourseVerification elsCourseVerification) {
        mView.hideProgress();
        mView.toStudy(elsCourseVerification);
    }

    public void getcheckUserCanLoadCourseFailed(AppErrorInfo appErrorInfo) {
        mView.hideProgress();
        mView.showErrorMessage(appErrorInfo);
    }

    public void detach() {
        mModel.detachModel();
    }
}
