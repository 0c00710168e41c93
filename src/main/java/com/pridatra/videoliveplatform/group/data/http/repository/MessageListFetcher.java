/*
 * Fetcher that pages through messages with MessageService.listMessages. It turns a
 * MessageListRequest into an Observable of FetcherResponse of MessageItemsList and leaves baseUrl
 * to the superclass.
 */
package com.pridatra.videoliveplatform.group.data.http.repository;

import com.pridatra.videoliveplatform.group.data.http.api.MessageService;
import com.pridatra.videoliveplatform.group.data.http.request.MessageListRequest;
import com.pridatra.videoliveplatform.group.data.model.MessageItemsList;
import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class MessageListFetcher
    extends BaseRetrofitFetcher<MessageListRequest, MessageItemsList> {

  /**
   * Field initialisers run after super(pandaApp), so the inherited retrofit is already set when
   * this proxy is created.
   */
  private final MessageService api = retrofit.create(MessageService.class);

  public MessageListFetcher(AppServices pandaApp) {
    super(pandaApp);
  }

  @Override protected rx.Observable<FetcherResponse<MessageItemsList>> request(MessageListRequest request) {
    // offset is passed before limit. Both come from the request unchanged, with no defaults or
    // bounds applied here.
    return api.listMessages(request.rid, request.offset, request.limit);
  }
}
