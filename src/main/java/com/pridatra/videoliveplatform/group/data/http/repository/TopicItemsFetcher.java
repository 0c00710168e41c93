/*
 * Loads one page of a group's topic list. request() passes groupId, pageNo and pageNum to the
 * topic service's getNewTopicList and returns its Observable unchanged.
 */
package com.pridatra.videoliveplatform.group.data.http.repository;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.group.data.http.api.TopicService;
import com.pridatra.videoliveplatform.group.data.http.request.GroupMembersRequest;
import com.pridatra.videoliveplatform.group.data.model.TopicItemsList;

import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class TopicItemsFetcher extends BaseRetrofitFetcher<GroupMembersRequest, TopicItemsList> {
    private final TopicService topicApi;

    public TopicItemsFetcher(AppServices pandaApp) {
        super(pandaApp);
        topicApi = retrofit.create(TopicService.class);
    }

    @Override
    protected Observable<FetcherResponse<TopicItemsList>> request(GroupMembersRequest id) {
        // No mapping or error fallback is applied here, so the FetcherResponse and any error reach
        // the caller exactly as emitted.
        return topicApi.getNewTopicList(id.groupId, id.pageNo, id.pageNum);
    }
}
