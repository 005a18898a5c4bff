package com.galmetra.android.defaults.els.api;

import com.galmetra.android.defaults.app.core.net.domain.ResponseModel;
import com.galmetra.android.defaults.els.domain.OpenCourseAnswerItem;
import com.galmetra.android.defaults.els.domain.OpenCoursePaperSubmitResult;
import com.galmetra.android.defaults.els.domain.OpenCourseSurvey;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

public interface ElsService {

    // exams and survey
    @POST("els/submitBeforePaper")
    Observable<ResponseModel<OpenCoursePaperSubmitResult>> submitBeforePaper(@Query("courseId") String courseId,
            @Query("examUserId") String examUserId, @Body List<OpenCourseAnswerItem> answers);

    @POST("els/submitAfterPaper")
    Observable<ResponseModel<OpenCoursePaperSubmitResult>> submitAfterPaper(@Query("courseId") String courseId,
            @Query("examUserId") String examUserId, @Body List<OpenCourseAnswerItem> answers);

    @GET("els/getCourseSurvey")
    Observable<ResponseModel<OpenCourseSurvey>> getCourseSurvey(@Query("courseId") String courseId);

    @POST("els/submitCourseSurvey")
    Observable<ResponseModel<Boolean>> submitCourseSurvey(@Query("courseId") String courseId,
            @Query("score") float score, @Body List<OpenCourseAnswerItem> answers);

    // study pages

}
