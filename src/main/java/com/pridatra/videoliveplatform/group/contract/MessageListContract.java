/*
 * Declares the presenter and view for a message list. The presenter is built directly on
 * MvpListPresenter over MessageItemsList and loads from a MessageRequest. The view adds a loading
 * state, the removal of one message by its long id, and errors passed as a Throwable.
 */
package com.pridatra.videoliveplatform.group.contract;

import com.pridatra.videoliveplatform.group.data.http.request.MessageRequest;
import com.pridatra.videoliveplatform.group.data.model.MessageItemsList;

import tv.panda.core.mvp.presenter.MvpListPresenter;
import tv.panda.core.mvp.view.list.MvpListView;

public class MessageListContract {
    public static abstract class Presenter extends MvpListPresenter<MessageItemsList, View2> {
        public abstract void loadMessages(MessageRequest request);
    }

    public interface View2 extends MvpListView<MessageItemsList> {
        void showLoading();

        void onMessageRemoved(long mid);

        void showError(Throwable error);
    }
}
