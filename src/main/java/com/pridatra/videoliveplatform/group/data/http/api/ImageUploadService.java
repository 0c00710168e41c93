/*
 * Declares a Retrofit endpoint that posts an image as the raw request body, wrapped in
 * ProgressRequestBody, with an integer showinfo query value, and emits the decoded FetcherResponse
 * through an RxJava 1 Observable.
 */
package com.pridatra.videoliveplatform.group.data.http.api;

import com.pridatra.videoliveplatform.group.data.http.response.UploadImageResponse;
import com.pridatra.videoliveplatform.group.upload.ProgressRequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface ImageUploadService
{
    @POST("/ajax_upload_img")
    rx.Observable<FetcherResponse<UploadImageResponse>> uploadImage(@Body ProgressRequestBody image,
                                                                    @Query("showinfo") int num);
}
