/*
 * Drives the prop and pack panels through three RxJava streams that bindSubscriptions attaches to
 * PublishSubjects: sending a selected prop, refreshing the other-room list, and loading a room's
 * PK gift list. The public methods only push into those subjects, so nothing happens before
 * bindSubscriptions runs. Each stream fetches on the io scheduler, handles replies on the main
 * thread and reaches the view through onPackageSendDone. The inherited propSending flag allows one
 * send at a time: sendProp sets it, and the send stream clears it when a reply or an error
 * arrives.
 */
package com.pridatra.videoliveplatform.pgc.common.presenter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.room.PropInfo;
import com.pridatra.videoliveplatform.pgc.common.contract.PkGiftContract;
import com.pridatra.videoliveplatform.pgc.common.contract.PropContract;
import com.pridatra.videoliveplatform.pgc.common.fetcher.BasePgcFetcher;
import com.pridatra.videoliveplatform.pgc.common.fetcher.GiftFetcher;
import com.pridatra.videoliveplatform.pgc.common.data.http.request.SendGiftRequest;
import com.pridatra.videoliveplatform.pgc.common.model.GiftListData;
import com.pridatra.videoliveplatform.pgc.common.model.PropGiftData;
import com.pridatra.videoliveplatform.pgc.common.otherroom.RoomList;
import com.pridatra.videoliveplatform.room.data.http.request.RoomCateRequest;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.data.repository.DataItem;
import tv.panda.core.mvp.view.MvpView;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;

/**
 * 包裹和购买面板的逻辑处理
 */
abstract public class BasePropPresenter extends PgcRoomPresenter {
    /**
     * Null-checked before use: sendProp, requestPropList, loadPropListWithPacks and loadOtherRooms do
     * nothing, or return null, when it is null.
     */
    protected GiftFetcher propFetcher;
    /**
     * Supplied by the subclass during this constructor; loadOtherRooms does nothing while it is
     * null.
     */
    protected BasePgcFetcher otherRoomFetcher;

    /**
     * 刷新其他房间列表
     */
    private final rx.subjects.PublishSubject<Void> otherRoomRefreshSubject = rx.subjects.PublishSubject.create();

    /**
     * 选中了一个道具,用来发送给服务器
     */
    private final rx.subjects.PublishSubject<PropInfo.PropData> propSelectedSubject = rx.subjects.PublishSubject.create();

    /**
     * Set for each send before its request goes out and read when that send's reply arrives, to
     * choose vote or gift wording; propSending keeps only one send in flight.
     */
    protected boolean isVoteMode = false;

    protected final rx.subjects.PublishSubject<String> roomIdSubject = rx.subjects.PublishSubject.create();

    @Override
    @Nullable
    public PropContract.PropView getRoomView() {
        return onPackageSendDone();
    }

    @Override
    @Nullable
    public PkGiftContract.PkGiftView getView() {
        return onPackageSendDone();
    }

    /**
     * Called from this class's constructor before the subclass's own fields are initialized, so an
     * override can rely only on app and on propFetcher, which is created first.
     */
    abstract public BasePgcFetcher createOtherRoomFetcher(AppServices app);

    public BasePropPresenter(Context context, AppServices app) {
        super(context, app);
        propFetcher = createPropFetcher(app);
        otherRoomFetcher = createOtherRoomFetcher(app);
    }

    /**
     * Also called from the constructor; an override that returns null makes sendProp return false,
     * makes requestPropList skip the load and makes loadPropListWithPacks return null.
     */
    public GiftFetcher createPropFetcher(AppServices app) {
        return new GiftFetcher(app);
    }

