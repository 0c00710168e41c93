/*
 * Presenter for the online follow list that builds its own OnlineFollowFetcher and loads each page
 * through it.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.follow.presenter;

import com.pridatra.videoliveplatform.mainpage.base.data.request.PageRequest;
import com.pridatra.videoliveplatform.mainpage.tabs.follow.contract.OnlineFollowContract;
import com.pridatra.videoliveplatform.mainpage.tabs.follow.data.http.repository.OnlineFollowFetcher;
import com.pridatra.videoliveplatform.mainpage.tabs.follow.data.model.OnlineFollowListBean;

import rx.Observable;

import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;

public class OnlineFollowPresenterImpl extends OnlineFollowContract.OnlineFollowPresenter {
    private OnlineFollowFetcher repository;
    public OnlineFollowPresenterImpl(AppServices mPandaApp){
        // The fetcher is made once and reused for every page.
        repository =new  OnlineFollowFetcher(mPandaApp);
    }

    @Override
    protected Observable<DataItem<OnlineFollowListBean>> loadData(int position, int showCount) {
        // Each load asks for a page of 20 starting at position; showCount plays no part in the
        // request.
        return repository.fetchItem(new PageRequest(position,20));
    }
}
