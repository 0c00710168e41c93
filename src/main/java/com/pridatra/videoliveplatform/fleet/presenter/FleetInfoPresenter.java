/*
 * Presenter behind the fleet gift contract, with three request pipelines. loadUserInfo fetches a
 * fleet item by room id, loadGiftList creates a fleet action from a CreateMoveRequest, and
 * sendGift fetches the gift list for a room. Each public method only pushes into a PublishSubject,
 * and bindSubscriptions maps it to a FleetActionFetcher call on the io scheduler. Responses are
 * handled on the main thread. The first two pipelines use flatMap, so every request reports back;
 * the gift list uses switchMap and keeps only the latest room's result.
 */
package com.pridatra.videoliveplatform.fleet.presenter;

import android.text.TextUtils;

import com.pridatra.videoliveplatform.fleet.data.remote.FleetActionFetcher;
import com.pridatra.videoliveplatform.fleet.data.request.CreateMoveRequest;
import com.pridatra.videoliveplatform.fleet.data.model.FleetActivityInfo;
import com.pridatra.videoliveplatform.fleet.data.model.FleetGiftItemList;
import com.pridatra.videoliveplatform.fleet.data.model.FleetItemInfo;
import com.pridatra.videoliveplatform.fleet.mvp.FleetGiftContract;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class FleetInfoPresenter extends FleetGiftContract.FleetGiftPresenter {
    private final FleetActionFetcher repository;
    /**
     * Room ids from loadUserInfo.
     */
    rx.subjects.PublishSubject<String> roomIdSubject = rx.subjects.PublishSubject.create();
    /**
     * Requests from loadGiftList, each of which creates a fleet action.
     */
    rx.subjects.PublishSubject<CreateMoveRequest> applySubject = rx.subjects.PublishSubject.create();
    /**
     * Room ids from sendGift, used to fetch that room's gift list.
     */
    rx.subjects.PublishSubject<String> giftRoomSubject = rx.subjects.PublishSubject.create();

    public FleetInfoPresenter(AppServices iPandaApp) {
        super();
        this.repository = new FleetActionFetcher(iPandaApp);
    }

    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription cs) {
        // With flatMap each room id yields its own response in the order calls complete, so two
        // quick calls can report out of order.
        cs.add(roomIdSubject.flatMap(new rx.functions.Func1<String, rx.Observable<FetcherResponse<FleetItemInfo>>>() {
            @Override
            public rx.Observable<FetcherResponse<FleetItemInfo>> call(final String roomId) {
                return fetchUserInfo(roomId);
            }

            public rx.Observable<FetcherResponse<FleetItemInfo>> fetchUserInfo(String s) {
                return repository.fetchFleetItem(s).subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<FetcherResponse<FleetItemInfo>>() {
            @Override
            public void call(FetcherResponse<FleetItemInfo> userinfoBeanFetcherResponse) {
                onUserInfoResult(userinfoBeanFetcherResponse);
            }

            public void onUserInfoResult(FetcherResponse<FleetItemInfo> userinfoBeanFetcherResponse) {
                // showUserInfo gets the userinfo field, or null when the data is missing; a server
                // error goes to showError with errmsg, a null response with the fixed network
                // message.
                if (userinfoBeanFetcherResponse != null) {
                    if (userinfoBeanFetcherResponse.errno == 0) {
                        if (userinfoBeanFetcherResponse.data != null) {
                            getView().showUserInfo(userinfoBeanFetcherResponse.data.userinfo);
                        } else {
                            getView().showUserInfo(null);
                        }
                    } else {
                        getView().showError(userinfoBeanFetcherResponse.errmsg);
                    }
                } else {
                    getView().showError("网络异常");
                }
            }
        }));

        // Every create request runs to completion; none of them cancels another.
        cs.add(applySubject.flatMap(new rx.functions.Func1<CreateMoveRequest, rx.Observable<FetcherResponse<FleetActivityInfo>>>() {
            @Override
            public rx.Observable<FetcherResponse<FleetActivityInfo>> call(final CreateMoveRequest params) {
                return fetchCreateAction(params);
            }

            public rx.Observable<FetcherResponse<FleetActivityInfo>> fetchCreateAction(CreateMoveRequest params) {
                return repository.createFleetAction(params).subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<FetcherResponse<FleetActivityInfo>>() {
            @Override
            public void call(FetcherResponse<FleetActivityInfo> stringFetcherResponse) {
                onCreateActionResult(stringFetcherResponse);
            }

            public void onCreateActionResult(FetcherResponse<FleetActivityInfo> voidFetcherResponse) {
                if (isViewAttached()) {
                    if (voidFetcherResponse != null) {
                        // Success needs errno 0, data and a non-empty actId. For example, errno 0
                        // with an empty actId is shown as a failure.
                        if (voidFetcherResponse.errno == 0 && voidFetcherResponse.data != null && !TextUtils.isEmpty(voidFetcherResponse.data.actId)) {
                            // On success the message is empty and the third argument carries
                            // memberTotal from the response.
                            getView().showResult(true, "", voidFetcherResponse.data.memberTotal);
                        } else {
                            // A blank server message falls back to the fixed network message, and
                            // memberTotal is passed as empty.
                            getView().showResult(false, TextUtils.isEmpty(voidFetcherResponse.errmsg) ? "网络异常" : voidFetcherResponse.errmsg, "");
                        }
                    } else {
                        getView().showResult(false, "网络异常", "");
                    }
                }
            }
        }));

        // switchMap drops a pending gift list for an older room as soon as a new room id arrives.
        cs.add(giftRoomSubject.switchMap(new rx.functions.Func1<String, rx.Observable<FetcherResponse<FleetGiftItemList>>>() {
            @Override
            public rx.Observable<FetcherResponse<FleetGiftItemList>> call(final String roomId) {
                return fetchGiftItems(roomId);
            }

            public rx.Observable<FetcherResponse<FleetGiftItemList>> fetchGiftItems(String roomid) {
                return repository.fetchGiftList(roomid).subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<FetcherResponse<FleetGiftItemList>>() {
            @Override
            public void call(FetcherResponse<FleetGiftItemList> stringFetcherResponse) {
                onGiftListResult(stringFetcherResponse);
            }

            public void onGiftListResult(FetcherResponse<FleetGiftItemList> fleetGiftItemListFetcherResponse) {
                if (isViewAttached()) {
                    // A nonzero errno or missing data shows a null list, with no error message to
                    // the view.
                    if (fleetGiftItemListFetcherResponse.errno == 0 && fleetGiftItemListFetcherResponse.data != null) {
                        getView().showGiftList(fleetGiftItemListFetcherResponse.data);
                    } else {
                        getView().showGiftList((FleetGiftItemList)null);
                    }
                }
            }
        }));
    }

    @Override
    public void loadUserInfo(String roomId) {
        // Returns at once; the fleet item arrives later through showUserInfo or showError.
        roomIdSubject.onNext(roomId);
    }

    /**
     * Creates a fleet action; the outcome arrives in showResult.
     */
    @Override
    public void loadGiftList(CreateMoveRequest request) {
        applySubject.onNext(request);
    }

    @Override
    public void sendGift(String roomId) {
        // Requests the room's gift list; the result arrives through showGiftList.
        giftRoomSubject.onNext(roomId);
    }

}
