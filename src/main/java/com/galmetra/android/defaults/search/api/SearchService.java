/*
 * Retrofit endpoint that posts the page object as the request body and the keyword as a query
 * parameter. It returns a Call for a page of courses, not an Observable.
 */
package com.galmetra.android.defaults.search.api;

import com.galmetra.android.defaults.app.core.net.domain.ResponseModel;
import com.galmetra.android.defaults.app.mapper.ElsCourseInfo;
import com.galmetra.android.mc.comp.listview.Page;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SearchService {

    // 按关键字分页搜索课程
    @POST("search/searchCourseInfoByKeyword")
    Call<ResponseModel<Page<ElsCourseInfo>>> searchCourseInfoByKeyword(@Body Page<ElsCourseInfo> page, @Query("keyword") String keyword);
}
