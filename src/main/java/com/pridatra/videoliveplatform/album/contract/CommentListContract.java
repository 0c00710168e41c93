/*
 * Declares the contract between a paged comment list screen and its presenter. The view gets pages
 * of CommentItemsList through the list base type, plus one callback for each of the four presenter
 * request methods.
 */
package com.pridatra.videoliveplatform.album.contract;

import com.pridatra.videoliveplatform.album.data.request.GroupRequest;
import com.pridatra.videoliveplatform.group.data.http.request.CommentAddRequest;
import com.pridatra.videoliveplatform.group.data.http.request.CommentRequest;
import com.pridatra.videoliveplatform.group.data.model.CommentItemsList;

import tv.panda.core.mvp.presenter.MvpListPresenter;
import tv.panda.core.mvp.view.list.MvpListView;

/**
 * 社区圈子：评论列表界面
 */
public class CommentListContract {


    /**
     * In CommentListPresenterImpl, the int parameters of these callbacks receive the response
     * errno (0 on success, -1 when no response arrived). The String receives the error message or
     * an empty string.
     */
    public interface CommentListView extends MvpListView<CommentItemsList> {

        /**
         * 展示分组的角色信息
         */
        void showRole(String role, int currentFlowerNum, String totalFlowerNum);

        /**
         * 展示取消（关注）结果
         */
        void showStatusResult(boolean success, int currentFlowerNum, String totalFlowerNum);

        /**
         * 展示编辑结果
         */
        void showEditResult(boolean success, int currentBambooNum, String totalBambooNum);

        /**
         * 展示删除结果
         */
        void showDeleteResult(boolean success, int currentBambooNum, String totalBambooNum);
    }

    public static abstract class CommentListPresenter extends MvpListPresenter<CommentItemsList, CommentListView> {

        public abstract void fetchRole(GroupRequest getRoleRequest);

        public abstract void changeStatus(CommentAddRequest request);

        public abstract void editTopic(CommentRequest request);

        public abstract void deleteComment(CommentRequest request);
    }
}
