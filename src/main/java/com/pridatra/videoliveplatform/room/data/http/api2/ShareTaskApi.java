package com.pridatra.videoliveplatform.room.data.http.api2;

import com.pridatra.videoliveplatform.model.room.ShareTaskData;

import retrofit2.http.GET;
import rx.b_2;
import tv.panda.core.data.fetcher.FetcherResponse;

public abstract interface ShareTaskApi
{
  @GET("/ajax_sharetask")
  public abstract b_2<FetcherResponse<ShareTaskData>> getShareTask();

  /**
   * The reward is a boxed Integer, so unboxing a null payload throws.
   */
  @GET("/ajax_sharetaskreward")
  public abstract b_2<FetcherResponse<Integer>> getShareTaskReward();
}
