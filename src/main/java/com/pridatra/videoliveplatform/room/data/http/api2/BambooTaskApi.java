/*
 * Covers the timed-task calls: listing tasks, marking one done by task_id, and requesting a reward
 * with a my_task_id and three more values.
 */
package com.pridatra.videoliveplatform.room.data.http.api2;

import com.pridatra.videoliveplatform.model.room.BambooTasks;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;

public abstract interface BambooTaskApi
{
  @GET("/ajax_time_task_done")
  public abstract Observable<FetcherResponse<String>> finishBambooTask(@Query("task_id") String taskId);

  @GET("/ajax_time_task_list")
  public abstract Observable<FetcherResponse<BambooTasks>> getBambooTasks();

  /**
   * All four reward values are sent as Strings in the query string, and Retrofit leaves any null
   * one out of the URL.
   */
  @GET("/ajax_task_rewards_get")
  public abstract Observable<FetcherResponse<String>> getBambooTaskReward(@Query("my_task_id") String myTaskId, @Query("appkey") String appKey, @Query("captcha_key") String captchaKey, @Query("img_data") String imgData);
}
