/*
 * Declares the presenter and view for a comment list of CommentItemsList data. The presenter is
 * built with AppServices and loads comments from a CommentAddRequest, while like, unlike, reply
 * and delete each take a CommentRequest. The view inherits the ListView2 result callbacks and adds
 * one callback for each comment action.
 */
package com.pridatra.videoliveplatform.group.contract;

import com.pridatra.videoliveplatform.group.contract.ListContract.ListView2;
import com.pridatra.videoliveplatform.group.data.http.request.CommentAddRequest;
import com.pridatra.videoliveplatform.group.data.http.request.CommentRequest;
import com.pridatra.videoliveplatform.group.data.model.CommentItemsList;
import com.pridatra.videoliveplatform.group.presenter.GroupOperatePresenter;

import tv.panda.videoliveplatform.AppServices;

public class CommentListContract {
    public static abstract class Presenter extends GroupOperatePresenter<CommentItemsList, View2> {
        public Presenter(AppServices appServices) {
            super(appServices);
        }

        public abstract void loadComments(CommentAddRequest request);

        public abstract void likeComment(CommentRequest request);

        public abstract void unlikeComment(CommentRequest request);

        public abstract void replyComment(CommentRequest request);

        public abstract void deleteComment(CommentRequest request);
    }

    /**
     * Unlike the two-argument callbacks inherited from ListView2, each of these also carries a
     * numeric code beside the success flag and the message.
     */
    public interface View2 extends ListView2<CommentItemsList> {
        void onCommentRefresh(boolean success, int code, String msg);

        void onCommentLoadMore(boolean success, int code, String msg);

        void onCommentSent(boolean success, int code, String msg);

        void onCommentDeleted(boolean success, int code, String msg);

        void onCommentLiked(boolean success, int code, String msg);
    }
}
