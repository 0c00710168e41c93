/*
 * Runs a dozen request chains for a live room's interactive widgets, each starting from a
 * PublishSubject. Every chain runs its fetch on the io scheduler and hands the result back on the
 * Android main thread before touching the view. Four chains use flatMap, so overlapping requests
 * each deliver a result. The other eight use switchMap, so a newer request drops the reply to an
 * older one still in flight. The lottery refresh reads the room id from the state stored by
 * onRoomInfo, so that call must come before requestRoomInfo. Most failure branches either stay
 * silent or show a toast, using the server's errmsg when present.
 */
package com.pridatra.videoliveplatform.room.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.model.room.CorpAdData;
import com.pridatra.videoliveplatform.model.room.DigTreasureData;
import com.pridatra.videoliveplatform.model.room.DigTreasureDrawResult;
import com.pridatra.videoliveplatform.model.room.DigTreasureLandsGiftGivenData;
import com.pridatra.videoliveplatform.model.room.DigTreasureRecordList;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.model.room.GrabOrderInfo;
import com.pridatra.videoliveplatform.model.room.LottoriesTimestamp;
import com.pridatra.videoliveplatform.model.room.RollResultDataItem;
import com.pridatra.videoliveplatform.model.room.StationBagInfo;
import com.pridatra.videoliveplatform.model.room.StationBagReceiveResultInfo;
import com.pridatra.videoliveplatform.room.contract.TopShowContract;
import com.pridatra.videoliveplatform.room.data.entity.roll.LottoryItem;
import com.pridatra.videoliveplatform.room.data.entity.roll.LottoryListResponse;
import com.pridatra.videoliveplatform.room.data.http.api.AccompanyFetcher;
import com.pridatra.videoliveplatform.room.data.http.api.CorpAdFetcher;
import com.pridatra.videoliveplatform.room.data.http.api.DigTreasureFetcher;
import com.pridatra.videoliveplatform.room.data.http.api.LottoriesFetcher;
import com.pridatra.videoliveplatform.room.data.http.api.RollResultFetcher;
import com.pridatra.videoliveplatform.room.data.http.api.StationBagFetcher;
import com.pridatra.videoliveplatform.room.data.http.request.LandTimesRequest;
import com.pridatra.videoliveplatform.room.data.http.request.OrderRoomRequest;
import com.pridatra.videoliveplatform.room.data.http.request.PagedRoomRequest;
import com.pridatra.videoliveplatform.room.data.http.request.RedbagRequest;
import com.pridatra.videoliveplatform.room.data.http.request.StyleRoomRequest;
import com.pridatra.videoliveplatform.room.view.topShow.CorpADView;

import java.util.List;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.data.repository.DataItem;
import tv.panda.core.util.Logger;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;

/**
 * Presenter for room interaction features: lotteries, red envelope roll, corp ad, station bag,
 * order grabbing and dig treasure. Each feature has its own request stream. A public request
 * method feeds the stream, and bindSubscriptions wires it to a fetch and a view handler.
 */
public class RoomInteractPresenter extends TopShowContract.MainPresenter {

