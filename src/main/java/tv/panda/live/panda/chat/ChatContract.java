/*
 * Defines the contract between a chat-input presenter and its view: the presenter reacts to send,
 * input-change and close requests, and the view exposes UI actions, most marked @UiThread, that
 * the presenter drives.
 */
package tv.panda.live.panda.chat;

import android.support.annotation.UiThread;

import tv.panda.live.util.BasePresenter;
import tv.panda.live.util.BaseView;

public interface ChatContract {

    interface ChatPresenter extends BasePresenter {
        void sendMessage();

        void onInputChanged(boolean isEmpty);

        void resetAndClose();
    }

    interface ChatView extends BaseView<ChatPresenter> {

        @UiThread
        void showMsgOverTip();

        @UiThread
        void notifyMessageSent(final String message);

        @UiThread
        void showSendError(final String msg, final String code);

        @UiThread
        void updateSendButton(final boolean hasMsg);

        @UiThread
        void showEmptyTip();

        @UiThread
        void onLoginRequired();


        @UiThread
        void hideChatView();


        void clearInput();

        void hidePanel();


        /**
         * Returns the raw input text; the presenter itself checks it for emptiness and length.
         */
        @UiThread
        String getSendMessage();
    }

}
