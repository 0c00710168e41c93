/*
 * Retrofit interface that sends a world danmu message. Room id, host id, content, token and room
 * type all go as query parameters, and the reply is parsed as WorldDanmuResult.
 */
package tv.panda.hudong.library.danmu;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

public interface DanmuSettingsApi {
    String BASE_URL = "https://biz.gate.live-platform.example/";

    @GET("send_world_msg")
    XYObservable<WorldDanmuResult> sendWorldMessage(@Query("roomid") String roomid, @Query("hostid") String hostid, @Query("content") String content, @Query("token") String token, @Query("room_type") String roomType);
}