    /**
     * Last room state passed to onRoomInfo; the lottery refresh chain reads its mRoomId when it
     * builds the roll request.
     */
    private EnterRoomState mRoomState;
    /**
     * Carries no payload: requestRoomInfo emits null, and each emission starts one
     * timestamp-then-lottery fetch sequence.
     */
    protected final rx.subjects.PublishSubject<Void> refreshSubject = rx.subjects.PublishSubject.create();
    /**
     * Fed by requestRedEnvelopeRoll; each request is passed as-is to
     * redEnvelopeHttpService.fetchItem.
     */
    protected final rx.subjects.PublishSubject<RedbagRequest> redEnvelopeRollSubject = rx.subjects.PublishSubject.create();
    /**
     * Fed by checkCorpAd; requests are gated by isCorpAdAllowed before any network call.
     */
    private final rx.subjects.PublishSubject<StyleRoomRequest> checkCorpAdSubject = rx.subjects.PublishSubject.create();
    /**
     * Station bag info requests keyed by room id, fed by requestFansLevel; kept separate from the
     * receive stream so the two never cancel each other.
     */
    private final rx.subjects.PublishSubject<String> stationBagSubject = rx.subjects.PublishSubject.create();
    private final rx.subjects.PublishSubject<String> stationBagReceiveSubject = rx.subjects.PublishSubject.create();
    private final rx.subjects.PublishSubject<OrderRoomRequest> grabOrderSubject = rx.subjects.PublishSubject.create();
    private final rx.subjects.PublishSubject<String> digTreasureSubject = rx.subjects.PublishSubject.create();
    /**
     * Fed by drawDigTreasure; its handler is the only one that suppresses the toast for one
     * specific errno.
     */
    private final rx.subjects.PublishSubject<LandTimesRequest> digTreasureDrawSubject = rx.subjects.PublishSubject.create();
    private final rx.subjects.PublishSubject<String> digTreasureLandsGiftSubject = rx.subjects.PublishSubject.create();
    private final rx.subjects.PublishSubject<String> digTreasureDrawCountSubject = rx.subjects.PublishSubject.create();
    /**
     * First-page record requests; the handler replaces the view's list through
     * showDigTreasureRecords.
     */
    private final rx.subjects.PublishSubject<PagedRoomRequest> digTreasureRecordSubject = rx.subjects.PublishSubject.create();

    /**
     * Load-more record requests. These use the same fetch as the first-page stream, but the
     * handler appends through updateDigTreasureRecords. Being a separate switchMap, a load-more
     * never cancels a pending first-page request, or the reverse.
     */
    private final rx.subjects.PublishSubject<PagedRoomRequest> digTreasureRecordMoreSubject = rx.subjects.PublishSubject.create();

    /**
     * Fetchers are built once in the constructor and shared by every emission of their chains.
     */
    protected LottoriesFetcher lottoryHttpService;
    protected RollResultFetcher redEnvelopeHttpService;
    private CorpAdFetcher corpAdHttpService;
    private StationBagFetcher stationBagHttpService;
    private AccompanyFetcher accompanyHttpService;
    private DigTreasureFetcher digTreasureHttpService;
    /**
     * Used for toasts and for the corp ad check in isCorpAdAllowed.
     */
    private Context mContext;

    /**
     * Builds one fetcher per feature group from the same AppServices and subscribes to nothing. A
     * request sent before bindSubscriptions has wired the subjects is lost, because a
     * PublishSubject does not replay past items.
     */
    public RoomInteractPresenter(AppServices app, Context context) {
        mContext = context;
        lottoryHttpService = new LottoriesFetcher(app);
        redEnvelopeHttpService = new RollResultFetcher(app);
        corpAdHttpService = new CorpAdFetcher(app);
        stationBagHttpService = new StationBagFetcher(app);
        accompanyHttpService = new AccompanyFetcher(app);
        digTreasureHttpService = new DigTreasureFetcher(app);
    }

