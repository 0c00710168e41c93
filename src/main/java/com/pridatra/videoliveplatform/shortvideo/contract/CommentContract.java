/*
 * Pairs a list view of ShortVideoCommentList pages, which also learns whether a comment load
 * succeeded along with its total or error text, with a list presenter that can also add a comment
 * from a request.
 */
package com.pridatra.videoliveplatform.shortvideo.contract;

import com.pridatra.videoliveplatform.shortvideo.data.request.CommentAddRequest;
import com.pridatra.videoliveplatform.shortvideo.response.ShortVideoCommentList;

import tv.panda.core.mvp.presenter.ListDataPresenter;
import tv.panda.core.mvp.view.list.ListDataView;

public class CommentContract {

    public interface View2 extends ListDataView<ShortVideoCommentList> {

        void onCommentsLoaded(boolean success, int total, String error);

    }

    public static abstract class Presenter extends ListDataPresenter<ShortVideoCommentList, View2> {

        public abstract void addComment(CommentAddRequest request);
    }

}
