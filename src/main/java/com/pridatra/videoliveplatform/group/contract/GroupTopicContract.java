/*
 * Declares the presenter and view for a group's topic list of TopicItemsList data. The presenter
 * is built with AppServices and loads a first page and further pages by product id. It also sends
 * gifts to topics and deletes topics by topic id. The view receives group info, topic action
 * results, and gift sent or received events, each with a code and a message.
 */
package com.pridatra.videoliveplatform.group.contract;

import com.pridatra.videoliveplatform.group.contract.ListContract.ListView2;
import com.pridatra.videoliveplatform.group.data.model.Gift;
import com.pridatra.videoliveplatform.group.data.model.GroupInfo;
import com.pridatra.videoliveplatform.group.data.model.TopicItemsList;
import com.pridatra.videoliveplatform.group.presenter.GroupOperatePresenter;

import tv.panda.videoliveplatform.AppServices;

public class GroupTopicContract {

    public static abstract class Presenter extends GroupOperatePresenter<TopicItemsList, View2> {
        public Presenter(AppServices appServices) {
            super(appServices);
        }

        public abstract void loadTopics(String productId);

        public abstract void loadMoreTopics(String productId);

        public abstract void sendGift(String topicId);

        public abstract void deleteTopic(String topicId);
    }

    public interface View2 extends ListView2<TopicItemsList> {
        void onGroupInfoLoaded(GroupInfo groupInfo, int code, String msg);

        void onTopicActionResult(boolean success, int code, String msg);

        void onGiftSent(boolean success, int code, String msg, Gift consumeResp);

        void onGiftReceived(boolean success, int code, String msg, Gift core);
    }
}