    /**
     * Adds all twelve chains to the one CompositeSubscription, so unsubscribing it stops every
     * stream together, including any fetch still running.
     */
    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription subscriptions) {

        // [1]
        subscriptions.add

                        (refreshSubject
                                .flatMap(new rx.functions.Func1
                                        <java.lang.Void,
                                                rx.Observable<FetcherResponse<LottoriesTimestamp>>>() {

                                    @Override
                                    public rx.Observable<FetcherResponse<LottoriesTimestamp>>
                                    call(Void aVoid) {
                                        // First step of a refresh: fetches the lottery timestamp
                                        // off the main thread; its value is needed to build the
                                        // lottery list request.
                                        return lottoryHttpService.fetchTimestamp()
                                                .subscribeOn
                                                        (rx.schedulers.Schedulers.io());
                                    }
                                })


                                .map(new rx.functions.Func1<FetcherResponse<LottoriesTimestamp>, String
                                        >() {

                                    @Override
                                    public String call
                                            (FetcherResponse<LottoriesTimestamp>
                                                     lottoryTimestampFetcherResponse) {
                                        // Turns the response into its ts, or into null when the
                                        // response is missing, errno is nonzero or data is null.
                                        if (lottoryTimestampFetcherResponse != null
                                                && lottoryTimestampFetcherResponse.errno == 0
                                                && lottoryTimestampFetcherResponse.data != null) {
                                            return lottoryTimestampFetcherResponse.data.ts;
                                        } else {
                                            return null;
                                        }
                                    }
                                })

                                .filter(new rx.functions.Func1<String, Boolean>() {
                                    // Drops the nulls from the step above, so a failed timestamp
                                    // fetch ends that refresh quietly and fetchRollToken is never
                                    // called without a ts.
                                    @Override
                                    public Boolean call(String s) {
                                        return s != null;
                                    }
                                })

                                .flatMap(new rx.functions.Func1
                                        <String, rx.Observable<LottoryListResponse>>() {

                                    @Override
                                    public rx.Observable<LottoryListResponse>
                                    call(String ts) {
                                        // Room id comes from mRoomState, so it reflects the latest
                                        // onRoomInfo call at the moment the timestamp arrives, not
                                        // when the refresh was requested.
                                        return lottoryHttpService.fetchRollToken(mRoomState
                                                .mRoomId, ts)
                                                .subscribeOn(rx.schedulers.Schedulers.io());
                                    }
                                })

                                .observeOn
                                        (rx.android.schedulers.AndroidSchedulers.mainThread())

                                .subscribe
                                        (new rx.Subscriber() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    // The subscriber is declared raw, so items arrive as Object
                                    // and are cast to the type produced by the last flatMap.
                                    @Override
                                    public void onNext(Object response) {
                                        handleLotteries((LottoryListResponse) response);
                                    }

                                    // Shows the whole lottery list first, then looks for a red
                                    // envelope event to drive the share prompt. A response with
                                    // nonzero errno, or one that arrives after the view has
                                    // detached, is ignored entirely.
                                    private void handleLotteries(LottoryListResponse response) {
                                        if (response != null && response.errno == 0 &&
                                                isViewAttached()) {
                                            getView().showRollItem(response);
                                            LottoryItem redEnvelopeLottory = null;
                                            // Takes the first item that is both available and has
                                            // eventId "redbag". For example, with [redbag
                                            // unavailable, redbag available, other], the second
                                            // item is chosen and the loop stops there.
                                            for (LottoryItem item : response.data) {
                                                if (item.isAvailable() && "redbag".equals(item
                                                        .eventId)) {
                                                    redEnvelopeLottory = item;
                                                    break;
                                                }
                                            }

                                            // With no available red envelope item the share info
                                            // is not touched, so whatever the view showed before
                                            // stays as it was.
                                            if (redEnvelopeLottory != null) {
                                                getView().showShareInfo
                                                        (redEnvelopeLottory.beginTime,
                                                                redEnvelopeLottory.countdown,
                                                                redEnvelopeLottory.total,
                                                                redEnvelopeLottory.validTime);
                                            }
                                        }
                                    }
                                }));

        // [2]
        subscriptions.add

                        (redEnvelopeRollSubject.flatMap(new rx.functions.Func1<RedbagRequest,
                                rx.Observable<DataItem<List<RollResultDataItem>>>>() {

                            @Override
                            public rx.Observable<DataItem<List<RollResultDataItem>>> call
                                    (RedbagRequest redEnvelopeRollRequest) {
                                // flatMap keeps every in-flight roll fetch alive, so two quick
                                // requests can deliver two results in either order.
                                return redEnvelopeHttpService.fetchItem
                                        (redEnvelopeRollRequest).subscribeOn(rx.schedulers.Schedulers.io());
                            }
                        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<DataItem<List<RollResultDataItem>>>() {
                            @Override
                            public void onCompleted() {
                                Logger.debug("XX",
                                        "mRedEnvelopeRollSubject.onCompleted");
                            }

                            @Override
                            public void onError(Throwable e) {
                                Logger.debug("XX",
                                        "mRedEnvelopeRollSubject.onError");
                            }

                            @Override
                            public void onNext(DataItem<List<RollResultDataItem>>
                                                       rollResultsDataItem) {
                                // The DataItem is handed over whole, with no error check here, so
                                // any success or error state it carries is left to
                                // showRollResults.
                                if (isViewAttached()) {
                                    getView().showRollResults(rollResultsDataItem);
                                }
                            }
                        }));

        // [3]
        subscriptions.add

                        (checkCorpAdSubject.filter(new rx.functions.Func1<StyleRoomRequest, Boolean>() {
                            @Override
                            public Boolean call(StyleRoomRequest styleRoomRequest) {
                                // Checked at each emission, so a change in config or ad state
                                // takes effect for the next checkCorpAd call. Blocked requests
                                // never reach the network.
                                return isCorpAdAllowed();
                            }
                        }).flatMap(new rx.functions.Func1<StyleRoomRequest,
                                rx.Observable<FetcherResponse<CorpAdData>>
                                >() {
                            @Override
                            public rx.Observable<FetcherResponse<CorpAdData>>
                            call(StyleRoomRequest styleRoomRequest) {
                                // The room id and style type both come from the request object
                                // itself, not from mRoomState.
                                return corpAdHttpService.fetchCorpAd(styleRoomRequest.roomId,
                                        (styleRoomRequest.styleType)).subscribeOn(rx.schedulers.Schedulers.io());
                            }
                        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<FetcherResponse<CorpAdData>>() {
                            @Override
                            public void onCompleted() {
                                Logger.debug("XX",
                                        "mCheckCorpADSubject.onCompleted");
                            }

                            @Override
                            public void onError(Throwable e) {
                                Logger.debug("XX",
                                        "mCheckCorpADSubject.onError | " +
                                                e.toString());
                            }

                            @Override
                            public void onNext(FetcherResponse<CorpAdData>
                                                       dataItem) {
                                // Only data is checked, not errno, so any response that carries
                                // data is shown.
                                if (dataItem.data != null && isViewAttached()) {
                                    getView().showCorpAd(dataItem.data);
                                }
                            }
                        }));
        // [4]
        subscriptions.add

                        (stationBagSubject
                                .flatMap(new rx.functions.Func1<String,
                                        rx.Observable<DataItem<StationBagInfo>>>() {
                                    @Override
                                    public rx.Observable<DataItem<StationBagInfo>> call
                                            (String roomId) {
                                        // flatMap: repeated station bag requests all complete and
                                        // each one updates the view.
                                        return stationBagHttpService
                                                .fetchItem(roomId)
                                                .subscribeOn(rx.schedulers.Schedulers.io());
                                    }
                                }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe
                                (new rx.Subscriber<DataItem<StationBagInfo>>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onNext(DataItem<StationBagInfo>
                                                               stationBagInfoDataItem) {
                                        // A response without data leaves the current station bag
                                        // display unchanged.
                                        if
                                                (isViewAttached() && stationBagInfoDataItem.data
                                                        != null) {
                                            getView().showStationBag
                                                    (stationBagInfoDataItem.data);
                                        }
                                    }
                                }));
        // [5]
        subscriptions.add

                        (stationBagReceiveSubject
                                .switchMap(new rx.functions.Func1<String,
                                        rx.Observable<FetcherResponse<StationBagReceiveResultInfo>>>() {
                                    @Override
                                    public rx.Observable<FetcherResponse<StationBagReceiveResultInfo>>
                                    call
                                            (String roomId) {
                                        // switchMap: if a new receive request arrives before the
                                        // previous reply, that older reply is discarded, so only
                                        // the latest result reaches the view.
                                        return stationBagHttpService
                                                .fetchStationBag(roomId)
                                                .subscribeOn(rx.schedulers.Schedulers.io());
                                    }
                                }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe
                                (new rx.functions.Action1<FetcherResponse<StationBagReceiveResultInfo>>() {
                                    @Override
                                    public void call(
                                            FetcherResponse<StationBagReceiveResultInfo>
                                                    stationBagReceiveResultInfoFetcherResponse) {
                                        // Success needs both non-null data and errno 0; every
                                        // other combination falls to the error branch.
                                        if(stationBagReceiveResultInfoFetcherResponse.data!=null&&stationBagReceiveResultInfoFetcherResponse.errno
                                                ==0) {
                                            StationBagReceiveResultInfo stationBagInfo =
                                                    stationBagReceiveResultInfoFetcherResponse.data;
                                            if (isViewAttached()) {
                                                getView().showStationBagResult(stationBagInfo);
                                            }

                                        }else {//如果网络请求数据错误返回的errmsg不为空，则直接吐出errmsg
                                            // Toasts only while a view is attached and the
                                            // response allows error tips; otherwise the failure is
                                            // silent.
                                            if(isViewAttached()&&
                                                    stationBagReceiveResultInfoFetcherResponse.canShowErrorTips()){

                                                // Server text wins, for example errmsg "x" shows
                                                // "x". A null or empty errmsg falls back to the
                                                // fail_for_network_error string resource.
                                                if(!TextUtils.isEmpty(stationBagReceiveResultInfoFetcherResponse.errmsg)){
                                                    ToastUtil.show(mContext,
                                                            stationBagReceiveResultInfoFetcherResponse.errmsg);
                                                }else{
                                                    ToastUtil.show(mContext,R.string
                                                            .fail_for_network_error);
                                                }
                                            }
                                        }
                                    }
                                }));

        // [6]
        subscriptions.add

                        (grabOrderSubject
                                .switchMap(new rx.functions.Func1<OrderRoomRequest,
                                        rx.Observable<FetcherResponse<GrabOrderInfo>>>() {
                                    @Override
                                    public rx.Observable<FetcherResponse<GrabOrderInfo>> call
                                            (OrderRoomRequest accompanyGrabOrder) {
                                        // The order id, room id and userRid are taken field by
                                        // field from the request built in grabOrder.
                                        return accompanyHttpService
                                                .grabOrder(accompanyGrabOrder.orderId,
                                                        accompanyGrabOrder.roomId,
                                                        accompanyGrabOrder.userRid).subscribeOn(rx.schedulers.Schedulers.io());
                                    }
                                }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe
                                (new rx.functions.Action1<FetcherResponse<GrabOrderInfo>>() {
                                    @Override
                                    public void call(FetcherResponse<GrabOrderInfo>
                                                             grabOrderInfoFetcherResponse) {
                                        // On success the view hears about it only when data.rid is
                                        // empty; a non-empty rid ends the handler with no view
                                        // call and no toast.
                                        if (grabOrderInfoFetcherResponse.data != null && grabOrderInfoFetcherResponse.errno == 0) {
                                            if(grabOrderInfoFetcherResponse.data.rid.isEmpty()){
                                                getView().showMessage("");
                                            }

                                        } else if(grabOrderInfoFetcherResponse.data!=null&&7002==grabOrderInfoFetcherResponse.errno){
                                            // Errno 7002 with data present is handled on its own
                                            // path: the response's nickName is passed to
                                            // showMessage and no toast is shown.
                                            getView().showMessage(grabOrderInfoFetcherResponse.data.nickName);
                                        }    else {
                                             // Every other failure, including 7002 without data,
                                             // uses the same toast rule as the station bag receive
                                             // chain.
                                             if(isViewAttached()&&
                                                     grabOrderInfoFetcherResponse.canShowErrorTips()){

                                                 if(!TextUtils.isEmpty(grabOrderInfoFetcherResponse.errmsg)){
                                                     ToastUtil.show
                                                             (mContext,grabOrderInfoFetcherResponse.errmsg);
                                                 }else{
                                                     ToastUtil.show(mContext,R.string
                                                             .fail_for_network_error);
                                                 }
                                             }
                                         }
                                    }
                                }));

        // 挖宝
        subscriptions.add

                        (digTreasureSubject
                                .switchMap(new rx.functions.Func1<String,
                                        rx.Observable<FetcherResponse<DigTreasureData>>
                                        >() {
                                    @Override
                                    public rx.Observable<FetcherResponse<DigTreasureData>>
                                    call
                                            (String nothing) {
                                        // The argument is the room id passed to requestCaiQuan,
                                        // despite the parameter name.
                                        return digTreasureHttpService
                                                .fetchDigTreasure(nothing)
                                                .subscribeOn(rx.schedulers.Schedulers.io());
                                    }
                                }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())  //主线程回调处理
                                .subscribe
                                        (new rx.functions.Action1<FetcherResponse<DigTreasureData>>() {
                                            @Override
                                            public void call(FetcherResponse<DigTreasureData>
                                                                     stringFetcherResponse) {
                                                // Failures end here without a toast, so a failed dig
                                                // treasure fetch leaves the view as it was.
                                                if (stringFetcherResponse.data != null &&
                                                        stringFetcherResponse.errno == 0) {
                                                    DigTreasureData treasureData =
                                                            stringFetcherResponse.data;
                                                    if (isViewAttached() && treasureData !=
                                                            null) {
                                                        getView().showDigTreasure
                                                                (treasureData);
                                                    }
                                                }
                                            }
                                        }));

        // 挖宝抽奖
        subscriptions.add
                        (digTreasureDrawSubject
                                .switchMap(new rx.functions.Func1<LandTimesRequest,
                                        rx.Observable<FetcherResponse<DigTreasureDrawResult>>
                                        >() {
                                    @Override
                                    public rx.Observable<FetcherResponse<DigTreasureDrawResult>> call
                                         (LandTimesRequest landTimes) {
                                        // switchMap: a second draw sent before the first reply
                                        // drops the first reply, so the view only ever shows one
                                        // result per burst of draws.
                                        return digTreasureHttpService
                                                .drawDigTreasure(landTimes)
                                                .subscribeOn(rx.schedulers.Schedulers.io());
                                    }
                                }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe
                                (new rx.functions.Action1<FetcherResponse<DigTreasureDrawResult>>() {
                                    @Override
                                    public void call(FetcherResponse<DigTreasureDrawResult>
                                                             stringFetcherResponse) {
                                        // The drawTime null check repeats the data check above;
                                        // the result goes to showDigTreasureResult.
                                        if (stringFetcherResponse.data != null && stringFetcherResponse.errno == 0) {
                                            DigTreasureDrawResult drawTime =
                                                    stringFetcherResponse.data;
                                            if (isViewAttached() && drawTime != null)
                                            {
                                                getView().showDigTreasureResult(drawTime);
                                            }
                                        } else {
                                     // Same toast rule as the other error branches, with one extra
                                     // case for errno 120132.
                                     if(isViewAttached()&&
                                             stringFetcherResponse.canShowErrorTips()){

                                         // Errno 120132 with a non-empty errmsg shows nothing. The
                                         // same errno with a null or empty errmsg still reaches
                                         // the network-error toast below.
                                         if(!TextUtils.isEmpty(stringFetcherResponse.errmsg)){
                                             // 错误码120132不提示
                                             if(120132!=stringFetcherResponse.errno){
                                                 ToastUtil.show(mContext,stringFetcherResponse.errmsg);
                                             }
                                         }else{
                                             ToastUtil.show(mContext,R.string
                                                     .fail_for_network_error);
                                         }
                                     }
                                 }
                                    }
                                }));

        // 挖宝送礼

        subscriptions.add

                        (digTreasureLandsGiftSubject
                                .switchMap(new rx.functions.Func1<String,
                                        rx.Observable<FetcherResponse<DigTreasureLandsGiftGivenData>>
                                        >() {
                                    @Override
                                    public rx.Observable<FetcherResponse<DigTreasureLandsGiftGivenData>>
                                    call
                                         (String digRoomId) {
                                        // Fetches the lands gift data for the given room id;
                                        // switchMap keeps only the latest request's reply.
                                        return digTreasureHttpService
                                                .fetchDrawGiftGiven(digRoomId)
                                                .subscribeOn(rx.schedulers.Schedulers.io());
                                    }
                                }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe
                                (new rx.functions.Action1<FetcherResponse<DigTreasureLandsGiftGivenData>>() {
                                    @Override
                                    public void call(FetcherResponse<DigTreasureLandsGiftGivenData>
                                                             stringFetcherResponse) {
                                        // On failure the toast rule matches the station bag
                                        // receive chain.
                                        if (stringFetcherResponse.data != null &&
                                                stringFetcherResponse.errno == 0) {
                                            DigTreasureLandsGiftGivenData treasureData =
                                                    stringFetcherResponse.data;
                                            if (isViewAttached() && treasureData != null)
                                            {
                                                getView().showDigTreasureLandsGift
                                                        (treasureData);
                                            }
                                        }else { //如果网络请求数据错误返回的errmsg不为空，则直接吐出errmsg
                                            if(isViewAttached()&&
                                                    stringFetcherResponse.canShowErrorTips()){

                                                if(!TextUtils.isEmpty(stringFetcherResponse.errmsg)){
                                                    ToastUtil.show(mContext,stringFetcherResponse
                                                            .errmsg);
                                                }else{
                                                    ToastUtil.show(mContext,R.string
                                                            .fail_for_network_error);
                                                }
                                            }

                                        }
                                    }
                                }));

        // 挖宝抽奖次数

        subscriptions.add

                        (digTreasureDrawCountSubject
                                .switchMap(new rx.functions.Func1
                                        <String, rx.Observable<FetcherResponse<Integer>
                                                >
                                                >
                                        () {
                                    @Override
                                    public rx.Observable<FetcherResponse<Integer>> call
                                            (String nothing) {
                                        // Fed by requestLottery; the fetcher returns a bare
                                        // Integer count.
                                        return digTreasureHttpService
                                                .fetchDrawCount(nothing)
                                                .subscribeOn(rx.schedulers.Schedulers.io());
                                    }
                                }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe
                                (new rx.functions.Action1<FetcherResponse<Integer>>() {
                                    @Override
                                    public void call(FetcherResponse<Integer>
                                                             stringFetcherResponse) {
                                        // The count goes to showTabIndex as it is; a failed fetch
                                        // shows no toast and leaves the tab unchanged.
                                        if (stringFetcherResponse.data != null && stringFetcherResponse.errno == 0) {
                                            if (isViewAttached()) {
                                                getView().showTabIndex
                                                        (stringFetcherResponse.data);
                                            }
                                        }
                                    }
                                }));

        // 挖宝 获奖记录（加载更多）

        subscriptions.add

                        (digTreasureRecordMoreSubject
                                .switchMap(new rx.functions.Func1
                                        <PagedRoomRequest, rx.Observable<FetcherResponse<DigTreasureRecordList>
                                                >
                                                >
                                        () {
                                    @Override
                                    public rx.Observable<FetcherResponse<DigTreasureRecordList>> call
                                            (PagedRoomRequest pagedRoomRequest) {
                                        // Same fetcher call as the first-page chain; the only
                                        // difference is which view method receives the list.
                                        return digTreasureHttpService
                                                .fetchDigTreasureRecords(pagedRoomRequest)
                                                .subscribeOn(rx.schedulers.Schedulers.io());
                                    }
                                }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe
                                (new rx.Subscriber() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onNext(Object response) {
                                        handleRecordsMore((FetcherResponse<DigTreasureRecordList>)
                                                response);
                                    }

                                    // Appends a page through updateDigTreasureRecords; a failed
                                    // page is dropped silently.
                                    private void handleRecordsMore
                                            (FetcherResponse<DigTreasureRecordList>
                                                     stringFetcherResponse) {
                                        if (stringFetcherResponse.data != null && stringFetcherResponse.errno == 0) {
                                            DigTreasureRecordList recordList =
                                                    stringFetcherResponse.data;
                                            if (isViewAttached() && recordList != null)
                                            {
                                                getView().updateDigTreasureRecords
                                                        (recordList);
                                            }
                                        }
                                    }
                                }));

        // 挖宝 获奖记录

        subscriptions.add

                        (digTreasureRecordSubject
                                .switchMap(new rx.functions.Func1
                                        <PagedRoomRequest, rx.Observable<FetcherResponse<DigTreasureRecordList>
                                                >
                                                >
                                        () {
                                    @Override
                                    public rx.Observable<FetcherResponse<DigTreasureRecordList>> call
                                            (PagedRoomRequest pagedRoomRequest) {
                                        return digTreasureHttpService
                                                .fetchDigTreasureRecords(pagedRoomRequest)
                                                .subscribeOn(rx.schedulers.Schedulers.io());
                                    }
                                }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe
                                (new rx.Subscriber() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onNext(Object response) {
                                        handleRecords((FetcherResponse<DigTreasureRecordList>)
                                                response);
                                    }

                                    // Replaces the record list through showDigTreasureRecords; a
                                    // failed fetch is dropped silently.
                                    private void handleRecords
                                            (FetcherResponse<DigTreasureRecordList>
                                                     stringFetcherResponse) {
                                        if (stringFetcherResponse.data != null && stringFetcherResponse.errno == 0) {
                                            DigTreasureRecordList recordList =
                                                    stringFetcherResponse.data;
                                            if (isViewAttached() && recordList != null)
                                            {
                                                getView().showDigTreasureRecords
                                                        (recordList);
                                            }
                                        }
                                    }
                                }));

    }

    /**
     * Stores the room state first so later lottery refreshes use this room id, then forwards all
     * three arguments to showEnterRoomState.
     */
    @Override
    public void onRoomInfo(EnterRoomState roomInfo, boolean firstLoad, boolean stateOnly) {
        mRoomState = roomInfo;
        getView().showEnterRoomState(roomInfo, firstLoad, stateOnly);
    }

    /**
     * Only triggers the lottery refresh chain. The room id used downstream comes from mRoomState,
     * not from the id argument.
     */
    @Override
    public void requestRoomInfo(String id) {
        refreshSubject.onNext(null);
    }

    @Override
    public void requestRedEnvelopeRoll(RedbagRequest redEnvelopeRollRequest) {
        redEnvelopeRollSubject.onNext(redEnvelopeRollRequest);
    }

    @Override
    public void checkCorpAd(StyleRoomRequest styleRoomRequest) {
        checkCorpAdSubject.onNext(styleRoomRequest);
    }

    /**
     * Routes to the station bag info fetch; the result reaches the view through showStationBag.
     */
    @Override
    public void requestFansLevel(String roomId) {
        stationBagSubject.onNext(roomId);
    }

    @Override
    public void requestStationBagReceive(String roomId) {
        stationBagReceiveSubject.onNext(roomId);
    }

    /**
     * Routes to the dig treasure fetch, with the room id as its argument.
     */
    @Override
    public void requestCaiQuan(String roomId) {
        digTreasureSubject.onNext(roomId);
    }


    /**
     * Both the config flag and the view-side check must pass. Being protected, a subclass override
     * changes what the corp ad filter lets through.
     */
    protected boolean isCorpAdAllowed() {
        return ConfigManager.isVibrateEnabled() && CorpADView.shouldShowCorpAd(mContext);
    }

    @Override
    public void drawDigTreasure(LandTimesRequest landTimes) {
        digTreasureDrawSubject.onNext(landTimes);
    }

    @Override
    public void requestDigTreasureGift(String digRoomId) {
        digTreasureLandsGiftSubject.onNext(digRoomId);
    }

    /**
     * Routes to the dig treasure draw count fetch, whose result goes to showTabIndex.
     */
    @Override
    public void requestLottery(String digRoomId) {
        digTreasureDrawCountSubject.onNext(digRoomId);
    }

    @Override
    public void requestDigTreasureRecords(PagedRoomRequest pagedRoomRequest) {
        digTreasureRecordSubject.onNext(pagedRoomRequest);
    }

    @Override
    public void requestDigTreasureRecordsMore(PagedRoomRequest pagedRoomRequest) {
        digTreasureRecordMoreSubject.onNext(pagedRoomRequest);
    }

    /**
     * Packs the three values into an OrderRoomRequest whose fields are read by the grab order
     * fetch; a second call made before the reply cancels the first one's handling.
     */
    @Override
    public void grabOrder(String orderId, String roomId, int userId) {
        grabOrderSubject.onNext(new OrderRoomRequest(orderId, roomId, userId));
    }
}
