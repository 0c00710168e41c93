/*
 * Follow and remind toggles for a room: each call is a GET that takes roomid and returns a
 * Boolean. The follow calls use ajax paths, while the remind calls share /index.php and differ
 * only in the method value.
 */
package com.pridatra.videoliveplatform.room.data.http.api2;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;

public abstract interface FollowApi
{
  @GET("/ajax_follow")
  public abstract Observable<FetcherResponse<Boolean>> follow(@Query("roomid") String roomId);

  @GET("/ajax_has_followed")
  public abstract Observable<FetcherResponse<Boolean>> hasFollowed(@Query("roomid") String roomId);

  /**
   * Retrofit appends roomid after the fixed method, so roomid 10 gives
   * /index.php?method=user.remind&roomid=10.
   */
  @GET("/index.php?method=user.remind")
  public abstract Observable<FetcherResponse<Boolean>> remind(@Query("roomid") String roomId);

  @GET("/ajax_unfollow")
  public abstract Observable<FetcherResponse<Boolean>> unfollow(@Query("roomid") String roomId);

  @GET("/index.php?method=user.unremind")
  public abstract Observable<FetcherResponse<Boolean>> unremind(@Query("roomid") String roomId);

  @GET("/index.php?method=user.checkremind")
  public abstract Observable<FetcherResponse<Boolean>> checkRemind(@Query("roomid") String roomId);

}
