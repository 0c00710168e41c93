/*
 * Declares the Retrofit endpoints of the task service, relative to BASE_URL: the true-love top
 * list for a host and that host's task list. Both calls send the xy_time and xy_token query pair
 * with hostid. getTopList also sends an int last.
 */
package tv.panda.hudong.xingyan.liveroom.net.api;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.hudong.library.net.rxjava.observable.XYObservable;
import tv.panda.hudong.xingyan.liveroom.model.TrueLoveTask;
import tv.panda.hudong.xingyan.liveroom.model.TrueLoveTop;

public interface TaskApi {

    String BASE_URL = "http://task.api.xingyan.panda.tv/";

    //真爱周榜top
    @GET("task/rank")
    XYObservable<List<TrueLoveTop>> getTopList(@Query("xy_time") String time, @Query("xy_token") String token, @Query("hostid") String hostid, @Query("last") int last);
    //任务接口
    @GET("task/list")
    XYObservable<List<TrueLoveTask>> getTaskList(@Query("xy_time") String time, @Query("xy_token") String token, @Query("hostid") String hostid);
}
