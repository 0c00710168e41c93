/*
 * Room presenter that adds two fetch pipelines, one for the room tab configuration and one for the
 * vote status. Each is fed by a PublishSubject: a request method pushes a value, flatMap runs the
 * fetch on the io scheduler, and the result comes back on the main thread to the view callback.
 * AudiLiveRoomLayout drives both in order: it requests the room config when attached, and its
 * onRoomConfig then requests the vote status. The presenter also replaces the prop list with an
 * empty one.
 */
package com.pridatra.videoliveplatform.pgc.audi.presenter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pridatra.videoliveplatform.model.room.PropInfo;
import com.pridatra.videoliveplatform.pgc.audi.contract.AudiContract;
import com.pridatra.videoliveplatform.pgc.common.model.RoomTabConfig;
import com.pridatra.videoliveplatform.pgc.common.model.StatusData;
import com.pridatra.videoliveplatform.pgc.common.fetcher.BasePgcModuleFetcher;
import com.pridatra.videoliveplatform.pgc.common.fetcher.PgcRoomFetcher;
import com.pridatra.videoliveplatform.pgc.common.data.http.request.VoteStatusRequest;
import com.pridatra.videoliveplatform.room.presenter.LiveRoomPresenter;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;
import rx.Subscriber;

import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;

/**
 * Subscriptions created in bindSubscriptions live in the CompositeSubscription passed in by the
 * base class.
 */
public class AudiLiveRoomPresenter extends LiveRoomPresenter {
    /**
     * Inputs for the two fetch pipelines set up in bindSubscriptions. requestRoomConfig and
     * requestVoteConfig feed them.
     */
    protected final rx.subjects.PublishSubject<String> roomIdSubject = rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<VoteStatusRequest> voteConfigSubject = rx.subjects.PublishSubject.create();
    /**
     * Fetches the room tab configuration, keyed by room id.
     */
    private PgcRoomFetcher roomConfigRepository;
    /**
     * Fetches the vote status; created below as an anonymous subclass.
     */
    private BasePgcModuleFetcher voteConfigRepository;

    public AudiLiveRoomPresenter(Context context, AppServices appContext) {
        super(context, appContext);
        roomConfigRepository = new PgcRoomFetcher(appContext);
        // The vote status fetcher differs from BasePgcModuleFetcher only by this fixed base URL.
        voteConfigRepository = new BasePgcModuleFetcher(appContext) {
            @Override
            protected String baseUrl() {
                return "https://60000.pgc.live.example";
            }
        };
    }

    @Nullable
    @Override
    public AudiContract.View2 getView() {
        // May return null once the view is detached, so the pipeline callbacks check
        // isViewAttached before using it.
        return (AudiContract.View2) super.getView();
    }

    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription s) {
        // The base pipelines are bound first so these two are added to the same composite and
        // share its lifetime.
        super.bindSubscriptions(s);

        // 加载房间tabs配置
        s.add(
                roomIdSubject.flatMap(new Func1() {
                    // Raw Func1 and Action1 types are used here, so the element types are restored
                    // by unchecked casts in each call method.
                    @Override
                    public Object call(Object o) {
                        return fetchRoomConfig((String) o);
                    }

                    public rx.Observable<DataItem<RoomTabConfig>> fetchRoomConfig(String roomid) {
                        // subscribeOn moves each fetch onto the io scheduler. Because flatMap
                        // merges, overlapping requests are not cancelled and results arrive in
                        // completion order, not request order.
                        return roomConfigRepository.fetchItem(roomid).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        onRoomConfigLoaded((DataItem<RoomTabConfig>) o);
                    }

                    public void onRoomConfigLoaded(DataItem<RoomTabConfig> roomConfigDataItem) {
                        // A fetch can finish after the view has detached, in which case the result
                        // is dropped.
                        if (!isViewAttached())
                            return;
                        // A null item or null data is ignored, so the view keeps whatever config
                        // it had before.
                        if (roomConfigDataItem != null && roomConfigDataItem.data != null) {
                            getView().onRoomConfig(roomConfigDataItem.data);
                        }
                    }
                })
        );

        // 加载投票配置
        s.add(
                voteConfigSubject.flatMap(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return fetchVoteConfig((VoteStatusRequest) o);
                    }

                    public rx.Observable<DataItem<StatusData>> fetchVoteConfig(VoteStatusRequest statusRequest) {
                        return voteConfigRepository.fetchItem(statusRequest).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        onVoteConfigLoaded((DataItem<StatusData>) o);
                    }

                    public void onVoteConfigLoaded(DataItem<StatusData> pgcVoteConfigDataItem) {
                        // Delivered only when data is present and the view is still attached.
                        if (pgcVoteConfigDataItem.data != null && isViewAttached()) {
                            getView().onVoteConfig(pgcVoteConfigDataItem.data);
                        }
                    }
                })
        );
    }

    /**
     * Each subscription receives one empty list, so this room type shows no props.
     */
    @Override
    protected rx.Observable<List<PropInfo.PropData>> loadPropListWithPacks(String roomId) {
        return rx.Observable.create(
                new rx.Observable.OnSubscribe() {
                    @Override
                    public void call(Object o) {
                        emitEmptyList((Subscriber) o);
                    }

                    public void emitEmptyList(Subscriber<? super List<PropInfo.PropData>> subscriber) {
                        subscriber.onNext(new ArrayList<PropInfo.PropData>());
                    }
                }
        );
    }

    /**
     * PublishSubject emits only to current subscribers, so a value pushed before bindSubscriptions
     * has subscribed is lost.
     */
    public void requestRoomConfig(String roomid) {
        roomIdSubject.onNext(roomid);
    }

    /**
     * Same ordering rule as requestRoomConfig; the result arrives through onVoteConfig on the main
     * thread.
     */
    public void requestVoteConfig(VoteStatusRequest req) {
        voteConfigSubject.onNext(req);
    }
}
