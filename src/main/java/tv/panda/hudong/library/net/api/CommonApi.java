/*
 * Retrofit service with one call that reads a room's status, with the room identified by the xid
 * query parameter.
 */
package tv.panda.hudong.library.net.api;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.hudong.library.bean.RoomStatus;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

public interface CommonApi {
    String BASE_URL = "http://common.api.live.videohost.example/";

    @GET("room/status")
    XYObservable<RoomStatus> requestRoomStatus(@Query("xid") String xid);
}
