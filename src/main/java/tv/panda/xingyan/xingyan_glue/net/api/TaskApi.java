package tv.panda.xingyan.xingyan_glue.net.api;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.xingyan.lib.net.rxjava.observable.XYObservable;
import tv.panda.xingyan.xingyan_glue.model.TrueLoveTask;
import tv.panda.xingyan.xingyan_glue.model.TrueLoveTop;

/**
 * 真爱任务接口，榜单信息那些
 */
public interface TaskApi {
    /**
     * Declares two Retrofit GETs against the task base address. Both send the xy_time/xy_token
     * pair and the host id. One returns a list of TrueLoveTask and the other a list of
     * TrueLoveTop.
     */
    String BASE_URL = "https://task.api.live.example/";

    @GET("task/list")
    XYObservable<List<TrueLoveTask>> getTaskList(@Query("xy_time") String xyTime,
                                                 @Query("xy_token") String xyToken,
                                                 @Query("hostid") String hostId
    );


    /**
     * last is an int query parameter, so Retrofit sends it as decimal text; for example, 0 becomes
     * last=0.
     */
    @GET("task/rank")
    XYObservable<List<TrueLoveTop>> getTopList(@Query("xy_time") String xyTime,
                                               @Query("xy_token") String xyToken,
                                               @Query("hostid") String hostId,
                                               @Query("last") int last
    );
}
