/*
 * Declares Retrofit endpoints for paging and searching the room list, reading the follow list,
 * creating a room, updating profile fields, and fetching or accepting the agreement. Every method
 * returns an RxJava Observable, so a request is only sent when something subscribes to it.
 */
package com.pridatra.videoliveplatform.voice.data.api;

import com.google.gson.JsonElement;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceChatListData;
import com.pridatra.videoliveplatform.voice.data.entity.bean.FollowList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.data.repository.DataItem;

public interface VoiceChatApi {

    @GET("/index")
    Observable<FetcherResponse<VoiceChatListData>> getIndexList(@Query("pageno") int pageNo, @Query("pagecnt") int pageCnt);

    /**
     * updateBirthday and updateGender both post to /user/update, but each sends only its own form
     * field, so the two values go out in separate requests.
     */
    @FormUrlEncoded
    @POST("/user/update")
    Observable<FetcherResponse<JsonElement>> updateBirthday(@Field("birthday") String birthday);

    @FormUrlEncoded
    @POST("/user/update")
    Observable<FetcherResponse<JsonElement>> updateGender(@Field("gender") String gender);

    @GET("/room/followlist")
    Observable<FetcherResponse<FollowList>> getFollowList();

    @POST("/room/create")
    Observable<FetcherResponse<JsonElement>> createRoom();

    @GET("/index/agreementcontent")
    Observable<DataItem<String>> getAgreementContent();

    @GET("/search")
    Observable<FetcherResponse<VoiceChatListData>> searchRoom(@Query("roomid") String roomId);

    @POST("/user/agreement/agree")
    Observable<DataItem<JsonElement>> agreeAgreement();
}
