/*
 * Holds shared pieces for list screens: a like and unlike callback over TopicRequest, a presenter
 * base typed by list model and view, and a view that reports each list action as a success flag
 * plus a message.
 */
package com.pridatra.videoliveplatform.group.contract;

import com.pridatra.videoliveplatform.group.data.http.request.TopicRequest;

import tv.panda.core.mvp.model.ListModel2;
import tv.panda.core.mvp.presenter.MvpListPresenter;
import tv.panda.core.mvp.view.list.MvpListView;

public class ListContract {
    public interface ListRequestCallback {
        void like(TopicRequest request);

        void unlike(TopicRequest request);
    }

    /**
     * V must be a ListView2 over the same model type T that the presenter handles, so model and
     * view cannot be mismatched.
     */
    public static abstract class BaseListPresenter<T extends ListModel2, V extends ListView2<T>> extends MvpListPresenter<T, V> {
    }

    public interface ListView2<T extends ListModel2> extends MvpListView<T> {
        void onRefreshResult(boolean success, String msg);

        void onLoadMoreResult(boolean success, String msg);

        void onSendResult(boolean success, String msg);

        void onDeleteResult(boolean success, String msg);

        void onLikeResult(boolean success, String msg);

        void onFollowResult(boolean success, String msg);
    }
}
