/*
 * Declares Retrofit endpoints for topics in a group: paging the newest topics, publishing one,
 * liking and unliking, sticking, reporting and deleting. Every method returns an RxJava 1
 * Observable of FetcherResponse wrapping the decoded reply, and with Retrofit's RxJava adapter the
 * HTTP call is made when that Observable is subscribed, not when the method is called. Paths start
 * with a slash, so each resolves against the host of the base URL the Retrofit instance was built
 * with.
 */
package com.pridatra.videoliveplatform.group.data.http.api;

import com.pridatra.videoliveplatform.group.data.http.response.PublishTopicResponse;
import com.pridatra.videoliveplatform.group.data.http.response.ReportTopicResponse;
import com.pridatra.videoliveplatform.group.data.model.OpResultBool;
import com.pridatra.videoliveplatform.group.data.model.TopicItemsList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface TopicService
{
    /**
     * Sends groupid, pageno and pagenum as query parameters on a GET; the page values go out as
     * decimal text, so pageNo 2 and pageNum 20 give pageno=2&pagenum=20.
     */
    @GET("/tavern/braum/Topic/get_new_topic_list")
    rx.Observable<FetcherResponse<TopicItemsList>> getNewTopicList(@Query("groupid") String groupId, @Query("pageno") int pageNo, @Query("pagenum") int pageNum);

    /**
     * 发布话题
     *
     * @param groupId 圈子id
     * @param content 内容
     * @param pics    图片数据
     */
    @FormUrlEncoded
    @POST("/tavern/braum/Topic/add_topic")
    rx.Observable<FetcherResponse<PublishTopicResponse>> addTopic(
            @Field("groupid") String groupId,
            @Field("rid") int rid,
            @Field("content") String content,
            @Field("pics") String pics);

    /**
     * 点赞话题
     */
    @FormUrlEncoded
    @POST("/tavern/urgot/Like/Like")
    rx.Observable<FetcherResponse<OpResultBool>> likeTopic(
            @Field("groupid") String groupId,
            @Field("topicid") String topicId,
            @Field("poster_rid") String poster_rid);

    /**
     * 取消点赞话题
     */
    @FormUrlEncoded
    @POST("/tavern/urgot/Like/UnLike")
    rx.Observable<FetcherResponse<OpResultBool>> unlikeTopic(
            @Field("groupid") String groupId,
            @Field("topicid") String topicId,
            @Field("poster_rid") String poster_rid);

    /**
     * 置顶圈子贴
     */
    @FormUrlEncoded
    @POST("/tavern/braum/Topic/stick_topic")
    rx.Observable<FetcherResponse<OpResultBool>> stickTopic(@Field("groupid") String groupid,
                                                            @Field("topicid") String topicid,
                                                            @Field("poster_rid") String posterRid,
                                                            @Field("status") String status);


    /**
     * 举报组贴
     */
    @FormUrlEncoded
    @POST("/tavern/braum/Topic/report")
    rx.Observable<FetcherResponse<ReportTopicResponse>> reportTopic(@Field("groupid") String groupid,
                                                                    @Field("topicid") String topicid,
                                                                    @Field("reason") String content,
                                                                    @Field("rid") String rid);

    /**
     * 删除组贴
     */
    @FormUrlEncoded
    @POST("/tavern/braum/Topic/del_topic")
    rx.Observable<FetcherResponse<OpResultBool>> deleteTopic(@Field("groupid") String groupId,
                                                             @Field("topicid") String topicId,
                                                             @Field("poster_rid") String posterRid,
                                                             @Field("status") String status,
                                                             @Field("optype") String optype);
}
