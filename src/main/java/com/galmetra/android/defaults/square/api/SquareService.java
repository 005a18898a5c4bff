/*
 * Retrofit GET that lists the mobile apps for the given OS type, wrapped in ResponseModel and
 * returned as an Rx Observable.
 */
package com.galmetra.android.defaults.square.api;

import com.galmetra.android.defaults.app.core.net.domain.ResponseModel;
import com.galmetra.android.defaults.app.mapper.MobileApp;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

public interface SquareService {

    @GET("square/listMobileApp")
    Observable<ResponseModel<List<MobileApp>>> listMobileApp(@Query("osType") String osType);
}
