/*
 * Adds four room-level loads on top of LiveRoomPresenter and delivers their results to an attached
 * PropContract.PropView on the main thread. Load and request methods push inputs into
 * PublishSubjects, and bindSubscriptions, after adding the parent's streams, maps each input into
 * fetches on the io scheduler. The config and room-info streams use flatMap, so overlapping
 * requests all deliver results. The prop-list and top-message streams use switchMap, so a newer
 * input drops the result of an older pending one. The prop list comes from zipping two prop
 * sources and concatenating their lists.
 */
package com.pridatra.videoliveplatform.pgc.common.presenter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pridatra.videoliveplatform.model.room.PropInfo;
import com.pridatra.videoliveplatform.pgc.common.contract.PropContract;
import com.pridatra.videoliveplatform.pgc.common.model.PriceStatus;
import com.pridatra.videoliveplatform.pgc.common.model.RoomConfig;
import com.pridatra.videoliveplatform.pgc.common.model.RoomTabConfig;
import com.pridatra.videoliveplatform.pgc.common.fetcher.PgcModuleFetcher;
import com.pridatra.videoliveplatform.pgc.common.fetcher.PgcRoomFetcher;
import com.pridatra.videoliveplatform.pgc.common.fetcher.RoomConfFetcher;
import com.pridatra.videoliveplatform.pgc.common.data.http.request.RoomIdHolder;
import com.pridatra.videoliveplatform.room.data.http.request.RoomCateRequest;
import com.pridatra.videoliveplatform.room.presenter.LiveRoomPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tv.panda.core.data.repository.DataItem;
import tv.panda.core.mvp.view.MvpView;
import tv.panda.videoliveplatform.AppServices;

public class PgcRoomPresenter extends LiveRoomPresenter {
    protected final rx.subjects.PublishSubject<RoomCateRequest> propInfoSubject = rx.subjects.PublishSubject.create();
    /**
     * Carries a RoomIdHolder rather than a bare id, which is passed whole to
     * topMessageRepository.fetchItem.
     */
    protected final rx.subjects.PublishSubject<RoomIdHolder> topMessageSubject = rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<String> roomConfigSubject = rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<String> roomInfoSubject = rx.subjects.PublishSubject.create();
    /**
     * Protected, unlike the other two fetchers, and used only by the top-message stream.
     */
    protected PgcModuleFetcher topMessageRepository;
    private RoomConfFetcher roomConfigRepository;
    private PgcRoomFetcher roomInfoRepository;

    @Override
    @Nullable
    public PropContract.PropView getView() {
        return getRoomView();
    }

    @Nullable
    public PropContract.PropView getRoomView() {
        return (PropContract.PropView) super.getView();
    }

