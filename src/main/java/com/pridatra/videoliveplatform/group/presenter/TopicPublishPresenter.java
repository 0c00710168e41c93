/*
 * Publishes a new group topic. publishTopic emits the request into a PublishSubject, and
 * bindSubscriptions runs a chain that packs attached pictures into a JSON extra field, sends the
 * request through the publish fetcher and reports success or error to the view. The packing and
 * the send both run on the io scheduler after the first observeOn, and only the final callback
 * returns to the main thread. A request emitted before bindSubscriptions has subscribed is
 * dropped.
 */
package com.pridatra.videoliveplatform.group.presenter;

import android.webkit.MimeTypeMap;

import com.pridatra.videoliveplatform.config3.DataServiceProvider;
import com.pridatra.videoliveplatform.group.contract.PublishTopicContract;
import com.pridatra.videoliveplatform.group.data.http.repository.PublishTopicFetcher;
import com.pridatra.videoliveplatform.group.data.http.request.TopicPostRequest;
import com.pridatra.videoliveplatform.group.data.http.response.PublishTopicResponse;

import java.util.ArrayList;
import java.util.List;

import tv.panda.core.data.repository.DataItem;
import tv.panda.utils.GsonUtils;
import tv.panda.videoliveplatform.AppServices;

public class TopicPublishPresenter extends PublishTopicContract.Presenter {
    private final rx.subjects.PublishSubject<TopicPostRequest> publishRequests = rx.subjects.PublishSubject.create();

    private final PublishTopicFetcher publishRepo;

    public TopicPublishPresenter(AppServices services) {
        // The fetcher comes from DataServiceProvider instead of being built here, and is kept for
        // the presenter's lifetime.
        this.publishRepo = DataServiceProvider.getGroupApi(services);
    }

    @Override
    public void publishTopic(TopicPostRequest request) {
        // Returns at once; the outcome arrives later as onPublishSuccess or onPublishError.
        publishRequests.onNext(request);
    }

    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription cs) {
        cs.add(publishRequests
                .observeOn(rx.schedulers.Schedulers.io())
                //把PictureInfo转JsonString
                .map(new rx.functions.Func1<TopicPostRequest, TopicPostRequest>() {
                    @Override
                    public TopicPostRequest call(TopicPostRequest request) {
                        return packPictures(request);
                    }

                    // Changes the request in place and returns the same object. Each PictureInfo
                    // becomes an ImageInfo with its url, width and height, and its type is the
                    // extension MimeTypeMap reads from the url, so a url ending in photo.jpg gives
                    // jpg. The list is then serialized with Gson into extra, so two pictures give
                    // a JSON array of two objects. A null or empty picList leaves extra as it was.
                    public TopicPostRequest packPictures(TopicPostRequest request) {
                        if (request.picList != null && request.picList.size() != 0) {
                            List<TopicPostRequest.ImageInfo> picItemList = new ArrayList<TopicPostRequest.ImageInfo>();
                            for (TopicPostRequest.PictureInfo localPicItem : request.picList) {
                                TopicPostRequest.ImageInfo item = new TopicPostRequest.ImageInfo(localPicItem.url, localPicItem.width, localPicItem.height);
                                item.type = MimeTypeMap.getFileExtensionFromUrl(localPicItem.url);
                                picItemList.add(item);
                            }
                            request.extra = GsonUtils.toJson(picItemList);
                        }
                        return request;
                    }
                })

                .flatMap(new rx.functions.Func1<TopicPostRequest, rx.Observable<DataItem<PublishTopicResponse>>>() {
                    @Override
                    public rx.Observable<DataItem<PublishTopicResponse>> call(TopicPostRequest request) {
                        return sendTopic(request);
                    }

                    public rx.Observable<DataItem<PublishTopicResponse>> sendTopic(TopicPostRequest request) {
                        // The request already carries the packed extra field when it reaches the
                        // fetcher.
                        return publishRepo.fetchItem(request);
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<DataItem<PublishTopicResponse>>() {
                    @Override
                    public void call(DataItem<PublishTopicResponse> dataItem) {
                        handlePublishResult(dataItem);
                    }

                    public void handlePublishResult(DataItem<PublishTopicResponse> result) {
                        // Success needs both a data part and isValid() on it. Any other result,
                        // including data that fails isValid(), goes to onPublishError with the
                        // DataItem's error.
                        if (result.data != null && result.data.isValid()) {
                            getView().onPublishSuccess(result.data);
                        } else {
                            getView().onPublishError(result.error);
                        }
                    }
                }));
    }

}
