package com.pridatra.videoliveplatform.group.data.http.repository;

import com.pridatra.videoliveplatform.group.data.http.api.TopicService;
import com.pridatra.videoliveplatform.group.data.http.request.TopicPostRequest;
import com.pridatra.videoliveplatform.group.data.http.response.PublishTopicResponse;
import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class PublishTopicFetcher
    extends BaseRetrofitFetcher<TopicPostRequest, PublishTopicResponse> {

  private final TopicService api = retrofit.create(TopicService.class);

  public PublishTopicFetcher(AppServices pandaApp) {
    super(pandaApp);
  }

  @Override protected rx.Observable<FetcherResponse<PublishTopicResponse>> request(TopicPostRequest request) {
    // Sends groupId, rid, content and extra (the pictures) through addTopic in that order. Nothing
    // is validated or trimmed, so empty content reaches the service as is.
    return api.addTopic(request.groupId, request.rid, request.content, request.extra);
  }
}
