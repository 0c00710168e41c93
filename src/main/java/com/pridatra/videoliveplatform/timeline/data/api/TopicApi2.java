package com.pridatra.videoliveplatform.timeline.data.api;

import com.pridatra.videoliveplatform.group.data.model.OpResultBool;
import com.pridatra.videoliveplatform.group.data.model.OpResultInt;
import com.pridatra.videoliveplatform.group.data.model.TopicItemsList;
import com.pridatra.videoliveplatform.timeline.data.model.TopicLikerItemsList;

import retrofit2.b.c_2;
import retrofit2.b.e;
import retrofit2.b.f;
import retrofit2.b.o;
import retrofit2.b.t;

import rx.b_2;

import tv.panda.core.data.fetcher.FetcherResponse;

/**
 * The annotation strings are the names the server receives; the Java parameter names do not matter
 * to the request.
 */
public interface TopicApi2 {

	/**
	 * Paged by page number and page size.
	 */
	@f(a = "/tavern/triton/topic/get_new_topic_list")
	b_2<FetcherResponse<TopicItemsList>> getNewTopicList(
			@t(a = "groupid") final String groupId,
			@t(a = "pageno") final int pageno,
			@t(a = "pagenum") final int pagenum);

	@e
	@o(a = "/tavern/triton/topic/report")
	b_2<FetcherResponse<OpResultBool>> reportTopic(
			@c_2(a = "groupid") final String groupd,
			@c_2(a = "rid") final String rid,
			@c_2(a = "topicid") final String topicid);

	/**
	 * Like and unlike take identical fields; only the path differs.
	 */
	@e
	@o(a = "/tavern/urgot/Like/Like")
	b_2<FetcherResponse<OpResultBool>> likeTopic(
			@c_2(a = "groupid") final String groupId,
			@c_2(a = "topicid") final String topicId,
			@c_2(a = "poster_rid") final String poster_rid,
			@c_2(a = "biz") final String biz);

	/**
	 * All five fields are strings, optype and status included.
	 */
	@e
	@o(a = "/tavern/triton/topic/del_topic")
	b_2<FetcherResponse<OpResultInt>> deleteTopic(
			@c_2(a = "groupid") final String groupd,
			@c_2(a = "optype") final String opType,
			@c_2(a = "topicid") final String topicid,
			@c_2(a = "status") final String status,
			@c_2(a = "poster_rid") final String poster_rid);

	@e
	@o(a = "/tavern/urgot/Like/UnLike")
	b_2<FetcherResponse<OpResultBool>> unlikeTopic(
			@c_2(a = "groupid") final String groupId,
			@c_2(a = "topicid") final String topicId,
			@c_2(a = "poster_rid") final String poster_rid,
			@c_2(a = "biz") final String biz);

	/**
	 * Paged by limit and offset, unlike the pageno and pagenum pair of the topic list. Callers
	 * pass the page size first.
	 */
	@f(a = "/tavern/urgot/Like/getTopicLikers")
	b_2<FetcherResponse<TopicLikerItemsList>> getTopicLikers(
			@t(a = "groupid") final String groupd,
			@t(a = "topicid") final String topicid,
			@t(a = "limit") final int limit,
			@t(a = "offset") final int offset);

}
