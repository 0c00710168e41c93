/*
 * Retrofit interface with a single GET call that sends a group message to a room. The query values
 * are appended to a URL that already fixes type=1.
 */
package com.pridatra.videoliveplatform.room.data.http.api2;

import com.google.gson.JsonElement;

import retrofit2.http.GET;
import retrofit2.http.Query;
import tv.panda.core.data.fetcher.FetcherResponse;

/**
 * The response body is kept as a raw JsonElement inside FetcherResponse.
 */
public interface GroupMsgApi {


    //发送群消息
    //参数: app      //应用
    // roomid   //房间号
    // hostid   //发送者uid
    // content  //消息内容
    // topMsg     //是否置顶
    @GET("/ajax_send_group_msg?type=1")
    rx.Observable<FetcherResponse<JsonElement>> sendGroupMessage(
            @Query("roomid") String roomId,
            @Query("hostid") String hostId,
            @Query("content") String content,
            @Query("topMsg") String topMsg,
            @Query("app") String app
    );
}
