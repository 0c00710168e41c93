/*
 * Pages through a group's topic list and inherits the topic operations from TopicOpPresenter. Each
 * page request is built from the group id, the page number and a fixed 20.
 */
package com.pridatra.videoliveplatform.timeline.presenter;

import com.pridatra.videoliveplatform.group.contract.ListContract;
import com.pridatra.videoliveplatform.group.data.http.request.GroupMembersRequest;
import com.pridatra.videoliveplatform.group.data.model.TopicItemsList;
import com.pridatra.videoliveplatform.timeline.data.fetcher.TopicListFetcher;

import rx.Observable;
import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;

public class TopicListPresenter<V extends ListContract.ListView2<TopicItemsList>> extends TopicOpPresenter<TopicItemsList, V> {
    /**
     * Stays null until setGroupId is called, and fetchPage reads it at request time, so the id
     * must be set before the first page loads.
     */
    private String groupId;
    public TopicListFetcher repository;
    public TopicListPresenter(AppServices mPandaApp) {
        super(mPandaApp);
        repository = new TopicListFetcher(mPandaApp);
    }

    @Override
    protected Observable<DataItem<TopicItemsList>> fetchPage(int page, boolean isPullToRefresh) {

        GroupMembersRequest groupMember = new GroupMembersRequest(groupId, page, 20);

        return repository.fetchItem(groupMember);

    }

    public void setGroupId(String mGroupId){
        this.groupId=mGroupId;
    }
}
