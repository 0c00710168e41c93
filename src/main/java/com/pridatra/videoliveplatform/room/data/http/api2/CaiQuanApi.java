/*
 * Two GETs keyed by host id: one returns the user's ongoing CaiQuanInfo from /guess/user/going,
 * the other the host's CaiQuanSwitchInfo from /guess/hostinfo.
 */
package com.pridatra.videoliveplatform.room.data.http.api2;

import com.pridatra.videoliveplatform.model.room.CaiQuanInfo;
import com.pridatra.videoliveplatform.model.room.CaiQuanSwitchInfo;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;

public abstract interface CaiQuanApi
{
  @GET("/guess/user/going")
  public abstract Observable<FetcherResponse<CaiQuanInfo>> getCaiQuanGoing(@Query("hostid") String hostId);

  @GET("/guess/hostinfo")
  public abstract Observable<FetcherResponse<CaiQuanSwitchInfo>> getCaiQuanSwitch(@Query("hostid") String hostId);
}
