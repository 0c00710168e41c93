/*
 * Publishes a topic post off the main thread and reports the outcome to the view. publishTopic
 * pushes the request onto a subject. The bound pipeline moves it to the io scheduler and turns its
 * local picture list into a JSON string in the request's extra field. It then sends the request
 * through the data source and delivers success or error to the view on the main thread. Requests
 * pushed before bindSubscriptions runs are dropped.
 */
package com.pridatra.videoliveplatform.fleet.presenter;

import android.webkit.MimeTypeMap;

import com.pridatra.videoliveplatform.fleet.data.remote.PublishTopicDataSource;
import com.pridatra.videoliveplatform.group.contract.PublishTopicContract;
import com.pridatra.videoliveplatform.group.data.http.request.TopicPostRequest;
import com.pridatra.videoliveplatform.group.data.http.request.TopicPostRequest.ImageInfo;
import com.pridatra.videoliveplatform.group.data.http.request.TopicPostRequest.PictureInfo;
import com.pridatra.videoliveplatform.group.data.http.response.PublishTopicResponse;

import java.util.ArrayList;
import java.util.List;

import tv.panda.core.data.repository.DataItem;
import tv.panda.utils.GsonUtils;
import tv.panda.videoliveplatform.AppServices;

public class PublishTopicPresenter extends PublishTopicContract.Presenter {
    private final PublishTopicDataSource publishRepository;

    /**
     * Single request channel. A PublishSubject keeps nothing for late subscribers, so publishTopic
     * only has an effect once bindSubscriptions has subscribed.
     */
    private final rx.subjects.PublishSubject<TopicPostRequest>         publishRequests         = rx.subjects.PublishSubject.create();

    public PublishTopicPresenter(AppServices appServices) {
        publishRepository = new PublishTopicDataSource(appServices);
    }

    @Override
    public void publishTopic(TopicPostRequest request) {
        publishRequests.onNext(request);
    }

    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription compositeSubscription) {
        // observeOn(io) puts picture preparation on an io thread. flatMap subscribes to the
        // publish call on that same thread, so the network request also runs off the main thread.
        compositeSubscription.add(publishRequests.observeOn(rx.schedulers.Schedulers.io())
                .map(new rx.functions.Func1<TopicPostRequest,TopicPostRequest>() {
                    @Override
                    public TopicPostRequest call(TopicPostRequest request) {
                        return preparePictures(request);
                    }

                    // serializes the local pictures with their file extensions into the request
                    public TopicPostRequest preparePictures(TopicPostRequest request) {
                        // With no pictures the request goes out untouched and extra is not set.
                        if (request.picList == null || request.picList.size() == 0) {
                            return request;
                        }
                        List<ImageInfo> picItemList = new ArrayList();
                        for (PictureInfo localPicItem : request.picList) {
                            ImageInfo item = new ImageInfo(localPicItem.url, localPicItem.width, localPicItem.height);
                            // Takes the extension from the picture's URL, for example
                            // "/sdcard/photos/a.png" gives "png". A URL without an extension gives
                            // an empty type.
                            item.type = MimeTypeMap.getFileExtensionFromUrl(localPicItem.url);
                            picItemList.add(item);
                        }
                        // The request object is changed in place: extra is overwritten with a JSON
                        // array of the converted pictures, and picList stays on the request as
                        // well.
                        request.extra = GsonUtils.toJson(picItemList);
                        return request;
                    }
                })
                .flatMap(new rx.functions.Func1<TopicPostRequest,rx.Observable<DataItem<PublishTopicResponse>>>() {
                    @Override
                    public rx.Observable<DataItem<PublishTopicResponse>> call(TopicPostRequest request) {
                        return requestPublish(request);
                    }

                    public rx.Observable<DataItem<PublishTopicResponse>> requestPublish(TopicPostRequest params) {
                        return publishRepository.fetchItem(params);
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<DataItem<PublishTopicResponse>>() {
                    @Override
                    public void call(DataItem<PublishTopicResponse> response) {
                        onPublishResult(response);
                    }

                    public void onPublishResult(DataItem<PublishTopicResponse> dataItem) {
                        // Success needs data that is present and passes isValid(). In every other
                        // case the DataItem's error goes to onPublishError as it is, including
                        // when data is present but invalid.
                        if (dataItem.data != null && dataItem.data.isValid()) {
                            getView().onPublishSuccess(dataItem.data);
                        } else {
                            getView().onPublishError(dataItem.error);
                        }
                    }
                }));
    }
}
