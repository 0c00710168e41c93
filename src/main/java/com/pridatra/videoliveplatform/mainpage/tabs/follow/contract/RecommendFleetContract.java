package com.pridatra.videoliveplatform.mainpage.tabs.follow.contract;

import com.pridatra.videoliveplatform.group.data.http.request.MessageRequest;
import com.pridatra.videoliveplatform.mainpage.tabs.follow.data.model.RecommendFleetList;

import tv.panda.core.mvp.presenter.ListPresenter;
import tv.panda.core.mvp.view.list.ListView2;

/**
 * Contract for the recommended fleet list. Its presenter has no view interface of its own, so the
 * view type is the plain list view.
 */
public class RecommendFleetContract {
    public abstract static class RecommendFleetPresenter extends ListPresenter<RecommendFleetList, ListView2> {
        /**
         * Queues a read mark for one message.
         */
        public abstract void markRead(MessageRequest request);
    }
    
    
}
