/*
 * Declares the box endpoints: a form post that opens a box, reads of its log and status by id, and
 * a box list keyed by host. richbox/list keeps its fixed type query in the path, and Retrofit
 * appends hostid after it. /richbox/status starts with a slash, so it resolves from the host root
 * rather than from the base path.
 */
package tv.panda.hudong.library.net.api;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import tv.panda.hudong.library.model.RichBox;
import tv.panda.hudong.library.model.RichBoxOpenResult;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

public interface RichBoxApi {
    String BASE_URL = " http://richbox.api.live.example/";

    //开宝箱
    @FormUrlEncoded
    @POST("richbox/open")
    XYObservable<RichBoxOpenResult> open(@Query("xy_token") String xySign, @Query("xy_time") String xyTime, @Field("hostid") String anchorId, @Field("id") String boxId);

    //轮询抽奖结果
    @GET("richbox/log")
    XYObservable<RichBoxOpenResult> getLog(@Query("id") String boxId);

    //获得宝箱列表
    @GET("richbox/list/?type=settopbox")
    XYObservable<List<RichBox>> getBoxList(@Query("hostid") String anchorId);

    //获得开宝箱状态
    @GET("/richbox/status")
    XYObservable<Integer> getStatus(@Query("id") String boxId);

}
