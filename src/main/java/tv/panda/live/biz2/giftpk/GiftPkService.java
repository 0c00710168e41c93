/*
 * Declares the Retrofit GET endpoints for gift PK. Every method takes a type query value, which
 * GiftPkApi always sets to gift. The apply, respond, cancel and state calls also add the room or
 * host id they act on. Leading slashes make each path resolve against the base URL's host.
 */
package tv.panda.live.biz2.giftpk;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.live.biz2.model.giftpk.GiftPkCommonModel;
import tv.panda.live.biz2.model.giftpk.GiftPkRecordModel;
import tv.panda.live.biz2.model.giftpk.GiftPkStateModel;

public interface GiftPkService {

    /**
     * 开启礼物PK
     */
    @GET("/ajax_cmic_pkopen")
    Call<GiftPkCommonModel> getPkOpen(@Query("type") String type);

    /**
     * Like open, random and check, this is reached only through GiftPkApi.requestGiftPk when the
     * caller passes the matching id.
     */
    @GET("/ajax_cmic_pkclose")
    Call<GiftPkCommonModel> closePk(@Query("type") String type);

    @GET("/ajax_cmic_pkrand")
    Call<GiftPkCommonModel> getPkRand(@Query("type") String type);

    //申请PK
    @GET("/ajax_cmic_pkapply")
    Call<GiftPkCommonModel> applyPk(@Query("torid") String toRid, @Query("type") String type);


    //响应PK
    @GET("/ajax_cmic_pkresponse")
    Call<GiftPkCommonModel> respondPk(@Query("fromrid") String fromRid, @Query("isagree") int isAgree, @Query("type") String type);

    /**
     * 取消申请PK
     */
    @GET("/ajax_cmic_pkcancelapply")
    Call<GiftPkCommonModel> cancelPk(@Query("torid") String torid, @Query("type") String type);

    /**
     * 获取PK状态信息
     */
    @GET("/ajax_cmic_pkstat")
    Call<GiftPkStateModel> getPkState(@Query("hostid") String hostid, @Query("type") String type);

    /**
     * Returns the common model shared by the open, close and random commands.
     */
    @GET("/ajax_cmic_pkcheck")
    Call<GiftPkCommonModel> checkPk(@Query("type") String type);

    /**
     * Returns GiftPkRecordModel rather than the common model used by the command endpoints.
     */
    @GET("/ajax_cmic_pkrecord")
    Call<GiftPkRecordModel> getPkRecord(@Query("type") String type);
}
