package com.pridatra.videoliveplatform.mainpage.tabs.follow.contract;

import com.pridatra.videoliveplatform.group.data.http.request.MessageRequest;
import com.pridatra.videoliveplatform.mainpage.tabs.follow.data.model.RecommendFleetList;

import tv.panda.core.mvp.presenter.ListPresenter;

/**
 * Contract for the recommended fleet list. Its presenter has no view interface, so the view type
 * is Object.
 */
public class RecommendFleetContract {
    public abstract static class RecommendFleetPresenter extends ListPresenter<RecommendFleetList, Object> {
        /**
         * Queues a read mark for one message.
         */
        public abstract void markRead(MessageRequest request);
    }
    
    
}
