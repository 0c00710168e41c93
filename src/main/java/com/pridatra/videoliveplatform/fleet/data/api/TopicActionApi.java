/*
 * Declares Retrofit form POSTs for acting on group topics: publishing, liking and unliking,
 * reporting, deleting and sticking. Publish, report, delete and stick sit under the draven path,
 * while like and unlike sit under urgot. Every call carries a biz value, and the results decode
 * into models from the group package instead of the fleet package.
 */
package com.pridatra.videoliveplatform.fleet.data.api;

import com.pridatra.videoliveplatform.group.data.http.response.PublishTopicResponse;
import com.pridatra.videoliveplatform.group.data.http.response.ReportTopicResponse;
import com.pridatra.videoliveplatform.group.data.model.OpResultBool;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface TopicActionApi {
    /**
     * pics is one string, so several images must be joined into it before the call. rid is an int
     * here but a string in reportTopic.
     */
    @POST("/tavern/draven/Topic/add_topic")
    @FormUrlEncoded
    Observable<FetcherResponse<PublishTopicResponse>> addTopic(@Field("groupid") String groupid, @Field("rid") int rid, @Field("content") String content, @Field("pics") String pics, @Field("biz") String biz);

    @POST("/tavern/urgot/Like/Like")
    @FormUrlEncoded
    Observable<FetcherResponse<OpResultBool>> likeTopic(@Field("groupid") String groupid, @Field("topicid") String topicid, @Field("poster_rid") String posterRid, @Field("biz") String biz);

    @POST("/tavern/draven/Topic/report")
    @FormUrlEncoded
    Observable<FetcherResponse<ReportTopicResponse>> reportTopic(@Field("groupid") String groupid, @Field("topicid") String topicid, @Field("reason") String reason, @Field("rid") String rid, @Field("biz") String biz);

    /**
     * Besides the topic and the poster, deletion also sends status and optype strings that the
     * caller must fill.
     */
    @POST("/tavern/draven/Topic/del_topic")
    @FormUrlEncoded
    Observable<FetcherResponse<OpResultBool>> deleteTopic(@Field("groupid") String groupid, @Field("topicid") String topicid, @Field("poster_rid") String posterRid, @Field("status") String status, @Field("optype") String optype, @Field("biz") String biz);

    @POST("/tavern/urgot/Like/UnLike")
    @FormUrlEncoded
    Observable<FetcherResponse<OpResultBool>> unlikeTopic(@Field("groupid") String groupid, @Field("topicid") String topicid, @Field("poster_rid") String posterRid, @Field("biz") String biz);

    @POST("/tavern/draven/Topic/stick_topic")
    @FormUrlEncoded
    Observable<FetcherResponse<OpResultBool>> stickTopic(@Field("groupid") String groupid, @Field("topicid") String topicid, @Field("poster_rid") String posterRid, @Field("status") String status, @Field("biz") String biz);
}
