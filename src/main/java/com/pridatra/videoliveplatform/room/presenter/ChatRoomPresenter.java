/*
 * Drives the room's gift panel and chat extras by turning each request method into an emission on
 * a PublishSubject. The matching pipeline, wired in bindSubscriptions, runs a fetch and hands the
 * result to the view on the Android main thread. bindSubscriptions must run before any request
 * method, because a PublishSubject only delivers to subscribers present at emission time. Most
 * pipelines use switchMap, so a newer request cancels the pending one and only the latest answer
 * reaches the view. Prop, package and stick-prop lists are not fetched here; they are cached from
 * the load methods and returned by the getters.
 */
package com.pridatra.videoliveplatform.room.presenter;

import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.config3.RepoProvider;
import com.pridatra.videoliveplatform.model.room.BadgeInfoList;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.model.room.FirstGiftData;
import com.pridatra.videoliveplatform.model.room.NewHostRewardInfo;
import com.pridatra.videoliveplatform.model.room.PropInfo;
import com.pridatra.videoliveplatform.model.room.StickPropInfo;
import com.pridatra.videoliveplatform.model.room.UserBadgeInfo;
import com.pridatra.videoliveplatform.model.room.UserDanmuSetData;
import com.pridatra.videoliveplatform.model.room.UserTimeTaskData;
import com.pridatra.videoliveplatform.model.room.UserTimeTaskFirstPayData;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsInfo;
import com.pridatra.videoliveplatform.room.contract.GiftPanelContract;
import com.pridatra.videoliveplatform.room.data.http.api.BadgeInfoFetcher;
import com.pridatra.videoliveplatform.room.data.http.api.FirstGiftFetcher;
import com.pridatra.videoliveplatform.room.data.http.api.NewHostRewardFetcher;
import com.pridatra.videoliveplatform.room.data.http.api.UserTimeTaskFirstPayService;
import com.pridatra.videoliveplatform.room.data.http.api.UserTimeTaskService;
import com.pridatra.videoliveplatform.room.data.http.request.ActionRequest;
import com.pridatra.videoliveplatform.room.data.http.request.HostSourceRequest;
import com.pridatra.videoliveplatform.room.data.repository.UserDanmuSetRepository;

import java.util.List;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.data.repository.DataItem;

public class ChatRoomPresenter extends GiftPanelContract.GiftPanelPresenter {

    /**
     * Each subject is one request channel. String subjects carry a host id or request text, and
     * Void subjects are fired with null because only the event itself matters.
     */
    protected final rx.subjects.PublishSubject<String> badgeListSubject                 = rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<String> badgeInfoSubject                 = rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<Void>   userBadgeSubject                 = rx.subjects.PublishSubject.create();

    protected final rx.subjects.PublishSubject<String> firstGiftSubject                 = rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<String> danmuSetSubject                  = rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<String> cachedDanmuSetSubject            = rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<String> rewardSubject                    = rx.subjects.PublishSubject.create();

    protected final rx.subjects.PublishSubject<Void> timeTaskSubject                    = rx.subjects.PublishSubject.create();
    /**
     * Carries the action request whose outcome is reported through showGiftCount.
     */
    protected final rx.subjects.PublishSubject<ActionRequest> recordSubject             = rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<Void> firstPaySubject                    = rx.subjects.PublishSubject.create();

    private List<PropInfo.PropData> propList;
    private List<PackageGoodsInfo.PackageGoods> packageGoodsList;
    private StickPropInfo stickProp;
    /**
     * Event name from the latest requestHeroInfo call, read when cached danmu settings arrive.
     */
    private String eventName;

    /**
     * Checked by loadUserBadge for login, and passed to every fetcher built in the constructor.
     */
    private final tv.panda.videoliveplatform.AppServices app;

