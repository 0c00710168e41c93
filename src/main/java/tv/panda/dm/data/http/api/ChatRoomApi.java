/*
 * Retrofit declaration of the chat room info lookup, returning the response envelope as an
 * Observable; both overloads hit the same GET path and send the room, retry, rid, sign and ts
 * query values.
 */
package tv.panda.dm.data.http.api;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

import tv.panda.dm.data.model.ChatRoomInfo;
import tv.panda.dm.data.http.fetcher._FetcherResponse;

public interface ChatRoomApi {

    @GET(value = "/chatroom/getinfo")
    Observable<_FetcherResponse<ChatRoomInfo>> getChatRoomInfo(@Query("roomid") String roomId,
                                                        @Query("retry") Integer retry,
                                                        @Query("rid") String rid, @Query("sign") String sign, @Query("ts") String ts);

    /**
     * Same request with an extra app query parameter; ChatRoomFetcher picks this overload only
     * when an app value is set.
     */
    @GET(value = "/chatroom/getinfo")
    Observable<_FetcherResponse<ChatRoomInfo>> getChatRoomInfo(@Query("app") String appId,@Query("roomid") String roomId,
                                                        @Query("retry") Integer retry,
                                                        @Query("rid") String rid, @Query("sign") String sign, @Query("ts") String ts);
}
