/*
 * Declares the three HTTP calls of the answer game: fetch a question, submit an answer, and fetch
 * answer statistics. Each returns an XYObservable that ThreeYearPresenter subscribes to with
 * startSub.
 */
package tv.panda.hudong.library.biz.three_year;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

public interface ThreeYearApi {

    String BASE_URL = "https://activity.api.xingyan.panda.tv/";

    @GET("dati/get")
    XYObservable<ThreeYearDatiGetModel> datiGet();

    @FormUrlEncoded
    @POST("dati/answer")
    XYObservable<ThreeYearDatiAnwserModel> datiAnwser(
            @Query("xy_time") String xy_time,
            @Query("xy_token") String xy_token,
            @Field("qid") String qid,
            @Field("answer") String answer,
            @Field("hostid") String hostid);

    @GET("dati/info")
    XYObservable<List<ThreeYearDatiInfoModel>> datiInfo();
}
