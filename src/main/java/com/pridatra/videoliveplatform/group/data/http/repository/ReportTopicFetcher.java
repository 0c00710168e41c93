/*
 * Fetcher that reports a topic through TopicService.reportTopic and returns an Observable of
 * FetcherResponse of ReportTopicResponse. The service proxy is created in the constructor rather
 * than in a field initialiser.
 */
package com.pridatra.videoliveplatform.group.data.http.repository;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.group.data.http.api.TopicService;
import com.pridatra.videoliveplatform.group.data.http.request.ReportRequest;
import com.pridatra.videoliveplatform.group.data.http.response.ReportTopicResponse;

import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class ReportTopicFetcher extends BaseRetrofitFetcher<ReportRequest, ReportTopicResponse> {
    private final TopicService reportTopicApi;

    public ReportTopicFetcher(AppServices pandaApp) {
        super(pandaApp);
        // Runs after super(pandaApp) so retrofit is already set up. Being final, reportTopicApi is
        // assigned exactly once here.
        reportTopicApi = retrofit.create(TopicService.class);
    }

    @Override
    protected Observable<FetcherResponse<ReportTopicResponse>> request(ReportRequest id) {
        // The parameter id is the whole ReportRequest. Its fields are sent in the order groupId,
        // topicId, reason, rid, unchecked.
        return reportTopicApi.reportTopic(id.groupId, id.topicId, id.reason, id.rid);
    }
}
