/*
 * Loads a course together with its list of sections (scos) for the download-detail screen and
 * hands the result to the presenter. With no network, it builds the result straight from the local
 * course store. With a network, it requests the course and its sections in parallel, pairs the two
 * answers, and stores both locally so the offline path can find them later, then reports the pair.
 * Success and failure both end in presenter callbacks, and the online subscription is kept in the
 * inherited mSubscription field.
 */
package com.galmetra.android.defaults.dm.model;

import com.galmetra.android.defaults.MainApplication;
import com.galmetra.android.defaults.app.business.base.BaseMVPModel;
import com.galmetra.android.defaults.app.core.engine.util.ThrowableUtil;
import com.galmetra.android.defaults.app.core.net.domain.ResponseModel;
import com.galmetra.android.defaults.app.core.net.util.RxJavaUtil;
import com.galmetra.android.defaults.app.core.net.util.ServiceManager;
import com.galmetra.android.defaults.app.mapper.ElsCourseInfo;
import com.galmetra.android.defaults.app.mapper.ElsScoInfo;
import com.galmetra.android.defaults.dm.presenter.CourseDownloadDetailPresenter;
import com.galmetra.android.defaults.els.api.ElsService;
import com.galmetra.android.defaults.els.domain.ElsCourseAndScoInfo;
import com.galmetra.android.defaults.els.repository.ElsCourseLocalDataSource;
import com.galmetra.android.mc.net.NetUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.functions.Func1;
import rx.functions.Func2;

public class CourseDownloadDetailModel extends BaseMVPModel{

    /**
     * Receives every outcome of getCourseAndScoInfo; it is never null-checked, so a presenter must
     * be passed in.
     */
    private CourseDownloadDetailPresenter mCourseDownloadDetailPresenter;

    public CourseDownloadDetailModel(CourseDownloadDetailPresenter courseDownloadDetailPresenter) {
        this.mCourseDownloadDetailPresenter = courseDownloadDetailPresenter;
    }

    /**
     * 网络判断 获取课程和课程节信息
     * @param courseId 课程ID
     */
    public void getCourseAndScoInfo(final String courseId) {
        // Offline path: answers synchronously on the calling thread and never reports failure,
        // passing on whatever the local store returns for this course id.
        if (!NetUtils.isNetworkConnected(MainApplication.getInstance())) {

            ElsCourseInfo elsCourseInfo = ElsCourseLocalDataSource.getElsCourseInfoById(courseId);
            List<ElsScoInfo> elsScoInfos = ElsCourseLocalDataSource.getScoListByCourseId(courseId);

            ElsCourseAndScoInfo elsCourseAndScoInfo = new ElsCourseAndScoInfo();
            elsCourseAndScoInfo.setElsCourseInfo(elsCourseInfo);
            elsCourseAndScoInfo.setElsScoInfoList(elsScoInfos);
            mCourseDownloadDetailPresenter.getCourseAndScoInfoSuccess(elsCourseAndScoInfo);
        } else {
            ElsService mService = ServiceManager.getService(ElsService.class);
            //获取课程信息
            Observable<ResponseModel<ElsCourseInfo>> elsCourseInfoObservable = mService.getCourseByIdForApp(courseId);
            //获取课程节信息
            Observable<ResponseModel<List<ElsScoInfo>>> scoListObservable = mService.getCourseScoList(courseId);

            //zip课程基本信息和课程节信息
            mSubscription = Observable.zip(elsCourseInfoObservable.compose(RxJavaUtil.applySchedulersAndHandleError()),
                    scoListObservable.compose(RxJavaUtil.applySchedulersAndHandleError()),
                    new Func2<ElsCourseInfo, List<ElsScoInfo>, ElsCourseAndScoInfo>() {
                    @Override
                    public ElsCourseAndScoInfo call(ElsCourseInfo elsCourseInfo, List<ElsScoInfo> elsScoInfos) {
                        // 单屏课程，默认准备一个scoId为courseId的sco
                        if ("ONESCREEN".equals(elsCourseInfo.getCourseStandard())) {
                            // The server's section list is discarded here and replaced by one
                            // entry built from the course. For example, course id C1 titled Intro
                            // gives a single non-chapter sco with id C1, name Intro, show order
                            // 1.0 and the course's video URL.
                            ElsScoInfo elsScoInfo = new ElsScoInfo();
                            elsScoInfo.setCourseId(elsCourseInfo.getId());
                            elsScoInfo.setScoId(elsCourseInfo.getId());
                            elsScoInfo.setScoName(elsCourseInfo.getCourseTitle());
                            elsScoInfo.setShowOrder("1.0");
                            elsScoInfo.setVideoUrl(elsCourseInfo.getVideoUrl());
                            elsScoInfo.setIsChapter(false);
                            elsScoInfos = new ArrayList<>();
                            elsScoInfos.add(elsScoInfo);
                        }
                        ElsCourseAndScoInfo elsCourseAndScoInfo = new ElsCourseAndScoInfo();
                        elsCourseAndScoInfo.setElsCourseInfo(elsCourseInfo);
                        elsCourseAndScoInfo.setElsScoInfoList(elsScoInfos);
                        return elsCourseAndScoInfo;

                    }
                    //保存课程数据
                }).flatMap(new Func1<ElsCourseAndScoInfo, Observable<ElsCourseAndScoInfo>>() {
                @Override
                public Observable<ElsCourseAndScoInfo> call(ElsCourseAndScoInfo elsCourseAndScoInfo) {
                    // Saving happens before the presenter sees the data, so a success callback
                    // means the course and its sections were written to the same local store the
                    // offline branch reads.
                    ElsCourseLocalDataSource.saveElsCourseInfo(elsCourseAndScoInfo.getElsCourseInfo());
                    ElsCourseLocalDataSource.saveScoList(elsCourseAndScoInfo.getElsScoInfoList());
                    return Observable.just(elsCourseAndScoInfo);
                }
            }).compose(RxJavaUtil.applySchedulers())
                    .subscribe(new Observer<ElsCourseAndScoInfo>() {
                        // Nothing to do on completion; the single result was already delivered in
                        // onNext.
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failure from either request, from the pairing or from saving
                            // arrives here and is turned into the app's error info for the
                            // presenter.
                            mCourseDownloadDetailPresenter.getCourseAndScoInfoFailed(ThrowableUtil.throwableToAppErrorInfo(e));
                        }

                        @Override
                        public void onNext(ElsCourseAndScoInfo elsCourseAndScoInfo) {
                            // Called once, after both requests succeeded and the data was saved.
                            mCourseDownloadDetailPresenter.getCourseAndScoInfoSuccess(elsCourseAndScoInfo);
                        }
                    });
        }
    }
}
