/*
 * Fetches one page of comments on a topic. It builds a GroupTopicService from the inherited
 * retrofit instance and maps each CommentPageRequest onto listComments.
 */
package com.pridatra.videoliveplatform.timeline.data.fetcher;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.group.data.http.api.GroupTopicService;
import com.pridatra.videoliveplatform.group.data.http.request.CommentPageRequest;
import com.pridatra.videoliveplatform.group.data.model.CommentItemsList;

import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class CommentListFetcher extends BaseRetrofitFetcher<CommentPageRequest,CommentItemsList> {

    /**
     * This field initializer runs after the superclass constructor, so retrofit must already be
     * set by super(pandaApp).
     */
    private final GroupTopicService api =retrofit.create(GroupTopicService.class);
    public CommentListFetcher(AppServices pandaApp) {
        super(pandaApp);
    }

    @Override
    protected Observable<FetcherResponse<CommentItemsList>> request(CommentPageRequest request) {
        // Fields are passed by position, so their order must match the parameter order of
        // listComments.
        return api.listComments(request.groupId,request.topicId,
                request.biz,request.pageNo,request.pageNum);
    }
}
