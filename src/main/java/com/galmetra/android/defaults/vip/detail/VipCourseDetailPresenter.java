/*
 * Connects the VIP detail screen to VipCourseDetailModel. Each request shows progress, and each
 * model callback hides it and then either updates the view or shows an error. The goods load and
 * the course access check end in the same error path.
 */
package com.galmetra.android.defaults.vip.detail;

import com.galmetra.android.defaults.app.business.domain.AppErrorInfo;
import com.galmetra.android.defaults.els.domain.ElsCourseVerification;
import com.galmetra.android.defaults.vip.domain.VipCourseDetailInfo;
import com.galmetra.android.defaults.vip.domain.VipCourseInfo;

import com.galmetra.android.mc.character.StringUtils;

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
        // 订单购买的没有兑换码项，兑换的没有订单项：只传有值的
        Map<String, String> param = new HashMap<>();
        // values and names are parallel arrays. For example, goodsId g1, orderItemId o1 and a null
        // codeItemId send only goodsId and orderItemId. vipCourseInfo must not be null.
        String[] values = {vipCourseInfo.getGoodsId(), vipCourseInfo.getOrderItemId(), vipCourseInfo.getCodeItemId()};
        String[] names = {"goodsId", "orderItemId", "codeItemId"};
        for (int i = 0; i < names.length; i++) {
            if (StringUtils.isNotEmpty(values[i])) {
                param.put(names[i], values[i]);
            }
        }
        mView.showProgress();
        mModel.getGoodsInfo(param);
    }

    public void getGoodsInfoSuccess(VipCourseDetailInfo data) {
        mView.hideProgress();
        mView.showGoodsInfo(data);
    }

    public void getGoodsInfoFail(String cause) {
        // Wraps the cause string in AppErrorInfo, so a failed goods load reuses the course check's
        // failure handling: hide progress, then show the error.
        AppErrorInfo appErrorInfo = new AppErrorInfo();
        appErrorInfo.setCause(cause);
        getcheckUserCanLoadCourseFailed(appErrorInfo);
    }

    public void checkUserCanLoadCourse(String courseId, Boolean secretProtected) {
        mView.showProgress();
        // secretProtected is the up_my_course preference read by the activity at click time.
        mModel.checkUserCanLoadCourse(courseId, secretProtected);
    }

    public void getcheckUserCanLoadCourseSuccess(ElsCourseVerification elsCourseVerification) {
        mView.hideProgress();
        // The view gets the verification unchanged and passes it on to the study page.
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
