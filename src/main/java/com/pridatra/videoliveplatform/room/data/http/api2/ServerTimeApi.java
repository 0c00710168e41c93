package com.pridatra.videoliveplatform.room.data.http.api2;

import com.pridatra.videoliveplatform.model.room.ServerTime;

import retrofit2.http.GET;
import rx.b_2;
import tv.panda.core.data.fetcher.FetcherResponse;

public abstract interface ServerTimeApi
{
  /**
   * Takes no parameters, so every call issues the same request.
   */
  @GET("/get_comm")
  public abstract b_2<FetcherResponse<ServerTime>> getServerTime();
}
