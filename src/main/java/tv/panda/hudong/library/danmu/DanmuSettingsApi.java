package tv.panda.hudong.library.danmu;

import retrofit2.b.f;
import retrofit2.b.t;

import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

public interface DanmuSettingsApi {
    String BASE_URL = "https://biz.gate.live-platform.example/";

    /**
     * The path has no leading slash, so it resolves beneath BASE_URL's path.
     */
    @f(a = "send_world_msg")
    XYObservable<WorldDanmuResult> sendWorldMessage(@t(a = "roomid") String roomid, @t(a = "hostid") String hostid, @t(a = "content") String content, @t(a = "token") String token, @t(a = "room_type") String roomType);
}