    public PgcRoomPresenter(Context context, AppServices services) {
        super(context, services);
        roomConfigRepository = new RoomConfFetcher(services);
        topMessageRepository = new PgcModuleFetcher(services);
        roomInfoRepository = new PgcRoomFetcher(services);
    }

    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription sub) {
        super.bindSubscriptions(sub);
        sub.add(roomConfigSubject.flatMap(new rx.functions.Func1<String, rx.Observable<DataItem<RoomConfig>>>() {
            @Override
            public rx.Observable<DataItem<RoomConfig>> call(String roomId) {
                return roomConfigRepository.fetchItem(roomId).subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<DataItem<RoomConfig>>() {
            @Override
            public void call(DataItem<RoomConfig> roomConfigDataItem) {
                if (isViewAttached()) {
                    // A message is shown only when the item, its data, title and url are all
                    // present and non-empty; any gap calls showMessage(null, null) instead, so
                    // each result received while attached produces one showMessage call.
                    if (roomConfigDataItem != null && roomConfigDataItem.data != null && !TextUtils.isEmpty(roomConfigDataItem.data.title) && !TextUtils.isEmpty(roomConfigDataItem.data.url)) {
                        getRoomView().showMessage(roomConfigDataItem.data.title, roomConfigDataItem.data.url);
                    } else {
                        getRoomView().showMessage(null, null);
                    }
                }
            }
        }));

        // Each request is delayed 100 ms, and switchMap then drops the previous request's zip. For
        // two requests 50 ms apart, the earlier list is shown only if its zip emitted before the
        // later request arrived.
        sub.add(propInfoSubject.delay(100, TimeUnit.MILLISECONDS).switchMap(new rx.functions.Func1<RoomCateRequest, rx.Observable<List<PropInfo.PropData>>>() {
            @Override
            public rx.Observable<List<PropInfo.PropData>> call(RoomCateRequest propInfoRequest) {
                // isBambooEnabled() returns false here, so the second source is loadBambooProps.
                // zip pairs the n-th items of both sources, and loadPropListWithPacks emits only
                // once, so each request yields at most one combined list.
                return rx.Observable.zip(loadPropListWithPacks(propInfoRequest.roomId),
                        isBambooEnabled() ? loadGiftProps(propInfoRequest.roomId) : loadBambooProps(propInfoRequest.roomId),
                        new rx.functions.Func2<List<PropInfo.PropData>, List<PropInfo.PropData>, List<PropInfo.PropData>>() {
                            @Override
                            public List<PropInfo.PropData> call(List<PropInfo.PropData> propDataGiftList, List<PropInfo.PropData> propDataBambooList) {
                                // The first source's entries come first; with the empty list from
                                // loadPropListWithPacks and 3 entries from the second source, all
                                // holds those 3 entries in their order.
                                List<PropInfo.PropData> all = new ArrayList<>(propDataGiftList);
                                all.addAll(propDataBambooList);
                                return all;
                            }
                        });

            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<List<PropInfo.PropData>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Errors are only printed, and they end this chain, so later requestPropList calls
                // reach no subscriber.
                e.printStackTrace();
            }

            @Override
            public void onNext(List<PropInfo.PropData> propDataList) {
                if (isViewAttached()) {
                    getRoomView().showPropList(propDataList);
                }
            }
        }));

        sub.add(topMessageSubject.switchMap(new rx.functions.Func1<RoomIdHolder, rx.Observable<DataItem<PriceStatus>>>() {
            @Override
            public rx.Observable<DataItem<PriceStatus>> call(RoomIdHolder req) {
                return topMessageRepository.fetchItem(req).subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<DataItem<PriceStatus>>() {
            @Override
            public void onCompleted() {

            }

            // Errors are swallowed without logging, and the chain still terminates.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(DataItem<PriceStatus> pgcTopMessageConfigDataItem) {
                // showProp is called only when data is non-null; otherwise the view gets no call.
                if (pgcTopMessageConfigDataItem.data != null && isViewAttached()) {
                    getRoomView().showProp(pgcTopMessageConfigDataItem.data);
                }
            }
        }));

        sub.add(roomInfoSubject.flatMap(new rx.functions.Func1<String, rx.Observable<DataItem<RoomTabConfig>>>() {
            @Override
            public rx.Observable<DataItem<RoomTabConfig>> call(String roomId) {
                return roomInfoRepository.fetchItem(roomId).subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<DataItem<RoomTabConfig>>() {
            @Override
            public void call(DataItem<RoomTabConfig> roomConfigDataItem) {
                // Unlike the config stream, a missing item or missing data leaves the tab config
                // untouched instead of sending null.
                if (isViewAttached() && roomConfigDataItem != null && roomConfigDataItem.data != null) {
                    getRoomView().showTabConfig(roomConfigDataItem.data);
                }
            }
        }));
    }

    public void loadRoomConfig(String roomId) {
        roomConfigSubject.onNext(roomId);
    }


    @Override
    public void requestPropList(RoomCateRequest propInfoRequest) {
        // Overrides the parent's entry point, so requests go through the delayed, switching stream
        // bound above.
        propInfoSubject.onNext(propInfoRequest);
    }

    // Emits an empty list and never completes.
    @Override
    protected rx.Observable<List<PropInfo.PropData>> loadPropListWithPacks(String rid) {
        // That single empty emission is what zip pairs with the second source's first list.
        return rx.Observable.create(new rx.Observable.OnSubscribe<List<PropInfo.PropData>>() {
            @Override
            public void call(rx.Subscriber<? super List<PropInfo.PropData>> hh) {
                hh.onNext(new ArrayList<PropInfo.PropData>());
            }
        });
    }

    public void loadRoomInfo(String roomId) {
        roomInfoSubject.onNext(roomId);
    }

    /**
     * Returns false, which selects loadBambooProps in the prop-list zip; an override returning
     * true switches that zip to loadGiftProps.
     */
    public boolean isBambooEnabled() {
        return false;
    }
}
