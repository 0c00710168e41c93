/*
 * A single GET on /index.php with method=permission.useridentity fixed; Retrofit adds roomid and
 * parses the reply into UserIdentity.
 */
package com.pridatra.videoliveplatform.room.data.http.api2;

import com.pridatra.videoliveplatform.model.room.UserIdentity;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;

public abstract interface UserIdentityApi
{
  @GET("/index.php?method=permission.useridentity")
  public abstract Observable<FetcherResponse<UserIdentity>> getUserIdentity(@Query("roomid") String roomId);
}
