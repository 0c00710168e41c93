/*
 * Loads pages of comments for one group and topic, both captured by the constructor. The loadData
 * override only builds a page request and hands it to CommentListFetcher.
 */
package com.pridatra.videoliveplatform.timeline.presenter;

import com.pridatra.videoliveplatform.group.data.http.request.CommentPageRequest;
import com.pridatra.videoliveplatform.group.data.model.CommentItemsList;
import com.pridatra.videoliveplatform.timeline.data.fetcher.CommentListFetcher;

import rx.Observable;
import tv.panda.core.data.repository.DataItem;
import tv.panda.core.mvp.presenter.ListPresenter;
import tv.panda.core.mvp.view.list.ListView2;
import tv.panda.videoliveplatform.AppServices;

public class CommentListPresenter extends ListPresenter<CommentItemsList, ListView2<CommentItemsList>> {

    public CommentListFetcher repository;
    private String groupId = "";
    private String topicId = "";

    public CommentListPresenter(AppServices mPandaApp, String gid, String tid) {
        groupId = gid;
        topicId = tid;
        repository = new CommentListFetcher(mPandaApp);
    }

    @Override
    protected Observable<DataItem<CommentItemsList>> loadData(int page, int loadEvent) {

        // Only page changes between calls; "1004" and 20 are fixed, and loadEvent is ignored.
        CommentPageRequest commentPage = new CommentPageRequest(groupId, topicId, "1004", page, 20);

        return repository.fetchItem(commentPage);
    }

}