    /**
     * The parent's room view is cast to PkGiftView, so any attached view must implement it or a
     * ClassCastException follows; a null view stays null.
     */
    @Nullable
    public PkGiftContract.PkGiftView onPackageSendDone() {
        return (PkGiftContract.PkGiftView) super.getRoomView();
    }

    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription mSubscription) {
        // The parent's streams are bound first, and all of them end together when this
        // CompositeSubscription is unsubscribed.
        super.bindSubscriptions(mSubscription);
        mSubscription.add(propSelectedSubject.flatMap(new rx.functions.Func1<PropInfo.PropData, rx.Observable<FetcherResponse<Object>>>() {
            @Override
            public rx.Observable<FetcherResponse<Object>> call(PropInfo.PropData propItem) {
                // Reset for every send, so a gift sent after a vote is not reported as a vote.
                isVoteMode = false;
                // count stays "1" unless androidCount is positive: androidCount 5 sends "5", while
                // 0 or -3 still sends "1".
                String count = "1";
                try {
                    if (propItem.androidCount > 0) {
                        count = propItem.androidCount + "";
                    }
                } catch (Exception ex) {
                }
                // The host id defaults to this room's id; a PropGiftItem marked isFree switches to
                // vote mode and sends its pkgMessage as the host id.
                String hostid = roomState.mRoomId;
                if (propItem instanceof PropGiftData.PropGiftItem) {
                    PropGiftData.PropGiftItem pgcPropfData = (PropGiftData.PropGiftItem) propItem;
                    if (pgcPropfData.isFree){
                        isVoteMode = true;
                        hostid = pgcPropfData.pkgMessage;
                    }
                }

                SendGiftRequest request = new SendGiftRequest(propItem.gid, hostid, count, propItem.gprice, roomState.mRoomId);
                // observeOn comes before onErrorResumeNext, so the error handler below resets the
                // flag and shows its toast on the main thread.
                return propFetcher.sendPkResult(request).subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .onErrorResumeNext(new rx.functions.Func1<Throwable, rx.Observable<FetcherResponse<Object>>>() {
                            @Override
                            public rx.Observable<FetcherResponse<Object>> call(Throwable e) {
                                // Replacing the failure with an empty Observable keeps
                                // propSelectedSubject's stream alive for later sends; the flag is
                                // cleared here because no reply will reach handleSendResult.
                                propSending.set(false);
                                ToastUtil.show(context, R.string.fail_for_network_error);
                                return rx.Observable.<FetcherResponse<Object>>empty();
                            }
                        });
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<FetcherResponse<Object>>() {

            @Override
            public void onNext(FetcherResponse<Object> sendPropInfoDataItem) {
                handleSendResult(sendPropInfoDataItem);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Single-request failures are absorbed above, so errors arriving here come from
                // the stream itself, such as an exception thrown while handling a reply; RxJava
                // ends this subscription after it.
                propSending.set(false);
                ToastUtil.show(context, R.string.fail_for_network_error);
            }

            public void handleSendResult(FetcherResponse<Object> sendPropInfoDataItem) {
                // Cleared first, so the panel can send again whatever the outcome below.
                propSending.set(false);
                boolean success = false;
                // Success needs errno 0 and non-null data. For example, errno 0 with null data
                // counts as a failure: it matches none of the listed codes, so it shows errmsg or
                // the fallback text.
                if (sendPropInfoDataItem.data != null && sendPropInfoDataItem.errno == 0) {
                    success = true;
                    refreshBalance();
                    refreshAccount();

                } else {
                    // errno 2000 opens the pay guide (setBottomBarVisible). 200, 210, 313 and -1 show the network
                    // error. Any other code shows the server message, or the vote or gift fallback
                    // when that message is empty.
                    if (sendPropInfoDataItem.errno == 2000) {
                        if (isViewAttached()) {
                            onPackageSendDone().setBottomBarVisible(true);
                        }
                    } else if (sendPropInfoDataItem.errno == 200 || sendPropInfoDataItem.errno == 210 || sendPropInfoDataItem.errno == 313 || sendPropInfoDataItem.errno == -1) {
                        ToastUtil.show(context, R.string.fail_for_network_error);
                    } else if (!TextUtils.isEmpty(sendPropInfoDataItem.errmsg)) {
                        ToastUtil.show(context, sendPropInfoDataItem.errmsg);
                    } else if(isVoteMode){
                        ToastUtil.show(context, "投票失败");
                    }else {
                        ToastUtil.show(context, R.string.notify_text_send_gift_failed);
                    }
                }
                if (success) {
                    if(isVoteMode){
                        ToastUtil.show(context, "投票成功");
                    }else {
                        ToastUtil.show(context, R.string.notify_text_send_gift_sucess);
                    }
                }
            }

        }));
        //其他房间列表
        mSubscription.add(otherRoomRefreshSubject.flatMap(new rx.functions.Func1<Void, rx.Observable<DataItem<RoomList>>>() {
            @Override
            public rx.Observable<DataItem<RoomList>> call(Void aVoid) {
                // fetchItem gets null as its parameter. Any failure becomes an empty stream, so
                // the refresh subject stays subscribed and the next loadOtherRooms tries again.
                return otherRoomFetcher.fetchItem(null).subscribeOn(rx.schedulers.Schedulers.io())
                        .onErrorResumeNext(rx.Observable.<DataItem<RoomList>>empty());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<DataItem<RoomList>>() {
            @Override
            public void call(DataItem<RoomList> otherRoomListInfoDataItem) {
                handleOtherRooms(otherRoomListInfoDataItem);
            }

            public void handleOtherRooms(DataItem<RoomList> otherRoomListInfoDataItem) {
                // A missing or empty room list is dropped without telling the view; roomItems must
                // be non-null whenever data is.
                if (otherRoomListInfoDataItem.data != null && otherRoomListInfoDataItem.data.roomItems.size() > 0) {
                    if (isViewAttached()) {
                        onPackageSendDone().showOtherRoom(otherRoomListInfoDataItem.data);
                    }
                }
            }
        }));

        //获取对战pk礼物的数据
        mSubscription.add(roomIdSubject.flatMap(new rx.functions.Func1<String, rx.Observable<FetcherResponse<GiftListData>>>() {
            @Override
            public rx.Observable<FetcherResponse<GiftListData>> call(String roomid) {
                // Failed loads become empty streams, so the view is not told of them and later
                // room ids are still served.
                return propFetcher.fetchGiftInfo(roomid).subscribeOn(rx.schedulers.Schedulers.io())
                        .onErrorResumeNext(rx.Observable.<FetcherResponse<GiftListData>>empty());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<FetcherResponse<GiftListData>>() {

            @Override
            public void onNext(FetcherResponse<GiftListData> pkGiftResponse) {
                handlePkGifts(pkGiftResponse);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            public void handlePkGifts(FetcherResponse<GiftListData> pkGiftResponse) {
                if (pkGiftResponse.errno == 0 && pkGiftResponse.data != null && isViewAttached()) {
                    onPackageSendDone().setPKGiftList(pkGiftResponse.data);
                }
            }
        }));
    }

    /**
     * Loads this room's PK gift list; the reply reaches the view through setPKGiftList.
     */
    public void requestRoomData(String roomId) {
        // Ids pushed before bindSubscriptions are lost, since a PublishSubject replays nothing.
        roomIdSubject.onNext(roomId);
    }

    @Override
    public boolean sendProp(PropInfo.PropData propData, boolean fullscreen) {
        // A second tap before the first reply finds propSending set, so it returns false and sends
        // nothing.
        if (propData != null && propFetcher != null && !propSending.get()) {
            // Raised before onNext, which runs the send mapping at once, so the flag is already up
            // before any reply can clear it.
            propSending.set(true);
            propSelectedSubject.onNext(propData);
            return true;
        }
        return false;
    }

    @Override
    public void requestPropList(RoomCateRequest propInfoRequest) {
        if (propFetcher != null) {
            super.requestPropList(propInfoRequest);
        }
    }

    @Override
    protected rx.Observable<List<PropInfo.PropData>> loadPropListWithPacks(String roomId) {
        // Yields null rather than an Observable when propFetcher is null; otherwise it requests
        // the "common" list and the operator below turns each reply into a plain PropData list.
        return propFetcher == null ? null : propFetcher.fetchPkInfo(roomId, "common").lift(new rx.Observable.Operator<List<PropInfo.PropData>, FetcherResponse<PropGiftData>>() {
            @Override
            public Subscriber<? super FetcherResponse<PropGiftData>> call(Subscriber<? super List<PropInfo.PropData>> subscriber) {
                return new Subscriber<FetcherResponse<PropGiftData>>() {
                    @Override
                    public void onCompleted() {
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error becomes a single empty list, and neither onError nor
                        // onCompleted is passed on, so the subscriber sees an empty panel instead
                        // of a failure.
                        subscriber.onNext(new ArrayList<PropInfo.PropData>());
                    }

                    @Override
                    public void onNext(FetcherResponse<PropGiftData> propInfoFetcherResponse) {
                        handleResponse(propInfoFetcherResponse);
                    }

                    public void handleResponse(FetcherResponse<PropGiftData> propInfoFetcherResponse) {
                        List<PropInfo.PropData> tempAllData = new ArrayList<>();
                        // A null reply, a nonzero errno or null data still emits an empty list.
                        if (propInfoFetcherResponse != null && propInfoFetcherResponse.errno == 0 && propInfoFetcherResponse.data != null) {
                            tempAllData.addAll(propInfoFetcherResponse.data.allData);
                        }
                        subscriber.onNext(tempAllData);
                    }
                };
            }
        }).subscribeOn(rx.schedulers.Schedulers.io());
    }

    public void loadOtherRooms() {
        if (otherRoomFetcher != null) {
            // null serves only as a trigger; the Void value is never read.
            otherRoomRefreshSubject.onNext(null);
        }
    }

}
