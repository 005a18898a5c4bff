/*
 * Retrofit declarations for login, user data and company settings, each returning an Rx Observable
 * whose payload is wrapped in ResponseModel. GET calls send their values as query parameters, and
 * form posts send them as url-encoded fields. registerMobileAppRel sends a MobileAppRel object as
 * the request body. Retrofit leaves out any field or query whose value is null.
 */
package com.galmetra.android.defaults.uc.api;

import com.galmetra.android.defaults.app.core.net.domain.ResponseModel;
import com.galmetra.android.defaults.app.mapper.CloudSetting;
import com.galmetra.android.defaults.app.mapper.EimContacts;
import com.galmetra.android.defaults.app.mapper.UserInfo;
import com.galmetra.android.defaults.home.domain.PopularizeInfo;
import com.galmetra.android.defaults.uc.domain.MobileAppRel;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

public interface UcService {

    // 企业编号所在的服务器 "host:port"
    @GET("uc/getHostName")
    Observable<ResponseModel<String>> getHostName(@Query("corpCode") String corpCode);

    // 登录，返回会话 id
    @FormUrlEncoded
    @POST("uc/login")
    Observable<ResponseModel<String>> login(@Field("corpCode") String corpCode, @Field("loginName") String loginName,
                                            @Field("password") String password);

    /**
     * Single sign-on: the caller supplies user id, sign and timeStamp, and a null timeStamp is
     * left out of the form.
     */
    @FormUrlEncoded
    @POST("uc/ssoLogin")
    Observable<ResponseModel<String>> ssoLogin(@Field("corpCode") String corpCode, @Field("userId") String userId,
                                               @Field("sign") String sign, @Field("timeStamp") Long timeStamp);

    @GET("uc/getUserInfo")
    Observable<ResponseModel<UserInfo>> getUserInfo();

    /**
     * The body is a MobileAppRel that binds user and device; the payload is a Boolean.
     */
    @POST("uc/registerMobileAppRel")
    Observable<ResponseModel<Boolean>> registerMobileAppRel(@Body MobileAppRel mobileAppRel);

    @GET("uc/listEnabledInfoByType")
    Observable<ResponseModel<List<PopularizeInfo>>> listEnabledInfoByType(@Query("type") String type);

    /**
     * Cloud settings for the given app version and OS, both sent as query parameters.
     */
    @GET("uc/loadCloudSetting")
    Observable<ResponseModel<CloudSetting>> loadCloudSetting(@Query("version") String version, @Query("os") String os);

    @GET("uc/isShowFuLiShe")
    Observable<ResponseModel<Boolean>> isShowFuLiShe();

    /**
     * Map from string keys to visibility flags for the given corp code.
     */
    @GET("uc/getVisibleMap")
    Observable<ResponseModel<Map<String, Boolean>>> getVisibleMap(@Query("corpCode") String corpCode);

    @GET("uc/isAppFirstInAndAddCoin")
    Observable<ResponseModel<Boolean>> isAppFirstInAndAddCoin(@Query("userId") String userId);

    @GET("uc/getH5Protocol")
    Observable<ResponseModel<String>> getH5Protocol();

    /**
     * A string-keyed Boolean map, like getVisibleMap but with no corp code parameter.
     */
    @GET("uc/getSnapshotForbidMap")
    Observable<ResponseModel<Map<String, Boolean>>> getSnapshotForbidMap();

    // 同企业的联系人
    @GET("uc/listContacts")
    Observable<ResponseModel<List<EimContacts>>> listContacts();
}
