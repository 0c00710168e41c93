/*
 * Declares the contract for a photo album detail screen. The presenter accepts four kinds of
 * request, and the view gets back one callback per request. Three of those callbacks report a
 * success flag with an error number and message taken from the server response.
 */
package com.pridatra.videoliveplatform.album.contract;

import com.pridatra.videoliveplatform.album.data.model.PhotoDetail;
import com.pridatra.videoliveplatform.album.data.request.PublishTopicRequest;
import com.pridatra.videoliveplatform.album.data.request.ReplyRequest;
import com.pridatra.videoliveplatform.album.data.request.TopicRequest;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.mvp.presenter.MvpPresenter2;
import tv.panda.core.mvp.view.MvpView;

/**
 * 社区圈子：相册详情界面
 */
public class PhotoDetailContract {

    /**
     * As wired in PhotoDetailPresenterImpl, loadPhotoList feeds showPhotoDetail, loadPhotoDetail
     * feeds showPhotoListResult, toggleFollow feeds showFollowResult and likePhoto feeds
     * showLikeResult.
     */
    public interface PhotoDetailView extends MvpView {

        /**
         * 展示相册详情
         */
        void showPhotoDetail(FetcherResponse<PhotoDetail> response);

        /**
         * 展示取消（关注）结果
         */
        void showFollowResult(boolean success, int currentFlowerNum, String totalFlowerNum);

        /**
         * 展示竹子数量
         */
        void showPhotoListResult(boolean success, int currentBambooNum, String totalBambooNum, int bamboo);

        /**
         * 展示点赞结果
         */
        void showLikeResult(boolean success, int currentBambooNum, String totalBambooNum);
    }

    public static abstract class PhotoDetailPresenter extends MvpPresenter2<PhotoDetailContract.PhotoDetailView> {

        public abstract void toggleFollow(PublishTopicRequest getRoleRequest);

        public abstract void loadPhotoDetail(TopicRequest getRoleRequest);

        public abstract void likePhoto(ReplyRequest request);

        public abstract void loadPhotoList(TopicRequest tidRequest);
    }
}
