/*
 * Publishes a new topic by mapping a PublishTopicRequest onto PublishTopicApi.addTopic through the
 * shared Retrofit fetcher base.
 */
package com.pridatra.videoliveplatform.timeline.data.fetcher;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.group.data.http.response.PublishTopicResponse;
import com.pridatra.videoliveplatform.timeline.data.api.PublishTopicApi;
import com.pridatra.videoliveplatform.timeline.data.request.PublishTopicRequest;

import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class PublishTopicFetcher extends BaseRetrofitFetcher<PublishTopicRequest,PublishTopicResponse>{

	/**
	 * Created from the retrofit instance that the superclass constructor has already set up.
	 */
	private final PublishTopicApi api = retrofit.create(PublishTopicApi.class);

	public PublishTopicFetcher(AppServices pandaApp) {
		super(pandaApp);
	}

	@Override
	protected Observable<FetcherResponse<PublishTopicResponse>> request(PublishTopicRequest request) {
		// Request fields map to form fields by position: extra is sent as pics and content2 as
		// videos. Whoever builds the request must fill those two strings before this call.
		return api.addTopic(request.rid, request.content, request.extra,request.content2);
	}
}
