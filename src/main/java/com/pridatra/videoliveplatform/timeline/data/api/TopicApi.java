package com.pridatra.videoliveplatform.timeline.data.api;

import com.pridatra.videoliveplatform.group.data.model.OpResultBool;
import com.pridatra.videoliveplatform.group.data.model.OpResultInt;
import com.pridatra.videoliveplatform.group.data.model.TopicItemsList;
import com.pridatra.videoliveplatform.timeline.data.model.TopicLikerItemsList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;

/**
 * The annotation strings are the names the server receives; the Java parameter names do not matter
 * to the request.
 */
public interface TopicApi {

	/**
	 * Paged by page number and page size.
	 */
	@GET("/tavern/triton/topic/get_new_topic_list")
	Observable<FetcherResponse<TopicItemsList>> getNewTopicList(
			@Query("groupid") final String groupId,
			@Query("pageno") final int pageno,
			@Query("pagenum") final int pagenum);

	@FormUrlEncoded
	@POST("/tavern/triton/topic/report")
	Observable<FetcherResponse<OpResultBool>> reportTopic(
			@Field("groupid") final String groupd,
			@Field("rid") final String rid,
			@Field("topicid") final String topicid);

	/**
	 * Like and unlike take identical fields; only the path differs.
	 */
	@FormUrlEncoded
	@POST("/tavern/urgot/Like/Like")
	Observable<FetcherResponse<OpResultBool>> likeTopic(
			@Field("groupid") final String groupId,
			@Field("topicid") final String topicId,
			@Field("poster_rid") final String poster_rid,
			@Field("biz") final String biz);

	/**
	 * All five fields are strings, optype and status included.
	 */
	@FormUrlEncoded
	@POST("/tavern/triton/topic/del_topic")
	Observable<FetcherResponse<OpResultInt>> deleteTopic(
			@Field("groupid") final String groupd,
			@Field("optype") final String opType,
			@Field("topicid") final String topicid,
			@Field("status") final String status,
			@Field("poster_rid") final String poster_rid);

	@FormUrlEncoded
	@POST("/tavern/urgot/Like/UnLike")
	Observable<FetcherResponse<OpResultBool>> unlikeTopic(
			@Field("groupid") final String groupId,
			@Field("topicid") final String topicId,
			@Field("poster_rid") final String poster_rid,
			@Field("biz") final String biz);

	/**
	 * Paged by limit and offset, unlike the pageno and pagenum pair of the topic list. Callers
	 * pass the page size first.
	 */
	@GET("/tavern/urgot/Like/getTopicLikers")
	Observable<FetcherResponse<TopicLikerItemsList>> getTopicLikers(
			@Query("groupid") final String groupd,
			@Query("topicid") final String topicid,
			@Query("limit") final int limit,
			@Query("offset") final int offset);

}
