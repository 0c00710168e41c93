package tv.panda.live.biz2.welfare;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import tv.panda.live.biz2.model.welfare.MultiPersonWelfareRecordModel;
import tv.panda.live.biz2.model.welfare.WelfareCommonModel;
import tv.panda.live.net2.NormalModel;

/**
 * Retrofit endpoints for the welfare host: a form-encoded POST that starts a welfare event and a
 * GET for paged win records.
 */
public interface WelfareService {

    /**
     * The Field parameters need FormUrlEncoded, and Retrofit rejects Field without it when the
     * method is parsed. A null argument is left out of the body rather than sent empty.
     */
    @FormUrlEncoded
    @POST("/begin")
    Call<WelfareCommonModel> startWelfare(@Field("gift") String gift, @Field("gifttype") String giftType, @Field("need_giftid") String needGiftId, @Field("need_giftname") String needGiftName, @Field("duration") String duration,
                                          @Field("fans_level") String fansLevel, @Field("app") String app, @Field("giftpnum") String giftNum);

    @GET("/wabao/host_winrecord")
    Call<NormalModel<MultiPersonWelfareRecordModel>> fetchWinRecords(@Query("pn") int pn, @Query("ps") int ps);

}
