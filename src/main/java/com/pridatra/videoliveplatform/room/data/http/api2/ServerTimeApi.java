/*
 * A single GET to /get_comm takes no parameters and parses its data into ServerTime; each
 * subscription issues a new request.
 */
package com.pridatra.videoliveplatform.room.data.http.api2;

import com.pridatra.videoliveplatform.model.room.ServerTime;

import retrofit2.http.GET;
import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;

public abstract interface ServerTimeApi
{
  @GET("/get_comm")
  public abstract Observable<FetcherResponse<ServerTime>> getServerTime();
}
