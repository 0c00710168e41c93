/*
 * Declares this feature's HTTP endpoints as a Retrofit interface, where each method maps to one
 * path and Retrofit builds the request from the annotations. GET calls carry their arguments as
 * query parameters. The @FormUrlEncoded POST calls send theirs as form fields in the request body.
 * Every call returns an RxJava Observable of FetcherResponse. Its payload is one of the model
 * classes, or a Gson JsonElement for sendBarrage, getCurrentMsg and getKnownHongbao.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.api;

import com.google.gson.JsonElement;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiAnswerResult;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiAnswerStatus;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiBalanceInfo;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiIncrCardInfo;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiLiveList;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiPrizeInfo;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiReceiveMoneyList;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiScheduleInfo;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiUserInfo;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;

/**
 * Every path starts with a slash, so Retrofit resolves it against the root of the base URL's host
 * and drops any path the base URL carries. getAnswerStatus names its argument room_id, but the
 * value travels under the live_id query key.
 */
public interface CaiApi {

    // 获取直播信息
    @GET("/api/live/info")
    Observable<FetcherResponse<CaiLiveList>> getLiveInfo();

    // 绑定邀请码
    @FormUrlEncoded
    @POST("/api/invite/bind_code_v2")
    Observable<FetcherResponse<CaiIncrCardInfo>> bindInviteCode(@Field("code") String code);

    // 提交答案
    @FormUrlEncoded
    @POST("/api/answer/do_v2")
    Observable<FetcherResponse<CaiAnswerResult>> doAnswer(@Field("live_id") String live_id, @Field("round_id") String round_id, @Field("question_id") String question_id, @Field("answer") String answer);

    // 获取用户信息
    @GET("/api/user/info")
    Observable<FetcherResponse<CaiUserInfo>> getUserInfo();

    // 获取答题状态
    @GET("/api/answer/status")
    Observable<FetcherResponse<CaiAnswerStatus>> getAnswerStatus(@Query("live_id") String room_id);

    // 获取红包列表
    @GET("/api/hongbao")
    Observable<FetcherResponse<CaiReceiveMoneyList>> getHongbao();

    // 发送弹幕
    @FormUrlEncoded
    @POST("/api/msg/send_barrage")
    Observable<FetcherResponse<JsonElement>> sendBarrage(@Field("text") String text);

    // 赛程配置数据
    @GET("/api/cms_data/image")
    Observable<FetcherResponse<CaiScheduleInfo>> getCmsImage();

    // 领奖接口
    @GET("/api/round/win_prize")
    Observable<FetcherResponse<CaiPrizeInfo>> winPrize(@Query("live_id") String live_id, @Query("round_id") String round_id);

    // 拉取当前消息
    @GET("/api/msg/get_current")
    Observable<FetcherResponse<JsonElement>> getCurrentMsg(@Query("_xr") String random);

    // 根据hbid领取红包
    @FormUrlEncoded
    @POST("/api/hongbao/accept_by_hbid")
    Observable<FetcherResponse<CaiBalanceInfo>> acceptHongbaoByHbid(@Field("hbid") String hbid, @Field("check_codes") String check_codes);

    // 根据id领取红包
    @FormUrlEncoded
    @POST("/api/hongbao/accept_by_id")
    Observable<FetcherResponse<CaiBalanceInfo>> acceptHongbaoById(@Field("id") String id, @Field("check_codes") String check_codes);

    // 已知红包
    @GET("/api/hongbao/known")
    Observable<FetcherResponse<JsonElement>> getKnownHongbao();
}
