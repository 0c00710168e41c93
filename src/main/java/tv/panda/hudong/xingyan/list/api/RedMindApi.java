/*
 * Declares the single Retrofit call that fetches red-dot hints as a RedMindModel. Note that the
 * argument named caller is sent as the xy_time query.
 */
package tv.panda.hudong.xingyan.list.api;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.hudong.library.net.rxjava.observable.XYObservable;
import tv.panda.hudong.xingyan.liveroom.model.RedMindModel;

/**
 * 查询红点提示
 */
public interface RedMindApi {

    String BASE_URL = "https://dotremind.api.xingyan.panda.tv/";

    /**
     * @param xy_token 鉴权
     */
    @GET("remind/list")
    XYObservable<RedMindModel> remind(@Query("xy_token") String xy_token, @Query("xy_time") String caller);

}
