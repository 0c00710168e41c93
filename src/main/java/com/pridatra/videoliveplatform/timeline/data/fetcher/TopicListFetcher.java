/*
 * Loads one page of a group's topics by passing the group id and paging fields of a
 * GroupMembersRequest to TopicApi.getNewTopicList.
 */
package com.pridatra.videoliveplatform.timeline.data.fetcher;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.group.data.http.request.GroupMembersRequest;
import com.pridatra.videoliveplatform.group.data.model.TopicItemsList;
import com.pridatra.videoliveplatform.timeline.data.api.TopicApi;

import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class TopicListFetcher extends BaseRetrofitFetcher<GroupMembersRequest, TopicItemsList> {

	private final TopicApi api = retrofit.create(TopicApi.class);

	public TopicListFetcher(AppServices pandaApp) {
		super(pandaApp);
	}

	@Override
	protected Observable<FetcherResponse<TopicItemsList>> request(GroupMembersRequest request) {
		// pageNo and pageNum are sent unchanged. This differs from the liker fetcher, which
		// converts them to a limit and an offset.
		return api.getNewTopicList(request.groupId, request.pageNo, request.pageNum);
	}
}
