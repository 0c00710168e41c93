/*
 * Contract for a comment list. The view extends ListView2 over CommentItemsList, and the presenter
 * extends GroupManagePresenter with abstract add, remove, delete, like and report operations. The
 * view's result callbacks each take a success flag, a status code and a message.
 */
package com.pridatra.videoliveplatform.fleet.mvp;

import com.pridatra.videoliveplatform.fleet.presenter.GroupManagePresenter;
import com.pridatra.videoliveplatform.group.data.model.CommentItemsList;
import com.pridatra.videoliveplatform.group.data.http.request.CommentAddRequest;
import com.pridatra.videoliveplatform.group.data.http.request.CommentRequest;
import com.pridatra.videoliveplatform.group.contract.ListContract.ListView2;

import tv.panda.videoliveplatform.AppServices;

public class FleetCommentContract {
    public interface FleetCommentView extends ListView2<CommentItemsList> {

        void showCommentAdded(boolean success, int statusCode, String message);

        void showCommentDeleted(boolean success, int statusCode, String message);

        void showCommentLiked(boolean success, int statusCode, String message);

        void showCommentReported(boolean success, int statusCode, String message);

        void showCommentHidden(boolean success, int statusCode, String message);

    }

    public static abstract class FleetCommentPresenter extends GroupManagePresenter<CommentItemsList, FleetCommentView> {
        /**
         * Subclasses must supply an AppServices instance, which is handed straight to
         * GroupManagePresenter.
         */
        public FleetCommentPresenter(AppServices appServices) {
            super(appServices);
        }

        /**
         * addComment takes CommentAddRequest, while remove, delete, like and report take
         * CommentRequest.
         */
        public abstract void addComment(CommentAddRequest request);

        public abstract void removeComment(CommentRequest request);

        public abstract void deleteComment(CommentRequest request);

        public abstract void likeComment(CommentRequest request);

        public abstract void reportComment(CommentRequest request);

    }
}
