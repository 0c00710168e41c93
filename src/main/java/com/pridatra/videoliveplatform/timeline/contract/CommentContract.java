/*
 * Declares the comment screen contract: a list view that also receives like, unlike and comment
 * results, and an abstract presenter built on TopicOpPresenter that adds the three comment
 * operations.
 */
package com.pridatra.videoliveplatform.timeline.contract;

import com.pridatra.videoliveplatform.group.contract.ListContract;
import com.pridatra.videoliveplatform.group.data.http.request.CommentAddRequest;
import com.pridatra.videoliveplatform.group.data.http.request.CommentRequest;
import com.pridatra.videoliveplatform.group.data.model.CommentItemsList;
import com.pridatra.videoliveplatform.timeline.presenter.TopicOpPresenter;

import tv.panda.videoliveplatform.AppServices;

public class CommentContract {
    public interface CommentView extends ListContract.ListView2<CommentItemsList> {
        void onLikeResult(boolean isSuccess, int errno, String errmsg); // 点赞结果
        void onCommentResult(boolean isSuccess, int errno, String errmsg, String commentId);
        void onUnlikeResult(boolean isSuccess, int errno, String errmsg); // 取消点赞结果
    }

    public static abstract class CommentPresenter extends TopicOpPresenter<CommentItemsList, CommentView> {

        public CommentPresenter(AppServices app) {
            super(app);
        }

        /**
         * These take CommentAddRequest and CommentRequest, so they overload rather than override
         * the base's sendComment and likeComment, which take TopicOpRequest and ReportRequest.
         */
        public abstract void sendComment(CommentAddRequest req);

        public abstract void likeComment(CommentRequest req);

        public abstract void unlikeComment(CommentRequest req);
    }
}
