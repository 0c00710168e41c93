/*
 * Two variants of the same /chatroom/getinfo GET; the second adds an app query value ahead of the
 * shared roomid, retry, rid, sign and ts values.
 */
package com.pridatra.videoliveplatform.room.data.http.api2;

import tv.panda.dm.data.model.ChatRoomInfo;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;

public abstract interface ChatInfoApi
{
  /**
   * retry is a boxed Integer, so passing null leaves it out of the query entirely.
   */
  @GET("/chatroom/getinfo")
  public abstract Observable<FetcherResponse<ChatRoomInfo>> getChatInfo(@Query("roomid") String roomId, @Query("retry") Integer retry, @Query("rid") String rid, @Query("sign") String sign, @Query("ts") String ts);

  @GET("/chatroom/getinfo")
  public abstract Observable<FetcherResponse<ChatRoomInfo>> getChatInfoWithApp(@Query("app") String app, @Query("roomid") String roomId, @Query("retry") Integer retry, @Query("rid") String rid, @Query("sign") String sign, @Query("ts") String ts);
}
