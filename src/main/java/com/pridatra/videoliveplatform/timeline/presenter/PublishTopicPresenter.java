/*
 * Publishes a topic from a request that may carry local picture and video lists. publishTopic only
 * pushes the request into a subject. The bound pipeline then moves to the io scheduler and
 * serializes the media lists into the request's string fields. It sends the request through
 * PublishTopicFetcher and reports the outcome to the view on the main thread.
 */
package com.pridatra.videoliveplatform.timeline.presenter;

import android.webkit.MimeTypeMap;

import com.pridatra.videoliveplatform.group.data.http.request.TopicPostRequest;
import com.pridatra.videoliveplatform.group.data.http.response.PublishTopicResponse;
import com.pridatra.videoliveplatform.timeline.contract.TopicPublishContract;
import com.pridatra.videoliveplatform.timeline.data.fetcher.PublishTopicFetcher;
import com.pridatra.videoliveplatform.timeline.data.request.PublishTopicRequest;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;
import tv.panda.core.data.repository.DataItem;
import tv.panda.utils.GsonUtils;
import tv.panda.videoliveplatform.AppServices;

public class PublishTopicPresenter extends TopicPublishContract.TopicPublishPresenter {

    private final PublishTopicFetcher repository;

    /**
     * A request pushed before bindSubscriptions subscribes reaches no pipeline, since the subject
     * keeps no backlog.
     */
    private final PublishSubject<PublishTopicRequest> publishSubject = PublishSubject.create();

    public PublishTopicPresenter(AppServices app) {
        repository = new PublishTopicFetcher(app);
    }

    @Override
    public void publishTopic(PublishTopicRequest request) {
        publishSubject.onNext(request);
    }

    @Override
    protected void bindSubscriptions(CompositeSubscription subscriptions) {
        // Switching to io before the map keeps the media conversion and JSON serialization off the
        // calling thread.
        subscriptions.add(publishSubject
                .observeOn(Schedulers.io())
                .map(new Func1<PublishTopicRequest, PublishTopicRequest>() {
                    @Override
                    public PublishTopicRequest call(PublishTopicRequest request) {
                        // Null or empty lists leave extra untouched, so any value set by the
                        // caller is kept.
                        if (request.picList != null && request.picList.size() > 0) {
                            List<TopicPostRequest.ImageInfo> picItemList = new ArrayList<>();
                            for (TopicPostRequest.PictureInfo localPicItem : request.picList) {
                                TopicPostRequest.ImageInfo item = new TopicPostRequest.ImageInfo(localPicItem.url, localPicItem.width, localPicItem.height);
                                // The type is the url's file extension as MimeTypeMap reads it;
                                // for example, a url ending in photo.png gives png.
                                item.type = MimeTypeMap.getFileExtensionFromUrl(localPicItem.url);
                                picItemList.add(item);
                            }
                            // Stores the list as one JSON array string, so a request with two
                            // pictures yields a two-element array in extra.
                            request.extra = GsonUtils.toJson(picItemList);
                        }

                        // 处理视频列表（视频上传）

                        if (request.videos != null && request.videos.size() > 0) {
                            List<PublishTopicRequest.UploadVideoItem> videoItemList = new ArrayList<>();
                            for (PublishTopicRequest.PublishVideoItem videoItem : request.videos) {
                                // Only url, width, height and snapshot from each video item are
                                // passed to the upload item.
                                PublishTopicRequest.UploadVideoItem item = new PublishTopicRequest.UploadVideoItem(videoItem.url, videoItem.width, videoItem.height, videoItem.snapshot);
                                videoItemList.add(item);
                            }
                            // Videos go to content2, not extra, so pictures and videos can both be
                            // sent in one request.
                            request.content2 = GsonUtils.toJson(videoItemList);
                        }
                        return request;
                    }
                })
                .flatMap(new Func1<PublishTopicRequest, Observable<DataItem<PublishTopicResponse>>>() {
                    @Override
                    public Observable<DataItem<PublishTopicResponse>> call(PublishTopicRequest request) {
                        return repository.fetchItem(request);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DataItem<PublishTopicResponse>>() {
                    @Override
                    public void call(DataItem<PublishTopicResponse> dataItem) {
                        // Success needs both a non-null response and isValid(). Any other item,
                        // including one whose data is present but invalid, goes to onPublishError
                        // with whatever error the item carries.
                        if (dataItem.data != null && dataItem.data.isValid()) {
                            getView().onPublishSuccess(dataItem.data);
                        } else {
                            getView().onPublishError(dataItem.error);
                        }
                    }
                })
        );
    }
}
