/*
 * Reads and writes a user setting under the key dva, and lists a host's user medals as raw JSON.
 */
package com.pridatra.videoliveplatform.room.data.http.api2;

import com.google.gson.JsonElement;
import com.pridatra.videoliveplatform.model.room.UserBadgeInfo;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;

public abstract interface UserBadgeApi
{
  /**
   * This path has no leading slash, so it resolves relative to the base URL's path, unlike the
   * other two calls here, which start at the root.
   */
  @GET("?method=user.getconf&keys=dva")
  public abstract Observable<FetcherResponse<UserBadgeInfo>> getUserBadgeConf();

  @GET("/ajax_user_medal_list")
  public abstract Observable<FetcherResponse<JsonElement>> listUserMedals(@Query("hostid") String hostId, @Query("expand") String expand);

  @GET("/?method=user.setconf&key=dva")
  public abstract Observable<FetcherResponse<String>> setUserBadgeConf(@Query("value") String value);
}
