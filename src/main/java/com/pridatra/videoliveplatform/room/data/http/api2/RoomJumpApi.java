/*
 * Two GETs keyed by room id: /room_offrmd also takes a cate and returns SubLiveItemInfo.Data, and
 * the room.jump method returns AutoSkipModel.Data.
 */
package com.pridatra.videoliveplatform.room.data.http.api2;

import com.pridatra.videoliveplatform.model.list.SubLiveItemInfo;
import com.pridatra.videoliveplatform.model.room.AutoSkipModel;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;

public abstract interface RoomJumpApi
{
  @GET("/room_offrmd")
  public abstract Observable<FetcherResponse<SubLiveItemInfo.Data>> getOffRoomList(@Query("roomid") String roomId, @Query("cate") String cate);

  /**
   * The path starts with /?, so Retrofit requests the base URL's root with method first and roomid
   * appended after it.
   */
  @GET("/?method=room.jump")
  public abstract Observable<FetcherResponse<AutoSkipModel.Data>> jumpRoom(@Query("roomid") String roomId);
}
