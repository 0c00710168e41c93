package com.pridatra.videoliveplatform.room.data.http.api2;

import com.pridatra.videoliveplatform.model.room.ChatInfo;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;

public abstract interface ChatInfoApi
{
  @GET("/chatroom/getinfo")
  public abstract Observable<FetcherResponse<ChatInfo>> getChatInfo(@Query("roomid") String roomId, @Query("retry") Integer retry, @Query("rid") String rid, @Query("sign") String sign, @Query("ts") String ts);

  /**
   * Same endpoint as getChatInfo with app added; retry is boxed, so passing null omits it from the
   * query.
   */
  @GET("/chatroom/getinfo")
  public abstract Observable<FetcherResponse<ChatInfo>> getChatInfoWithApp(@Query("app") String app, @Query("roomid") String roomId, @Query("retry") Integer retry, @Query("rid") String rid, @Query("sign") String sign, @Query("ts") String ts);
}
