/*
 * Retrofit declaration of the video meeting endpoints, each returning an RxJava Observable of the
 * shared ResponseModel wrapper: creating a meeting, inviting people, reading the concurrency
 * limit, ending recording, joining, and listing who is in a meeting. Paths are relative to the
 * base URL of the service that ServiceManager builds.
 */
package com.galmetra.android.defaults.link.api;

import com.galmetra.android.defaults.app.core.net.domain.ResponseModel;
import com.galmetra.android.defaults.app.mapper.UserInfo;
import com.galmetra.android.defaults.link.domain.OpenLinkMeeting;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

public interface LinkService {

    // 发起会议，返回会议号
    @POST("link/createMeeting")
    Observable<ResponseModel<OpenLinkMeeting>> createMeeting(@Body OpenLinkMeeting meeting);

    // 邀请参会，返回正在通话和不在线的人
    @POST("link/inviteAttend")
    Observable<ResponseModel<OpenLinkMeeting>> inviteAttend(@Query("meetingNumber") String meetingNumber, @Body Map<String, List<UserInfo>> invitees);

    // 最大并发人数
    @GET("link/getCurrentConcurrent")
    Observable<ResponseModel<Integer>> getCurrentConcurrent();

    @POST("link/endRecordVideo")
    Observable<ResponseModel<Boolean>> endRecordVideo(@Query("meetingNumber") String meetingNumber);

    // 加入会议
    @POST("link/attendMeeting")
    Observable<ResponseModel<Boolean>> attendMeeting(@Query("referId") String referId, @Query("referType") String referType, @Query("meetingId") String meetingId);

    // 会议中的人
    @GET("link/getAttendUserId")
    Observable<ResponseModel<List<String>>> getAttendUserId(@Query("meetingNumber") String meetingNumber);
}
