/*
 * Form POST that fetches one page of fans as a Fans object: guid, xy_time and xy_token go in the
 * query, while skip, limit, last_id and merge go in the form body.
 */
package tv.panda.hudong.xingyan.anchor.net.api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

import tv.panda.hudong.library.net.rxjava.observable.XYObservable;
import tv.panda.hudong.xingyan.anchor.model.Fans;

public interface WatchListApi {
    String BASE_URL="http://watchlist.liveshow.example/";


    @POST("watchlist")
    @FormUrlEncoded
    XYObservable<Fans> requestFansList(
            @Query("guid") String guid,
            @Query("xy_time") String timeStamp,
            @Query("xy_token") String token,
            @Field("skip")int skip,
            @Field("limit")int limit,
            @Field("last_id")String lastId,
            @Field("merge")String merge
    );
}
