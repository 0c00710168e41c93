/*
 * Retrofit interface that fetches one page of the Fans list for a guid from the watch-list host.
 */
package tv.panda.xingyan.anchor.net.api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

import tv.panda.xingyan.anchor.model.Fans;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

public interface WatchListApi {

    String BASE_URL = "http://watchlist.streaming.example/";

    @FormUrlEncoded
    @POST(value = "watchlist")
    XYObservable<Fans> requestFansList(
            @Query(value = "guid") String uid,
            @Query(value = "xy_time") String time,
            @Query(value = "xy_token") String token,
            @Field(value = "skip") int skip,
            @Field(value = "limit") int limit);
}
