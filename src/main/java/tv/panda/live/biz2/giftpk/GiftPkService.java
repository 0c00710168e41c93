package tv.panda.live.biz2.giftpk;

import retrofit2.Call;
import retrofit2.b.f;
import retrofit2.b.t;

import tv.panda.live.biz2.model.giftpk.GiftPkCommonModel;
import tv.panda.live.biz2.model.giftpk.GiftPkRecordModel;
import tv.panda.live.biz2.model.giftpk.GiftPkStateModel;

/**
 * Gift PK endpoints. Every method takes a type argument, which GiftPkApi always sets to "gift".
 */
public interface GiftPkService {

    /**
     * 开启礼物PK
     */
    @f(a = "/ajax_cmic_pkopen")
    Call<GiftPkCommonModel> getPkOpen(@t(a = "type") String type);

    @f(a = "/ajax_cmic_pkclose")
    Call<GiftPkCommonModel> closePk(@t(a = "type") String type);

    @f(a = "/ajax_cmic_pkrand")
    Call<GiftPkCommonModel> getPkRand(@t(a = "type") String type);

    //申请PK
    @f(a = "/ajax_cmic_pkapply")
    Call<GiftPkCommonModel> applyPk(@t(a = "torid") String toRid, @t(a = "type") String type);


    //响应PK
    @f(a = "/ajax_cmic_pkresponse")
    Call<GiftPkCommonModel> respondPk(@t(a = "fromrid") String fromRid, @t(a = "isagree") int isAgree, @t(a = "type") String type);

    /**
     * 取消申请PK
     */
    @f(a = "/ajax_cmic_pkcancelapply")
    Call<GiftPkCommonModel> cancelPk(@t(a = "torid") String torid, @t(a = "type") String type);

    /**
     * 获取PK状态信息
     */
    @f(a = "/ajax_cmic_pkstat")
    Call<GiftPkStateModel> getPkState(@t(a = "hostid") String hostid, @t(a = "type") String type);

    /**
     * GiftPkApi.requestGiftPk calls this for request ID "0278".
     */
    @f(a = "/ajax_cmic_pkcheck")
    Call<GiftPkCommonModel> checkPk(@t(a = "type") String type);

    /**
     * This takes only type, so no host or room ID is sent with it.
     */
    @f(a = "/ajax_cmic_pkrecord")
    Call<GiftPkRecordModel> getPkRecord(@t(a = "type") String type);
}
