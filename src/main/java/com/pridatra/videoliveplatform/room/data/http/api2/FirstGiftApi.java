package com.pridatra.videoliveplatform.room.data.http.api2;

import com.pridatra.videoliveplatform.model.room.FirstGiftData;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.b_2;
import tv.panda.core.data.fetcher.FetcherResponse;

public abstract interface FirstGiftApi
{
  /**
   * Keyed by host id alone; a single call, with no paging.
   */
  @GET("/get_fb")
  public abstract b_2<FetcherResponse<FirstGiftData>> getFirstGift(@Query("hostid") String hostId);
}
