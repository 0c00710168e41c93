/*
 * Publishes a topic post through the typed base fetcher: request forwards a TopicPostRequest's
 * groupId, rid, content, extra and biz, in that order, to TopicActionApi.addTopic and returns its
 * envelope observable untouched.
 */
package com.pridatra.videoliveplatform.fleet.data.remote;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.fleet.data.api.TopicActionApi;
import com.pridatra.videoliveplatform.group.data.http.request.TopicPostRequest;
import com.pridatra.videoliveplatform.group.data.http.response.PublishTopicResponse;

import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class PublishTopicDataSource extends BaseRetrofitFetcher<TopicPostRequest,PublishTopicResponse>{
    private final TopicActionApi publishApi;

    public PublishTopicDataSource(AppServices pandaApp) {
        super(pandaApp);
        publishApi = retrofit.create(TopicActionApi.class);
    }

    @Override
    protected Observable<FetcherResponse<PublishTopicResponse>> request(TopicPostRequest param) {
        // There is no baseUrl override here, so the host comes from the base fetcher; a null param
        // throws NullPointerException on the first field read.
        return publishApi.addTopic(param.groupId,param.rid,param.content,param.extra,param.biz);
    }
}
