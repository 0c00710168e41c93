/*
 * Publishes a new topic with optional pictures. publishTopic pushes the request into a subject,
 * and the pipeline bound in bindSubscriptions then switches to the io scheduler. It writes the
 * picture list into the request's extra field as JSON, sends the request, and reports the response
 * to the view on the main thread. bindSubscriptions must run before publishTopic, since the
 * subject drops requests that nothing is subscribed to.
 */
package com.pridatra.videoliveplatform.album.presenter;

import android.webkit.MimeTypeMap;

import com.pridatra.videoliveplatform.album.data.fetcher.PublishTopicFetcher;
import com.pridatra.videoliveplatform.group.contract.PublishTopicContract;
import com.pridatra.videoliveplatform.group.data.http.request.TopicPostRequest;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

import tv.panda.utils.GsonUtils;
import tv.panda.videoliveplatform.AppServices;

/**
 * 相册:发表帖子
 */
public class PublishTopicPresenter extends PublishTopicContract.Presenter {

    private final rx.subjects.PublishSubject<TopicPostRequest> publishSubject =
            rx.subjects.PublishSubject.create();

    private final PublishTopicFetcher repository;

    public PublishTopicPresenter(AppServices app) {
        this.repository = new PublishTopicFetcher(app);
    }

    /**
     * Bind the RxJava subjects.
     */
    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription cs) {
        // observeOn moves the map step and the subscription to publishTopic onto the io scheduler,
        // whatever thread publishTopic was called from.
        cs.add(publishSubject
                .observeOn(rx.schedulers.Schedulers.io())
                // 处理图片待上传列表
                .map(request -> {
                    // With no pictures the request goes out unchanged, and extra keeps whatever
                    // value it already had.
                    if (request.picList == null || request.picList.size() == 0) {
                        return request;
                    }

                    List<TopicPostRequest.ImageInfo> picItemList = new ArrayList<TopicPostRequest.ImageInfo>();
                    for (TopicPostRequest.PictureInfo localPicItem : request.picList) {
                        TopicPostRequest.ImageInfo item = new TopicPostRequest.ImageInfo(localPicItem.url, localPicItem.width, localPicItem.height);
                        // The type is the file extension taken from the url; for example, a url
                        // ending in photo.jpg gives jpg.
                        item.type = MimeTypeMap.getFileExtensionFromUrl(localPicItem.url);
                        picItemList.add(item);
                    }
                    // The request is changed in place, so the caller's object also carries the
                    // JSON afterwards.
                    request.extra = GsonUtils.toJson(picItemList);
                    return request;
                })
                // 发送帖子
                .flatMap(request -> repository
                        .publishTopic(request))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (isViewAttached()) {
                        // errno 0 hands only response.data to onPublishSuccess; any other errno
                        // passes the whole response to onPublishResult.
                        if (response.errno == 0) {
                            getView().onPublishSuccess(response.data);
                        } else {
                            getView().onPublishResult(response);
                        }
                    }
                })
        );
    }

    /**
     * Public method to start the publishing of new topic.
     *
     * @param request 发帖请求
     */
    @Override
    public void publishTopic(TopicPostRequest request) {
        publishSubject.onNext(request);
    }
}
