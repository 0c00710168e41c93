/*
 * Fetcher that marks messages read through MessageService. It either clears a whole unread count
 * or updates one message's state, and reuses ReportTopicResponse as its result type.
 */
package com.pridatra.videoliveplatform.group.data.http.repository;

import com.pridatra.videoliveplatform.group.data.http.api.MessageService;
import com.pridatra.videoliveplatform.group.data.http.request.MessageRequest;
import com.pridatra.videoliveplatform.group.data.http.response.ReportTopicResponse;
import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class ReadMessageFetcher
    extends BaseRetrofitFetcher<MessageRequest, ReportTopicResponse> {

  private final MessageService api = retrofit.create(MessageService.class);

  public ReadMessageFetcher(AppServices pandaApp) {
    super(pandaApp);
  }

  @Override protected rx.Observable<FetcherResponse<ReportTopicResponse>> request(MessageRequest request) {
    // A null msgId selects clearUnread(rid, type). Otherwise setMessageState is called for that
    // one message with the constant state 1. For example, a request with msgId null and type t
    // clears unread for rid and t without sending any message id.
    if (request.msgId == null){
      return api.clearUnread(request.rid, request.type);
    }
    return api.setMessageState(request.rid, request.msgId, request.type, 1);
  }

}
