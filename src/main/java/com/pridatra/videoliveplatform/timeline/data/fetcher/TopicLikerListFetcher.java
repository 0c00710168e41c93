package com.pridatra.videoliveplatform.timeline.data.fetcher;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.group.data.http.request.CommentPageRequest;
import com.pridatra.videoliveplatform.timeline.data.api.TopicApi;
import com.pridatra.videoliveplatform.timeline.data.model.TopicLikerItemsList;

import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class TopicLikerListFetcher extends BaseRetrofitFetcher<CommentPageRequest,TopicLikerItemsList> {

	private final TopicApi api =retrofit.create(TopicApi.class);
	public TopicLikerListFetcher(AppServices pandaApp) {
		super(pandaApp);
	}

	@Override
	protected Observable<FetcherResponse<TopicLikerItemsList>> request(CommentPageRequest request) {
		// The service takes limit before offset, so pageNum is sent as limit and the offset of
		// page pageNo's first liker as offset. Both come from the same CommentPageRequest used for comments.
		return api.getTopicLikers(request.groupId,request.topicId,request.pageNum,(request.pageNo - 1) * request.pageNum);
	}
}
