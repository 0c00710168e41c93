package com.pridatra.videoliveplatform.ufo.data.net.api;

import com.pridatra.videoliveplatform.ufo.data.model.HintData;
import com.pridatra.videoliveplatform.ufo.data.model.ProfileResponse;
import com.pridatra.videoliveplatform.ufo.data.model.RoomCardList;
import com.pridatra.videoliveplatform.ufo.data.model.RoomData;
import com.pridatra.videoliveplatform.ufo.data.model.StringResponse;
import com.pridatra.videoliveplatform.ufo.data.model.UfoListData;
import com.pridatra.videoliveplatform.ufo.data.model.WsUrlResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;

/**
 * The claw machine server: the room list, and per room (type and roomid) the queue, the rounds
 * and the control socket's address.
 */
public interface UfoApi {

    @GET("/ufo/list")
    Observable<FetcherResponse<UfoListData>> fetchList(@Query("type") String type, @Query("pageno") int page);

    @GET("/ufo/wsurl")
    Observable<FetcherResponse<WsUrlResponse>> fetchWsUrl(@Query("type") String type, @Query("roomid") String roomId);

    @GET("/ufo/queue")
    Observable<RoomCardList> fetchQueue(@Query("type") String type, @Query("roomid") String roomId);

    @GET("/ufo/profile")
    Observable<FetcherResponse<ProfileResponse>> fetchProfile(@Query("type") String type, @Query("roomid") String roomId);

    @GET("/ufo/remaining")
    Observable<FetcherResponse<StringResponse>> fetchRemaining(@Query("type") String type, @Query("roomid") String roomId);

    @GET("/ufo/hint")
    Observable<FetcherResponse<HintData>> fetchHint(@Query("type") String type, @Query("roomid") String roomId);

    @GET("/ufo/roominfo")
    Observable<FetcherResponse<RoomData>> fetchRoomData(@Query("type") String type, @Query("roomid") String roomId);

    @FormUrlEncoded
    @POST("/ufo/enqueue")
    Observable<FetcherResponse<ProfileResponse>> enqueue(@Field("type") String type, @Field("roomid") String roomId);

    @FormUrlEncoded
    @POST("/ufo/startqueue")
    Observable<FetcherResponse<ProfileResponse>> startQueue(@Field("type") String type, @Field("roomid") String roomId);

    @FormUrlEncoded
    @POST("/ufo/buy")
    Observable<FetcherResponse<StringResponse>> buy(@Field("type") String type, @Field("roomid") String roomId, @Field("number") int number);

    @FormUrlEncoded
    @POST("/ufo/insert")
    Observable<FetcherResponse<StringResponse>> insertCoin(@Field("type") String type, @Field("roomid") String roomId);

    @FormUrlEncoded
    @POST("/ufo/settle")
    Observable<FetcherResponse<StringResponse>> settle(@Field("type") String type, @Field("roomid") String roomId, @Field("playid") String playId);

    @FormUrlEncoded
    @POST("/ufo/leave")
    Observable<FetcherResponse<StringResponse>> leave(@Field("type") String type, @Field("roomid") String roomId);

    @FormUrlEncoded
    @POST("/ufo/report")
    Observable<FetcherResponse<StringResponse>> report(@Field("type") String type, @Field("roomid") String roomId, @Field("log") String log);
}
