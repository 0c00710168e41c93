/*
 * Loads pages of the users who liked one topic. The loadData override builds a request from the
 * group and topic ids captured at construction and passes it to TopicLikerListFetcher.
 */
package com.pridatra.videoliveplatform.timeline.presenter;

import com.pridatra.videoliveplatform.group.data.http.request.CommentPageRequest;
import com.pridatra.videoliveplatform.timeline.data.fetcher.TopicLikerListFetcher;
import com.pridatra.videoliveplatform.timeline.data.model.TopicLikerItemsList;

import rx.Observable;
import tv.panda.core.data.repository.DataItem;
import tv.panda.core.mvp.presenter.ListPresenter;
import tv.panda.core.mvp.view.list.ListView2;
import tv.panda.videoliveplatform.AppServices;

public class TopicLikerPresenter extends ListPresenter<TopicLikerItemsList, ListView2<TopicLikerItemsList>> {

    public TopicLikerListFetcher repository;
    private String groupId = "";
    private String topicId = "";

    public TopicLikerPresenter(AppServices mPandaApp, String gid, String tid) {
        groupId = gid;
        topicId = tid;
        repository = new TopicLikerListFetcher(mPandaApp);
    }

    @Override
    protected Observable<DataItem<TopicLikerItemsList>> loadData(int page, int loadEvent) {

        // Reuses the comment page request, with null in the third slot where the comment list
        // passes "1004"; loadEvent is ignored.
        CommentPageRequest commentPage = new CommentPageRequest(groupId, topicId, null, page, 20);

        return repository.fetchItem(commentPage);
    }
}
