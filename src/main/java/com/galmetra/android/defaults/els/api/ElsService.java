/*
 * Retrofit service for the course learning endpoints: before and after exam submission, survey
 * fetch and submit, the course load check, course and SCO lookup, and saving SCORM progress. Every
 * call returns an RxJava Observable of ResponseModel, and the request is only sent once the
 * Observable is subscribed. Callers such as ElsBeforeCourseModel and ElsEvaluateModel add
 * scheduling and error handling.
 */
package com.galmetra.android.defaults.els.api;

import com.galmetra.android.defaults.app.core.net.domain.ResponseModel;
import com.galmetra.android.defaults.app.mapper.ElsCourseInfo;
import com.galmetra.android.defaults.app.mapper.ElsScoInfo;
import com.galmetra.android.defaults.els.domain.ElsCourseVerification;
import com.galmetra.android.defaults.els.domain.OpenCourseAnswerItem;
import com.galmetra.android.defaults.els.domain.OpenCoursePaperSubmitResult;
import com.galmetra.android.defaults.els.domain.OpenCourseSurvey;
import com.galmetra.android.defaults.els.domain.OpenPhoneCourseStudyRecord;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

public interface ElsService {

    // exams and survey
    @POST("els/submitBeforePaper")
    Observable<ResponseModel<OpenCoursePaperSubmitResult>> submitBeforePaper(@Query("courseId") String courseId,
            @Query("examUserId") String examUserId, @Body List<OpenCourseAnswerItem> answers);

    /**
     * Takes the same parameters as submitBeforePaper; ElsBeforeCourseModel picks one of the two by
     * its before flag.
     */
    @POST("els/submitAfterPaper")
    Observable<ResponseModel<OpenCoursePaperSubmitResult>> submitAfterPaper(@Query("courseId") String courseId,
            @Query("examUserId") String examUserId, @Body List<OpenCourseAnswerItem> answers);

    @GET("els/getCourseSurvey")
    Observable<ResponseModel<OpenCourseSurvey>> getCourseSurvey(@Query("courseId") String courseId);

    /**
     * score travels as a query parameter formatted from the float, e.g. 4.0f becomes "4.0", while
     * the answers go in the request body.
     */
    @POST("els/submitCourseSurvey")
    Observable<ResponseModel<Boolean>> submitCourseSurvey(@Query("courseId") String courseId,
            @Query("score") float score, @Body List<OpenCourseAnswerItem> answers);

    // study pages
    @GET("els/checkUserCanLoadCourse")
    Observable<ResponseModel<ElsCourseVerification>> checkUserCanLoadCourse(@Query("courseId") String courseId, @Query("secretProtected") Boolean secretProtected);

    @GET("els/getCourseByIdForApp")
    Observable<ResponseModel<ElsCourseInfo>> getCourseByIdForApp(@Query("courseId") String courseId);

    /**
     * Returns the same ElsScoInfo type that ElsCourseLocalDataSource keeps on the device.
     */
    @GET("els/getCourseScoList")
    Observable<ResponseModel<List<ElsScoInfo>>> getCourseScoList(@Query("courseId") String courseId);

    // 保存 SCORM 掌握进度，返回获得的分数、学币和金额
    @FormUrlEncoded
    @POST("els/saveScormCoursePercent")
    Observable<ResponseModel<OpenPhoneCourseStudyRecord>> saveScormCoursePercent(@Field("courseId") String courseId, @Field("scoId") String scoId);
}
