/*
 * Creates Retrofit service proxies for the current backend host, all sharing one OkHttpClient that
 * appends the session id to each request URL. getService adds the RxJava adapter for Observable
 * methods; getCallService keeps the default Call adapter.
 */
package com.galmetra.android.defaults.app.core.net.util;

import com.galmetra.android.defaults.MainApplication;
import com.galmetra.android.defaults.app.business.constants.AppEnvConstants;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceManager {

    /**
     * 每个请求带上会话 id
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    String sessionId = MainApplication.getSessionId();
                    // Before login no session is set, and the request goes out unchanged.
                    if (sessionId == null) {
                        return chain.proceed(request);
                    }
                    HttpUrl url = request.url().newBuilder().addQueryParameter("eln_session_id", sessionId).build();
                    return chain.proceed(request.newBuilder().url(url).build());
                }
            }).build();

    private static Retrofit.Builder builder() {
        // The host is read on every call, so a host changed by NetUtil applies only to services
        // created afterwards.
        return new Retrofit.Builder()
                .baseUrl("http://" + AppEnvConstants.host + "/")
                .client(CLIENT)
                .addConverterFactory(GsonConverterFactory.create());
    }

    public static <T> T getService(Class<T> service) {
        return builder().addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build().create(service);
    }

    public static <T> T getCallService(Class<T> service) {
        return builder().build().create(service);
    }
}
