/*
 * Retrofit declarations for the PK endpoints used by PkManager. All of them are GET requests with
 * query parameters except mark, which is a form-encoded POST. Apart from state, every call decodes
 * into PkCommonModel.
 */
package tv.panda.live.biz2.pk;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import tv.panda.live.biz2.model.Pk.PkCommonModel;
import tv.panda.live.biz2.model.Pk.PkStateModel;

public interface PkService {
    @GET("/ajax_cmic_pkopen")
    Call<PkCommonModel> open();

    @GET("/ajax_cmic_pkcallback")
    Call<PkCommonModel> callback(@Query("status") int status);

    /**
     * The Java parameter hostId is sent under the query key hostid, and PkManager passes it a
     * value it names rid.
     */
    @GET("/ajax_cmic_pkstat")
    Call<PkStateModel> state(@Query("hostid")String hostId);

    @GET("/ajax_cmic_pkquit")
    Call<PkCommonModel> quit(@Query("rid")String rid, @Query("is_auto")int isAuto);

    @GET("/ajax_cmic_pkclose")
    Call<PkCommonModel> close();

    @GET("/ajax_cmic_pkresponseagain")
    Call<PkCommonModel> responseAgain(@Query("isagree") int isAgree);

    @GET("/ajax_cmic_pkcancelapply")
    Call<PkCommonModel> cancelApply(@Query("torid") String toRid);

    @GET("/ajax_cmic_pkresponse")
    Call<PkCommonModel> response(@Query("fromrid") String fromRid, @Query("isagree") int isAgree);

    @GET("/ajax_cmic_pkrand")
    Call<PkCommonModel> random();

    @GET("/ajax_cmic_pkapply")
    Call<PkCommonModel> apply(@Query("torid") String toRid);

    @GET("/ajax_cmic_pkcheck")
    Call<PkCommonModel> check();

    @FormUrlEncoded
    @POST("/ajax_cmic_pkmark")
    Call<PkCommonModel> mark(@Field("log") String log);

    @GET("/ajax_cmic_pkapplyagain")
    Call<PkCommonModel> applyAgain();
}
