/*
 * Retrofit endpoint GET dis/canShowLink, relative to ServiceManager's base URL, returning a
 * Boolean inside the ResponseModel envelope.
 */
package com.galmetra.android.defaults.dis.api;

import com.galmetra.android.defaults.app.core.net.domain.ResponseModel;

import retrofit2.http.GET;
import rx.Observable;

public interface DiscoverService {

    @GET("dis/canShowLink")
    Observable<ResponseModel<Boolean>> canShowLink();
}
