/*
 * Two GETs with no parameters: one fetches the share task as ShareTaskData, the other requests its
 * reward and reads the data as an Integer.
 */
package com.pridatra.videoliveplatform.room.data.http.api2;

import com.pridatra.videoliveplatform.model.room.ShareTaskData;

import retrofit2.http.GET;
import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;

public abstract interface ShareTaskApi
{
  @GET("/ajax_sharetask")
  public abstract Observable<FetcherResponse<ShareTaskData>> getShareTask();

  @GET("/ajax_sharetaskreward")
  public abstract Observable<FetcherResponse<Integer>> getShareTaskReward();
}
