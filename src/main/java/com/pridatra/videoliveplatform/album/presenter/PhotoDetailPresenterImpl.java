/*
 * Backs a photo album detail screen. Each of the four presenter methods pushes its request into
 * its own PublishSubject, and bindSubscriptions connects each subject to one AlbumFetcher call.
 * That call runs on the io scheduler, and its result is delivered to a view callback on the main
 * thread. Requests made before bindSubscriptions has run are lost, because a PublishSubject keeps
 * no history. Three pipelines turn the response into a success flag plus errno and message, while
 * the photo list pipeline hands its response to the view unchanged.
 */
package com.pridatra.videoliveplatform.album.presenter;

import com.pridatra.videoliveplatform.album.contract.PhotoDetailContract;
import com.pridatra.videoliveplatform.album.data.fetcher.AlbumFetcher;
import com.pridatra.videoliveplatform.album.data.request.PublishTopicRequest;
import com.pridatra.videoliveplatform.album.data.request.ReplyRequest;
import com.pridatra.videoliveplatform.album.data.request.TopicRequest;

import rx.android.schedulers.AndroidSchedulers;

import tv.panda.videoliveplatform.AppServices;

/**
 * 相册详情Presenter
 */
public class PhotoDetailPresenterImpl extends PhotoDetailContract.PhotoDetailPresenter {
    /**
     * flatMap subscribes to each fetch as it arrives, so overlapping requests run concurrently and
     * may complete out of order.
     */
    private final rx.subjects.PublishSubject<PublishTopicRequest> toggleFollowSubject =
            rx.subjects.PublishSubject.create();
    private final rx.subjects.PublishSubject<ReplyRequest> likeSubject =
            rx.subjects.PublishSubject.create();
    private final rx.subjects.PublishSubject<TopicRequest> photoDetailSubject =
            rx.subjects.PublishSubject.create();
    private final rx.subjects.PublishSubject<TopicRequest> photoListSubject =
            rx.subjects.PublishSubject.create();
    /**
     * Serves all four pipelines.
     */
    private AlbumFetcher repository;

    public PhotoDetailPresenterImpl(AppServices app) {
        repository = new AlbumFetcher(app);
    }

    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription cs) {
        /**
         * 获取相册列表
         */
        cs.add(photoListSubject
                .flatMap(request -> repository.fetchPhotoDetail(request).subscribeOn(rx.schedulers.Schedulers.io()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (isViewAttached()) {
                        // The response goes to showPhotoDetail whole, so null and error handling
                        // are left to the view.
                        getView().showPhotoDetail(response);
                    }
                })
        );
        /**
         * 获取相册详情
         */
        cs.add(photoDetailSubject
                .flatMap(request -> repository.fetchAlbum(request).subscribeOn(rx.schedulers.Schedulers.io()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (isViewAttached()) {
                        if (response != null) {
                            // Success needs both errno 0 and non-null data, since data.bamboo is
                            // read; otherwise bamboo is reported as 0. For example, errno 0 with
                            // data.bamboo 5 gives showPhotoListResult(true, 0, errmsg, 5), while
                            // errno 0 with null data gives (false, 0, errmsg, 0).
                            if (response.errno == 0 && response.data != null) {
                                getView().showPhotoListResult(true, response.errno, response.errmsg, response.data.bamboo);
                            } else {
                                getView().showPhotoListResult(false, response.errno, response.errmsg, 0);
                            }
                        } else {
                            // A missing response still produces one callback, with -1 as the
                            // number and an empty message.
                            getView().showPhotoListResult(false, -1, "", 0);
                        }

                    }
                })
        );
        /**
         * 关注
         */
        cs.add(toggleFollowSubject
                .flatMap(request -> repository.submitPost(request).subscribeOn(rx.schedulers.Schedulers.io()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Checked on the main thread after observeOn, so a view detached while the
                    // request was in flight receives nothing.
                    if (isViewAttached()) {
                        if (response != null) {
                            if (response.errno == 0) {
                                getView().showFollowResult(true, response.errno, response.errmsg);
                            } else {
                                getView().showFollowResult(false, response.errno, response.errmsg);
                            }
                        } else {
                            getView().showFollowResult(false, -1, "");
                        }

                    }
                })
        );
        /**
         * 点赞
         */
        cs.add(likeSubject
                .flatMap(request -> repository.submitReply(request).subscribeOn(rx.schedulers.Schedulers.io()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (isViewAttached()) {
                        if (response != null) {
                            if (response.errno == 0) {
                                getView().showLikeResult(true, response.errno, response.errmsg);
                            } else {
                                getView().showLikeResult(false, response.errno, response.errmsg);
                            }
                        } else {
                            getView().showLikeResult(false, -1, "");

                        }
                    }
                })
        );
    }

    /**
     * 关注
     *
     * @param getRoleRequest
     */
    @Override
    public void toggleFollow(PublishTopicRequest getRoleRequest) {
        // Returns at once; the result arrives later through showFollowResult.
        toggleFollowSubject.onNext(getRoleRequest);
    }

    /**
     * 获取相册详情
     *
     * @param getRoleRequest
     */
    @Override
    public void loadPhotoDetail(TopicRequest getRoleRequest) {
        // Feeds the pipeline that calls fetchAlbum and answers through showPhotoListResult.
        photoDetailSubject.onNext(getRoleRequest);
    }

    /**
     * 点赞
     *
     * @param request
     */
    @Override
    public void likePhoto(ReplyRequest request) {
        // The result arrives later through showLikeResult.
        likeSubject.onNext(request);
    }

    /**
     * 获取相册列表
     *
     * @param tidRequest
     */
    @Override
    public void loadPhotoList(TopicRequest tidRequest) {
        // Feeds the pipeline that calls fetchPhotoDetail and answers through showPhotoDetail.
        photoListSubject.onNext(tidRequest);
    }
}
