/*
 * Retrofit interface that posts a new topic. addTopic sends rid, content, pictures and videos as
 * form-encoded fields and returns an Rx Observable of the wrapped PublishTopicResponse.
 */
package com.pridatra.videoliveplatform.timeline.data.api;

import com.pridatra.videoliveplatform.group.data.http.response.PublishTopicResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface PublishTopicApi {

	@FormUrlEncoded
	@POST("/tavern/triton/topic/add_topic")
	Observable<FetcherResponse<PublishTopicResponse>> addTopic(
			@Field("rid") final  int rid,
			@Field("content") final  String content,
			@Field("pics") final String pics,
			@Field("videos") final String videos);

}
