/*
 * Retrofit endpoint that form-posts user id, account type and corp code to open a live-platform
 * account for the user. It returns the string payload, wrapped in ResponseModel, as an Rx
 * Observable.
 */
package com.galmetra.android.defaults.live.api;

import com.galmetra.android.defaults.app.core.net.domain.ResponseModel;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

public interface VHallLiveService {

    // 为用户开通直播平台的账号
    @FormUrlEncoded
    @POST("live/createThirdAccount")
    Observable<ResponseModel<String>> createThirdAccount(@Field("userId") String userId, @Field("accountType") String accountType,
                                                         @Field("corpCode") String corpCode);
}