    public ChatRoomPresenter(tv.panda.videoliveplatform.AppServices app) {
        this.app = app;
        badgeApi = new BadgeInfoFetcher(app);
        firstGiftApi = new FirstGiftFetcher(app);
        // Danmu settings come from a repository rather than a fetcher. The cached path calls its
        // get method, and the remote path calls fetchRemote and clear.
        danmuApi = RepoProvider.provideRoomInfoRepo(app);
        rewardApi = new NewHostRewardFetcher(app);
        timeTaskApi = new UserTimeTaskService(app);
        firstPayApi = new UserTimeTaskFirstPayService(app);

    }

    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription cs) {
        // switchMap example: if requestBadgeList is called with host A, then host B before A
        // answers, A's request is unsubscribed and only B's list is shown. The fetch runs on the
        // io scheduler, and the result is observed on the main thread.
        cs.add(badgeListSubject.switchMap(new rx.functions.Func1<String, rx.Observable<FetcherResponse<BadgeInfoList>>>() {
                    @Override
                    public rx.Observable<FetcherResponse<BadgeInfoList>> call(String hostid) {
                        return badgeApi.fetchBadgeInfo(hostid).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<FetcherResponse<BadgeInfoList>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(FetcherResponse<BadgeInfoList> badgeInfoListFetcherResponse) {
                        handleBadgeInfoList(badgeInfoListFetcherResponse);
                    }

                    public void handleBadgeInfoList(FetcherResponse<BadgeInfoList> badgeInfoListFetcherResponse) {
                        // With data present, the list is shown only while a view is attached.
                        // Without data, showBadgeList receives a null list.
                        if (badgeInfoListFetcherResponse.data != null) {
                            BadgeInfoList badgeInfoList = badgeInfoListFetcherResponse.data;
                            if (badgeInfoList != null) {
                                if (isViewAttached()) {
                                    getView().showBadgeList(badgeInfoList);
                                }
                            }
                        } else {
                            getView().showBadgeList((BadgeInfoList) null);
                        }
                    }
                })
        );

        // Pushes setBadgeWear text through badgeApi.fetchString on the io scheduler, keeping only
        // the newest pending call.
        cs.add(badgeInfoSubject.switchMap(new rx.functions.Func1<String, rx.Observable<FetcherResponse<String>>>() {
                    @Override
                    public rx.Observable<FetcherResponse<String>> call(String info) {
                        return badgeApi.fetchString(info).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<FetcherResponse<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(FetcherResponse<String> fetcherResponse) {
                        handleInfo(fetcherResponse);
                    }

                    public void handleInfo(FetcherResponse<String> fetcherResponse) {
                        if (fetcherResponse.data != null && fetcherResponse.errno == 0) {
                        }
                    }
                })
        );

        // Fired only after loadUserBadge has confirmed login. The null trigger is ignored, since
        // fetchUserBadge takes no argument.
        cs.add(userBadgeSubject.switchMap(new rx.functions.Func1<Void, rx.Observable<FetcherResponse<UserBadgeInfo>>>() {
                    @Override
                    public rx.Observable<FetcherResponse<UserBadgeInfo>> call(Void aVoid) {
                        return badgeApi.fetchUserBadge().subscribeOn(rx.schedulers.Schedulers.io());
                    }
                }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<FetcherResponse<UserBadgeInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(FetcherResponse<UserBadgeInfo> fetcherResponse) {
                        handleUserBadge(fetcherResponse);
                    }

                    public void handleUserBadge(FetcherResponse<UserBadgeInfo> fetcherResponse) {
                        // The badge is shown only when errno is 0, data is present and a view is
                        // attached. Any other response is dropped without reaching the view.
                        if (fetcherResponse.data != null && fetcherResponse.errno == 0) {
                            UserBadgeInfo userBadgeInfo = fetcherResponse.data;
                            if (userBadgeInfo != null && isViewAttached()) {
                                getView().showUserBadge(userBadgeInfo);
                            }
                        }
                    }
                })
        );

        // First-gift data for a host id. Responses without data are ignored.
        cs.add(firstGiftSubject.switchMap(new rx.functions.Func1<String, rx.Observable<DataItem<FirstGiftData>>>() {
                    @Override
                    public rx.Observable<DataItem<FirstGiftData>> call(String req) {
                        return firstGiftApi.fetchItem(req).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<DataItem<FirstGiftData>>() {
                    @Override
                    public void call(DataItem<FirstGiftData> dataItem) {
                        handleFirstGift(dataItem);
                    }

                    public void handleFirstGift(DataItem<FirstGiftData> dataItem) {
                        if (dataItem.data != null) {
                            getView().showFirstGift(dataItem.data);
                        }
                    }
                })
        );

        // Danmu settings bind in two helpers, one per source. requestHeroInfo chooses which
        // subject to feed.
        bindDanmuSet(cs);

        bindCachedDanmuSet(cs);

        // The whole reward response goes to the view, not just its data, so errno and errmsg reach
        // it too. Only a null response is skipped.
        cs.add(rewardSubject.switchMap(new rx.functions.Func1<String, rx.Observable<FetcherResponse<NewHostRewardInfo>>>() {
                    @Override
                    public rx.Observable<FetcherResponse<NewHostRewardInfo>> call(String s) {
                        return rewardApi.fetchHostReward(s).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<FetcherResponse<NewHostRewardInfo>>() {
                    @Override
                    public void call(FetcherResponse<NewHostRewardInfo> response) {
                        handleHostReward(response);
                    }

                    public void handleHostReward(FetcherResponse<NewHostRewardInfo> response) {
                        if (response != null) {
                            getView().showHostReward(response);
                        }
                    }
                })
        );

        // Time-task status. The null Void trigger is passed as-is to fetchItem.
        cs.add(timeTaskSubject.switchMap(new rx.functions.Func1<Void, rx.Observable<DataItem<UserTimeTaskData>>>() {
                    @Override
                    public rx.Observable<DataItem<UserTimeTaskData>> call(Void aVoid) {
                        return timeTaskApi.fetchItem(aVoid).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<DataItem<UserTimeTaskData>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(DataItem<UserTimeTaskData> fetcherResponse) {
                        handleTimeTask(fetcherResponse);
                    }

                    public void handleTimeTask(DataItem<UserTimeTaskData> fetcherResponse) {
                        if (fetcherResponse != null && fetcherResponse.data != null) {
                            getView().showTimeTask(fetcherResponse.data);
                        }
                    }
                })
        );

        // Records an action through timeTaskApi and reports the result with showGiftCount.
        // switchMap means a second record sent before the first answers replaces it, so only the
        // newer outcome is shown.
        cs.add(recordSubject.switchMap(new rx.functions.Func1<ActionRequest, rx.Observable<FetcherResponse<Object>>>() {
                    @Override
                    public rx.Observable<FetcherResponse<Object>> call(ActionRequest recordRequest) {
                        return timeTaskApi.sendTimeTaskRequest(recordRequest).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<FetcherResponse<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error reports the same -1 and empty message as a response without
                        // data.
                        getView().showGiftCount(-1, "");
                    }

                    @Override
                    public void onNext(FetcherResponse<Object> fetcherResponse) {
                        handleRecordResponse(fetcherResponse);
                    }

                    // Example: a response with data and errno 0 gives showGiftCount(0, errmsg). A
                    // response whose data is null gives showGiftCount(-1, "") whatever its errno.
                    public void handleRecordResponse(FetcherResponse<Object> fetcherResponse) {
                        if (fetcherResponse.data != null) {
                            getView().showGiftCount(fetcherResponse.errno, fetcherResponse.errmsg);
                        } else {
                            getView().showGiftCount(-1, "");
                        }
                    }
                })
        );

        // Uses flatMap, unlike the other pipelines. Two quick requestTimeTaskFirstPay calls both
        // run to completion, and the view may get two results in whichever order they finish.
        cs.add(firstPaySubject.flatMap(new rx.functions.Func1<Void, rx.Observable<DataItem<UserTimeTaskFirstPayData>>>() {
                    @Override
                    public rx.Observable<DataItem<UserTimeTaskFirstPayData>> call(Void aVoid) {
                        return firstPayApi.fetchItem(aVoid).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<DataItem<UserTimeTaskFirstPayData>> () {
                    @Override
                    public void call(DataItem<UserTimeTaskFirstPayData> fetcherResponse) {
                        handleFirstPay(fetcherResponse);
                    }

                    public void handleFirstPay(DataItem<UserTimeTaskFirstPayData> fetcherResponse) {
                        // This handler checks that the view is attached before touching data.
                        if (isViewAttached()) {
                            if (fetcherResponse.data != null) {
                                getView().showTimeTaskFirstPay(fetcherResponse.data);
                            }
                        }
                    }
                })
        );
    }

    /**
     * Cached danmu settings for a host, requested with the source tag "vip". No subscribeOn is
     * applied, so get is subscribed on the thread that emitted the host id unless the repository's
     * observable switches threads itself.
     */
    private void bindCachedDanmuSet(rx.subscriptions.CompositeSubscription cs) {
        cs.add(cachedDanmuSetSubject.switchMap(new rx.functions.Func1<String, rx.Observable<DataItem<UserDanmuSetData>>>() {
                    @Override
                    public rx.Observable<DataItem<UserDanmuSetData>> call(String hostid) {
                        return danmuApi.get(new HostSourceRequest(hostid, "vip"));
                    }
                }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<DataItem<UserDanmuSetData>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On an error or an empty result, the view is told the gift panel is
                        // dismissed instead of applying settings.
                        getView().onGiftPanelDismissed();
                    }

                    @Override
                    public void onNext(DataItem<UserDanmuSetData> fetcherResponse) {
                        handleCachedDanmuSet(fetcherResponse);
                    }

                    public void handleCachedDanmuSet(DataItem<UserDanmuSetData> fetcherResponse) {
                        if (fetcherResponse != null && fetcherResponse.data != null) {
                            // eventName is read at delivery time, so it holds the value from the
                            // latest requestHeroInfo call, even one made after this request was
                            // sent.
                            getView().applyDanmuSettingsFor(fetcherResponse.data, eventName);
                        } else {
                            getView().onGiftPanelDismissed();
                        }

                    }
                })
        );
    }

    /**
     * Assigned in the constructor from RepoProvider and shared by both danmu pipelines.
     */
    private UserDanmuSetRepository danmuApi;

    /**
     * Remote danmu settings for a host with the "vip" tag. The result is never sent to the view;
     * it only decides whether the repository is cleared.
     */
    private void bindDanmuSet(rx.subscriptions.CompositeSubscription cs) {
        cs.add(danmuSetSubject.switchMap(new rx.functions.Func1<String, rx.Observable<DataItem<UserDanmuSetData>>>() {
                    @Override
                    public rx.Observable<DataItem<UserDanmuSetData>> call(String hostid) {
                        return danmuApi.fetchRemote(new HostSourceRequest(hostid, "vip"));
                    }
                }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<DataItem<UserDanmuSetData>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed fetch clears the repository, just as an empty result does
                        // below.
                        danmuApi.clear();
                    }

                    @Override
                    public void onNext(DataItem<UserDanmuSetData> fetcherResponse) {
                        handleDanmuSet(fetcherResponse);
                    }

                    public void handleDanmuSet(DataItem<UserDanmuSetData> fetcherResponse) {
                        if (fetcherResponse == null || fetcherResponse.data == null) {
                            danmuApi.clear();
                        }
                    }
                })
        );
    }

    @Override
    public void onRoomInfo(EnterRoomState roomInfo, boolean firstLoad, boolean stateOnly) {
        // Room state is forwarded only while a view is attached; with no view it is dropped.
        if (isViewAttached()) {
            getView().showRoomState(roomInfo, firstLoad, stateOnly);
        }
    }

    @Override
    public void loadPropList(List<PropInfo.PropData> list) {
        // The list is cached before the attach check, so getPropList returns it even if no view
        // was there to show it.
        propList = list;
        if (isViewAttached())
            getView().showPropList(list);
    }

    @Override
    public void loadPackageGoods(List<PackageGoodsInfo.PackageGoods> list) {
        // Cached first for getPackageGoods, whether or not a view is attached.
        packageGoodsList = list;
        if (isViewAttached())
            getView().showPackageGoods(list);
    }

    @Override
    public void loadStickProp(StickPropInfo list) {
        // Cached first for getStickProp, whether or not a view is attached.
        stickProp = list;
        if (isViewAttached())
            getView().showStickProp(list);
    }

    @Override
    public List<PropInfo.PropData> getPropList() {
        // The last list given to loadPropList, or null if none has been loaded yet.
        return propList;
    }

    @Override
    public List<PackageGoodsInfo.PackageGoods> getPackageGoods() {
        return packageGoodsList;
    }

    @Override
    public StickPropInfo getStickProp() {
        return stickProp;
    }

    private BadgeInfoFetcher badgeApi;

    @Override
    public void requestBadgeList(String hostid) {
        // A second call before the first answers replaces that request.
        badgeListSubject.onNext(hostid);
    }

    @Override
    public void setBadgeWear(String info) {
        badgeInfoSubject.onNext(info);
    }

    @Override
    public void loadUserBadge() {
        // Guests trigger no user-badge request at all.
        if (app.getAccountService().isLogin())
            userBadgeSubject.onNext(null);
    }

    private FirstGiftFetcher firstGiftApi;

    @Override
    public void requestFirstGift(String hostid) {
        firstGiftSubject.onNext(hostid);
    }

    @Override
    public void requestTimeTask() {
        // null is the only value a Void subject can carry.
        timeTaskSubject.onNext(null);
    }

    @Override
    public void receiveTimeTask(ActionRequest request) {
        // A later request replaces an unanswered earlier one, so only the newest count is shown.
        recordSubject.onNext(request);
    }

    private UserTimeTaskFirstPayService firstPayApi;

    @Override
    public void requestTimeTaskFirstPay() {
        // Every call yields its own request, because this pipeline uses flatMap.
        firstPaySubject.onNext(null);
    }

    @Override
    public void requestHeroInfo(String eName, String hostid, boolean isCache) {

        // Stored before emitting, so the cached pipeline sees this name when its result arrives.
        // isCache picks the repository's get over fetchRemote.
        this.eventName = eName;
        if (isCache) {
            cachedDanmuSetSubject.onNext(hostid);
        } else {
            danmuSetSubject.onNext(hostid);
        }
    }

    @Override
    public void requestNewHostReward(String hostId) {
        // Host id for the reward pipeline; a newer id cancels a pending fetch.
        rewardSubject.onNext(hostId);
    }

    private UserTimeTaskService timeTaskApi;


    private NewHostRewardFetcher rewardApi;


}
