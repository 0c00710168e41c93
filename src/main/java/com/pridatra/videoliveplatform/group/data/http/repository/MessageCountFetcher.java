/*
 * Fetcher that asks MessageService for the unread count of one message type and returns an
 * Observable of FetcherResponse of MessageCountResponse. Unlike the campus fetchers it does not
 * override baseUrl, so that value comes from the superclass.
 */
package com.pridatra.videoliveplatform.group.data.http.repository;

import com.pridatra.videoliveplatform.group.data.http.api.MessageService;
import com.pridatra.videoliveplatform.group.data.http.request.TypeRequest;
import com.pridatra.videoliveplatform.group.data.http.response.MessageCountResponse;
import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class MessageCountFetcher
    extends BaseRetrofitFetcher<TypeRequest, MessageCountResponse> {

  /**
   * final and created by its initialiser, which runs after super(pandaApp), so retrofit is ready
   * by then.
   */
  private final MessageService api = retrofit.create(MessageService.class);

  public MessageCountFetcher(AppServices pandaApp) {
    super(pandaApp);
  }

  @Override protected rx.Observable<FetcherResponse<MessageCountResponse>> request(TypeRequest request) {
    // Only request.type is sent. Nothing here checks it for null.
    return api.getUnread(request.type);
  }
}
