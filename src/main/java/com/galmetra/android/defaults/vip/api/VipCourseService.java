/*
 * Retrofit GET for VIP goods details. Every map entry becomes a query parameter, so the caller
 * chooses which ids are sent.
 */
package com.galmetra.android.defaults.vip.api;

import com.galmetra.android.defaults.app.core.net.domain.ResponseModel;
import com.galmetra.android.defaults.vip.domain.VipCourseDetailInfo;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import rx.Observable;

public interface VipCourseService {

    @GET("vip/getGoodsInfo")
    Observable<ResponseModel<VipCourseDetailInfo>> getGoodsInfo(@QueryMap Map<String, String> param);
}
