package tv.panda.xingyan.xingyan_glue.net.api;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.xingyan.lib.net.rxjava.observable.XYObservable;
import tv.panda.xingyan.xingyan_glue.model.BlessingBagData;

/**
 * 抽奖相关接口
 */
public interface LotteryApi {
    /**
     * Declares one Retrofit GET for user/lottery. The token pair and the actid and prizeid values
     * all go into the query string, and the response is typed as BlessingBagData.
     */
    String BASE_URL = "https://lottery.api.live.example";


    @GET("user/lottery")
    XYObservable<BlessingBagData> requestUserLottery(
            @Query("xy_time") String xyTime,
            @Query("xy_token") String xyToken,
            @Query("actid") String actid,
            @Query("prizeid") String prizeid
    );

}
