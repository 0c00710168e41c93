/*
 * Declares the Retrofit calls behind a group topic page: reading a topic, listing, adding,
 * deleting, reporting and pinning comments, and looking up a role. Reads use GET query parameters
 * and writes use form-encoded POST. Most calls are keyed by the same group id, topic id and biz
 * triple, which CommentRequest and CommentPageRequest carry. No request is sent until the returned
 * Observable is subscribed.
 */
package com.pridatra.videoliveplatform.group.data.http.api;

import com.pridatra.videoliveplatform.album.data.model.UserRole;
import com.pridatra.videoliveplatform.group.data.model.CommentItemsList;
import com.pridatra.videoliveplatform.group.data.model.OpResultBool;
import com.pridatra.videoliveplatform.group.data.model.OpResultComment;
import com.pridatra.videoliveplatform.group.data.model.Topic;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface GroupTopicService {

    /**
     * Removes one comment. The comment id and the group, topic and biz it belongs to travel as
     * form fields, matching the four fields of CommentRequest.
     */
    @FormUrlEncoded
    @POST("/tavern/wisp/comment/del")
    Observable<FetcherResponse<OpResultBool>> deleteComment(@Field("groupid") String groupID, @Field("topicid") String topicID, @Field("commentid") String commentID, @Field("biz") String biz);

    /**
     * Posts a new comment, sending the nine fields that CommentAddRequest holds in the same order.
     * src_commentid names an earlier comment. Retrofit omits any field passed as null, so unset
     * values are not sent.
     */
    @FormUrlEncoded
    @POST("/tavern/wisp/comment/add")
    Observable<FetcherResponse<OpResultBool>> addComment(@Field("groupid") String groupID, @Field("topicid") String topicID, @Field("cate") String cate, @Field("rid") String rid, @Field("poster_rid") String poster_rid, @Field("biz") String biz, @Field("content") String content, @Field("src_commentid") String src_commentid, @Field("nickname") String nickname);

    /**
     * Fetches a topic with one page of its comments. pageno and pagenum are ints here, taken
     * directly from CommentPageRequest.
     */
    @GET("/tavern/braum/topic/get_topic")
    Observable<FetcherResponse<CommentItemsList>> getTopic(@Query("groupid") String groupID,
                                                    @Query("topicid") String topicID,
                                                    @Query("biz") String biz,
                                                    @Query("pageno") int pageno,
                                                    @Query("pagenum") int pagenum);
    /**
     * Takes the same parameters and returns the same CommentItemsList type as getTopic, but under
     * a different path. A caller can therefore switch between the two without changing how it
     * builds the request or reads the reply.
     */
    @GET("/tavern/draven/Topic/get_topic")
    Observable<FetcherResponse<CommentItemsList>> getDravenTopic(@Query("groupid") String groupID,
                                                          @Query("topicid") String topicID,
                                                          @Query("biz") String biz,
                                                          @Query("pageno") int pageno,
                                                          @Query("pagenum") int pagenum);

    /**
     * Pins a comment. The four fields are the same as for delete and report, so one CommentRequest
     * can feed all of these calls.
     */
    @FormUrlEncoded
    @POST("/tavern/wisp/top/set")
    Observable<FetcherResponse<OpResultBool>> setTop(@Field("groupid") String groupID,
                                              @Field("topicid") String topicID,
                                              @Field("commentid") String commentID,
                                              @Field("biz") String biz);

    /**
     * Reverses setTop with an identical field set. The pin state is chosen by which path is
     * called, not by a flag.
     */
    @FormUrlEncoded
    @POST("/tavern/wisp/top/unset")
    Observable<FetcherResponse<OpResultBool>> unsetTop(@Field("groupid") String groupID,
                                                @Field("topicid") String topicID,
                                                @Field("commentid") String commentID,
                                                @Field("biz") String biz);

    /**
     * Posts to the same path with the same nine fields as addComment. The difference is that it
     * parses the reply as OpResultComment instead of OpResultBool, so pick whichever result type
     * the caller needs.
     */
    @FormUrlEncoded
    @POST("/tavern/wisp/comment/add")
    Observable<FetcherResponse<OpResultComment>> addCommentResult(@Field("groupid") String groupID,
                                                       @Field("topicid") String topicID,
                                                       @Field("cate") String cate,
                                                       @Field("rid") String rid,
                                                       @Field("poster_rid") String poster_rid,
                                                       @Field("biz") String biz,
                                                       @Field("content") String content,
                                                       @Field("src_commentid") String src_commentid,
                                                       @Field("nickname") String nickname);

    /**
     * Reads a role by group, rid and biz, and takes no topic id.
     */
    @GET("/tavern/braum/group/get_role")
    Observable<FetcherResponse<UserRole>> getRole(@Query("groupid") String groupID,
                                           @Query("rid") String rid,
                                           @Query("biz") String biz);

    /**
     * Lists one page of comments with the same parameters and result type as getTopic.
     */
    @GET("/tavern/wisp/comment/list")
    Observable<FetcherResponse<CommentItemsList>> listComments(@Query("groupid") String groupID,
                                                        @Query("topicid") String topicID,
                                                        @Query("biz") String biz,
                                                        @Query("pageno") int pageno,
                                                        @Query("pagenum") int pagenum);

    /**
     * Reports a comment, using the four fields shared with delete and pin.
     */
    @FormUrlEncoded
    @POST("/tavern/wisp/comment/report")
    Observable<FetcherResponse<OpResultBool>> reportComment(@Field("groupid") String groupID,
                                                     @Field("topicid") String topicID,
                                                     @Field("commentid") String commentID,
                                                     @Field("biz") String biz);

    /**
     * Fetches the topic alone as Topic, keyed only by group and topic id, with no biz and no
     * paging.
     */
    @GET("/tavern/triton/topic/get_simple_topic")
    Observable<FetcherResponse<Topic>> getSimpleTopic(@Query("groupid") String groupID,
                                               @Query("topicid") String topicID);
}
