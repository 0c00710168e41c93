/*
 * Declares a Retrofit multipart upload in which one MultipartBody.Part carries the video file,
 * while app and roomid travel as query parameters.
 */
package com.pridatra.videoliveplatform.group.data.http.api;

import com.pridatra.videoliveplatform.timeline.data.model.UploadVideoResponse;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface VideoUploadService
{
    @Multipart
    @POST("/upload")
    rx.Observable<FetcherResponse<UploadVideoResponse>> uploadVideo(@Query("app") String app,
                                                                    @Query("roomid") String roomId,
                                                                    @Part MultipartBody.Part file);
}
