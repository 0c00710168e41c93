/*
 * Pairs a chat message view, which receives lists of messages to show, with an abstract presenter
 * bound to that view type.
 */
package com.pridatra.videoliveplatform.voice.contract;

import com.pridatra.videoliveplatform.model.chat.Message;

import java.util.List;

import tv.panda.core.mvp.presenter.MvpPresenter2;
import tv.panda.core.mvp.view.MvpView;

public class ChatMessageContract {
    public interface ChatMessageView extends MvpView{
        void showMessages(List<Message> messages);
    }

    public static abstract class ChatMessagePresenter extends MvpPresenter2<ChatMessageView> {

    }
}
