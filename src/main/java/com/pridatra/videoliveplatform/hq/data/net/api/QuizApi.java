/*
 * Declares the quiz HTTP endpoints for Retrofit. Each call returns an RxJava Observable whose body
 * is wrapped in FetcherResponse. The form-encoded POSTs send their @Field arguments in the request
 * body, and @Query arguments go into the URL. Paths that begin with "/" resolve from the host
 * root, while the rest resolve relative to the base URL's path.
 */
package com.pridatra.videoliveplatform.hq.data.net.api;

import com.google.gson.JsonElement;
import com.pridatra.videoliveplatform.hq.data.model.AnswerResult;
import com.pridatra.videoliveplatform.hq.data.model.AnswerStatus;
import com.pridatra.videoliveplatform.hq.data.model.MainInfo;
import com.pridatra.videoliveplatform.hq.data.model.UserInfo2;
import com.pridatra.videoliveplatform.hq.data.model.ReviveResult;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface QuizApi {

    @GET("/answer/status")
    Observable<FetcherResponse<AnswerStatus>> fetchAnswerStatus(@Query("liveId") String liveId);

    /**
     * JsonElement leaves the payload unparsed for the caller to interpret.
     */
    @GET("/msg/getcurrent")
    Observable<FetcherResponse<JsonElement>> fetchCurrentMessage(@Query("_xr") String tag);

    @FormUrlEncoded
    @POST("/invite/watchwords")
    Observable<FetcherResponse<JsonElement>> checkWatchwords(@Field("code") String code);

    @FormUrlEncoded
    @POST("invite/bindCode")
    Observable<FetcherResponse<JsonElement>> bindInviteCode(@Field("code") String code);

    /**
     * The Retrofit Response wrapper gives the caller the HTTP status and headers as well as the
     * body.
     */
    @GET("user/info")
    Observable<Response<FetcherResponse<UserInfo2>>> fetchUserInfo();

    /**
     * questionId, option and liveId go in the form body, while _xr is added to the URL query
     * string.
     */
    @FormUrlEncoded
    @POST("/answer/do")
    Observable<FetcherResponse<AnswerResult>> submitAnswer(@Field("questionId") String questionId,
                                                    @Field("option") String option,
                                                    @Field("liveId") String liveId,
                                                    @Query("_xr") String xr);

    @FormUrlEncoded
    @POST("/answer/revive")
    Observable<FetcherResponse<ReviveResult>> reviveQuiz(@Field("liveId") String liveId);

    @GET("main/info")
    Observable<FetcherResponse<MainInfo>> fetchMainInfo();
}
