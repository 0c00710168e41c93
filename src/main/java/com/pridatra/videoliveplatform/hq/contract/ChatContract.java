/*
 * Groups the chat-room MVP pair: a view that receives lists of Message objects to show, and an
 * abstract presenter typed through MvpPresenter2 to drive that view.
 */
package com.pridatra.videoliveplatform.hq.contract;

import com.pridatra.videoliveplatform.model.chat.Message;

import java.util.List;

import tv.panda.core.mvp.presenter.MvpPresenter2;
import tv.panda.core.mvp.view.MvpView;

public class ChatContract {

    public interface View2 extends MvpView {

        /**
         * 展示聊天室消息
         */
        void showMessages(List<Message> messages);
    }


    public static abstract class Presenter extends MvpPresenter2<View2> {

    }

}
