/*
 * Retrofit service for room audience data: the room user list, the hero list and the hero count,
 * keyed by xid and hostid query parameters.
 */
package tv.panda.hudong.library.net.api;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.hudong.library.bean.HeroCount;
import tv.panda.hudong.library.bean.HeroUser;
import tv.panda.hudong.library.model.RoomUser;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

public interface BulletApi {
    String BASE_URL = "https://bullet.live.videohost.example";

    /**
     * limit is sent as a string, and the room user and hero list calls take the same three query
     * parameters.
     */
    @GET("room/user/v3")
    XYObservable<List<RoomUser>> requestRoomUser(@Query("limit") String limit, @Query("xid") String xid, @Query("hostid") String hostId);


    @GET("room/hero/list")
    XYObservable<List<HeroUser>> requestHeroList(@Query("limit") String limit, @Query("xid") String xid, @Query("hostid") String hostId);

    @GET("room/hero/count")
    XYObservable<HeroCount> requestHeroCount(@Query("xid") String xid);
}
