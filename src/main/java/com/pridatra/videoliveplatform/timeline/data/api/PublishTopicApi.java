package com.pridatra.videoliveplatform.timeline.data.api;

import com.pridatra.videoliveplatform.group.data.http.response.PublishTopicResponse;

import retrofit2.b.c_2;
import retrofit2.b.e;
import retrofit2.b.o;

import rx.b_2;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface PublishTopicApi {

	/**
	 * Pictures and videos travel as single string fields, pics and videos, so any lists must be
	 * serialized into strings before the call.
	 */
	@e
	@o(a = "/tavern/triton/topic/add_topic")
	b_2<FetcherResponse<PublishTopicResponse>> addTopic(
			@c_2(a = "rid") final  int rid,
			@c_2(a = "content") final  String content,
			@c_2(a = "pics") final String pics,
			@c_2(a = "videos") final String videos);

}
