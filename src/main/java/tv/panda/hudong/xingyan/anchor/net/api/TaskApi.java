/*
 * Two GET calls on the task host, task/start and task/status, each carrying xy_time and xy_token
 * as query parameters.
 */
package tv.panda.hudong.xingyan.anchor.net.api;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

public interface TaskApi {

    String BASE_URL="http://task.api.liveshow.example/";

    @GET("task/start")
    XYObservable requestStart(@Query("xy_time") String timeStamp, @Query("xy_token") String token);

    @GET("task/status")
    XYObservable<String> requestStatus(@Query("xy_time") String timeStamp, @Query("xy_token") String token);
}
