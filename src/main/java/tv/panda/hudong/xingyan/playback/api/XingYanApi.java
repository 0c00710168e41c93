/*
 * Declares two Retrofit GET calls relative to BASE_URL. One fetches a paged video list, sending
 * its three ints as pageno, pagenum and rand. The other reads a static JSON file parsed as an
 * array of share-message strings.
 */
package tv.panda.hudong.xingyan.playback.api;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.hudong.library.model.PlaybackListVideoList;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

public interface XingYanApi {

    String BASE_URL = "http://m.api.xingyan.panda.tv/";

    @GET("video/list")
    XYObservable<PlaybackListVideoList> requestVideoList(@Query("pageno") int startVideoCount,
                                                         @Query("pagenum") int showVideoCount, @Query("rand") int everyRandomNum);

    @GET("static/video_sharemsg.json")
    XYObservable<String[]> requestVideoShareMsg();
}
