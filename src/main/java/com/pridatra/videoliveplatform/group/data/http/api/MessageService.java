/*
 * Declares Retrofit calls for a user's messages. These post a state change for one message, clear
 * the unread messages of a type, page through the list and read the unread count for a type.
 */
package com.pridatra.videoliveplatform.group.data.http.api;

import com.pridatra.videoliveplatform.group.data.http.response.MessageCountResponse;
import com.pridatra.videoliveplatform.group.data.http.response.ReportTopicResponse;
import com.pridatra.videoliveplatform.group.data.model.MessageItemsList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface MessageService {
    @FormUrlEncoded
    @POST("/tavern/sona/message/set_state")
    Observable<FetcherResponse<ReportTopicResponse>> setMessageState(@Field("rid") int rid, @Field("id") long msgid, @Field("type") int type, @Field("state") int state);

    @FormUrlEncoded
    @POST("/tavern/sona/message/clear_unread")
    Observable<FetcherResponse<ReportTopicResponse>> clearUnread(@Field("rid") int rid, @Field("type") int type);

    /**
     * The type value is fixed in the path, so this call lists only that type. Paging is by offset
     * and limit rather than by page number, matching MessageListRequest.
     */
    @GET("/tavern/sona/message/list?type=4")
    Observable<FetcherResponse<MessageItemsList>> listMessages(@Query("rid") int rid, @Query("offset") int offset, @Query("limit") int limit);

    @GET("/tavern/sona/message/get_unread")
    Observable<FetcherResponse<MessageCountResponse>> getUnread(@Query("type") int type);
}
