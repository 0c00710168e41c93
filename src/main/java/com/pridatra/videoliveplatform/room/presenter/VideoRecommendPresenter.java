/*
 * Loads two kinds of room data in the background, a list of recommended videos and an auto-skip
 * target, and hands each result to the attached view. requestRecommend and requestAutoSkip store
 * their arguments in fields and emit a bare signal on a subject; the pipelines built in
 * bindSubscriptions turn each signal into a fetch on the io scheduler, switch to the main thread,
 * and update the view. The room id field is shared by both pipelines, so the most recent request
 * of either kind sets it. bindSubscriptions must have run before a request, because a
 * PublishSubject drops signals that arrive while nothing is subscribed.
 */
package com.pridatra.videoliveplatform.room.presenter;

import com.pridatra.videoliveplatform.model.list.SubLiveItemInfo;
import com.pridatra.videoliveplatform.model.room.AutoSkipModel;
import com.pridatra.videoliveplatform.room.contract.AutoSkipContract;
import com.pridatra.videoliveplatform.room.data.http.api.RoomRecFetcher;
import com.pridatra.videoliveplatform.room.data.http.api.RoomRecommendFetcher;
import com.pridatra.videoliveplatform.room.data.http.request.RoomRecRequest;

import tv.panda.core.data.repository.DataItem;
import tv.panda.core.util.Logger;

public class VideoRecommendPresenter extends AutoSkipContract.AutoSkipPresenter {
    /**
     * Emits only a trigger with no payload; the fetch parameters are read from the roomId and
     * roomCate fields when the signal is handled.
     */
    protected final rx.subjects.PublishSubject<Void> recommendSubject = rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<Void> autoJumpSubject = rx.subjects.PublishSubject.create();
    /**
     * Passed to each fetcher when it is first created.
     */
    private tv.panda.videoliveplatform.AppServices app;
    /**
     * Written by both request methods and read by both pipelines, so the last caller's value wins.
     */
    private String roomId;
    private String roomCate;
    /**
     * Created on first use and then reused for every later fetch.
     */
    private RoomRecommendFetcher recommendApi;
    private RoomRecFetcher autoSkipApi;

    public VideoRecommendPresenter(tv.panda.videoliveplatform.AppServices appServices) {
        app = appServices;
    }

    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription compositeSubscription) {
        compositeSubscription.add(recommendSubject
                .flatMap(new rx.functions.Func1<Void, rx.Observable<DataItem<SubLiveItemInfo.Data>>>() {
                    @Override
                    public rx.Observable<DataItem<SubLiveItemInfo.Data>> call(Void aVoid) {
                        // PublishSubject.onNext runs this flatMap step on the caller's thread, so
                        // the fields read here hold the values the request method has just set.
                        return fetchRecommend(VideoRecommendPresenter.this.roomId, VideoRecommendPresenter.this.roomCate);
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<DataItem<SubLiveItemInfo.Data>>() {
                    @Override
                    public void onNext(DataItem<SubLiveItemInfo.Data> responseDataDataItem) {
                        onRecommendLoaded(responseDataDataItem);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Only logs the error; under the Rx contract this subscriber receives
                        // nothing after onError, so later triggers are not fetched unless
                        // subscriptions are bound again.
                        Logger.error("VideoRecommendPresenter", throwable.toString());
                    }

                    // Helper on the anonymous subscriber rather than an override; it runs on the
                    // main thread because of observeOn.
                    public void onRecommendLoaded(DataItem<SubLiveItemInfo.Data> responseDataDataItem) {
                        // The view may detach while a fetch is in flight, and then the result is
                        // discarded.
                        if (isViewAttached()) {
                            AutoSkipContract.AutoSkipView contractView = getView();
                            // Needs at least three items: a list of two, an empty list, or null
                            // data hides the section.
                            if (responseDataDataItem.data != null && responseDataDataItem.data.items != null && responseDataDataItem.data.items.size() >= 3) {
                                contractView.setRecommendVisible(true);
                                contractView.setRecommendVideo(responseDataDataItem.data.items, contractView.isAutoJumpEnabled());
                            } else {
                                contractView.setRecommendVisible(false);
                            }
                        }
                    }
                }));

        compositeSubscription.add(autoJumpSubject
                .flatMap(new rx.functions.Func1<Void, rx.Observable<DataItem<AutoSkipModel.Data>>>() {
                    @Override
                    public rx.Observable<DataItem<AutoSkipModel.Data>> call(Void aVoid) {
                        return fetchAutoJump(VideoRecommendPresenter.this.roomId);
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<DataItem<AutoSkipModel.Data>>() {
                    @Override
                    public void onNext(DataItem<AutoSkipModel.Data> dataFetcherResponse) {
                        onAutoJumpLoaded(dataFetcherResponse);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Logger.error("VideoRecommendPresenter", throwable.toString());
                    }

                    public void onAutoJumpLoaded(DataItem<AutoSkipModel.Data> dataFetcherResponse) {
                        // Unlike the recommend pipeline, null data leaves the view as it was
                        // instead of hiding anything.
                        if (dataFetcherResponse.data != null && isViewAttached()) {
                            AutoSkipContract.AutoSkipView contractView = getView();
                            contractView.setAutoJumpVideo(dataFetcherResponse.data, contractView.isAutoJumpEnabled());

                        }
                    }
                }));
    }

    @Override
    public void requestRecommend(String roomid, String cate) {
        this.roomId = roomid;
        this.roomCate = cate;
        recommendSubject.onNext(null);
    }

    @Override
    public void requestAutoSkip(String roomid) {
        // Only the room id is updated; roomCate keeps the value from the previous recommend
        // request.
        this.roomId = roomid;
        autoJumpSubject.onNext(null);
    }

    private rx.Observable<DataItem<SubLiveItemInfo.Data>> fetchRecommend(String roomid, String cate) {
        if (recommendApi == null) {
            recommendApi = new RoomRecommendFetcher(app);
        }
        // subscribeOn moves the network call onto the io scheduler, off the thread that emitted
        // the trigger.
        return recommendApi.fetchItem(new RoomRecRequest(roomid,cate)).subscribeOn(rx.schedulers.Schedulers.io());
    }

    private rx.Observable<DataItem<AutoSkipModel.Data>> fetchAutoJump(String roomId) {
        if (autoSkipApi == null) {
            autoSkipApi = new RoomRecFetcher(app);
        }
        // The request is built from the room id alone, with no category.
        return autoSkipApi.fetchItem(new RoomRecRequest(roomId)).subscribeOn(rx.schedulers.Schedulers.io());
    }
}
