/*
 * Declares one luckpack GET endpoint in two overloads that differ only in the Java type of step.
 */
package tv.panda.hudong.library.net.api;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.hudong.library.bean.BlessingBagData;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

public interface LuckpackApi {
    String BASE_URL = "http://luckpack.api.live.example/";

    /**
     * With an int step, Retrofit writes the number as decimal text, so 2 becomes step=2.
     */
    @GET("luckpack")
    XYObservable<BlessingBagData> requestBlessingBagGetGift(@Query("xy_time") String xy_time, @Query("xy_token") String xy_token, @Query("xid") String xid, @Query("step") int step, @Query("gift_id") String gift_id);

    /**
     * A String step is sent as given, and Retrofit drops any query parameter whose argument is
     * null.
     */
    @GET("luckpack")
    XYObservable<BlessingBagData> requestBlessingBagGetGift(@Query("xy_time") String xy_time, @Query("xy_token") String xy_token, @Query("xid") String xid, @Query("step") String step, @Query("gift_id") String gift_id);

}
