/*
 * Declares the Retrofit GET endpoint for one lottery draw at user/lottery. Its query parameters
 * carry the activity id, draw count, room id and type, host id and the time/token pair, and the
 * draw result comes back as an observable.
 */
package tv.panda.hudong.library.biz.openbox;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

/**
 * Function: 在线开宝箱抽奖接口
 */
public interface OpenBoxApi {
  String BASE_URL = "https://lottery.api.example/";

  @GET("user/lottery")
  XYObservable<UserLotteryBean> userLottery(@Query("actid") String actid,
                                            @Query("lotterynum") String lotterynum,
                                            @Query("xid") String xid,
                                            @Query("xtype") String xtype,
                                            @Query("hostid") String hostid,
                                            @Query("xy_time") String xyTime,
                                            @Query("xy_token") String xyToken);
}
