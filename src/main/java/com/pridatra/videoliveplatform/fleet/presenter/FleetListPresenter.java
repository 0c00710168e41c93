/*
 * Runs fleet data requests off the main thread and hands the results to an attached view. Each
 * public entry point only pushes a request into a publish subject. bindSubscriptions links each
 * subject through flatMap to a repository call on the io scheduler, then delivers the response on
 * the Android main thread. loadRecords feeds the section list stream, refreshRecords feeds the
 * single item stream, and fleetActionSubject feeds the quit stream, whose response is dropped.
 * fetchPage serves paged list loads for the base presenter directly, without a subject.
 */
package com.pridatra.videoliveplatform.fleet.presenter;

import android.text.TextUtils;

import com.pridatra.videoliveplatform.fleet.mvp.FleetRecordContract;
import com.pridatra.videoliveplatform.fleet.data.model.FleetItemInfo;
import com.pridatra.videoliveplatform.fleet.data.model.FleetItemList;
import com.pridatra.videoliveplatform.fleet.data.model.MyFleetSectionList;
import com.pridatra.videoliveplatform.fleet.data.remote.FleetListRepository;
import com.pridatra.videoliveplatform.fleet.data.request.GroupInfoParams;
import com.pridatra.videoliveplatform.fleet.data.request.MemberQueryParams;

import java.util.ArrayList;
import java.util.List;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;

public class FleetListPresenter extends FleetRecordContract.FleetRecordPresenter {

    /**
     * A PublishSubject passes items only to current subscribers, so a loadRecords call made before
     * bindSubscriptions has subscribed is lost rather than queued.
     */
    rx.subjects.PublishSubject<MemberQueryParams> fleetListSubject;
    /**
     * Nothing in this class emits to this subject. Its package-private access lets other classes
     * in the package push quit requests into it.
     */
    rx.subjects.PublishSubject<GroupInfoParams> fleetActionSubject;
    /**
     * Fed by refreshRecords. It carries the same request type as fleetListSubject but fetches a
     * single fleet item instead of the section list.
     */
    rx.subjects.PublishSubject<MemberQueryParams> fleetItemSubject;

    private final FleetListRepository fleetRepository;

    public FleetListPresenter(AppServices app) {
        fleetListSubject = rx.subjects.PublishSubject.create();
        fleetActionSubject = rx.subjects.PublishSubject.create();
        fleetItemSubject = rx.subjects.PublishSubject.create();
        // One repository instance serves all three streams and fetchPage.
        fleetRepository = new FleetListRepository(app);
    }

    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription cs) {
        // The base subscriptions go into the same composite, so disposing cs tears down the base
        // streams and these three together.
        super.bindSubscriptions(cs);

        // flatMap does not cancel earlier requests. If two loads overlap, both responses reach the
        // view in completion order, so a slow first response can overwrite a later one.
        cs.add(fleetListSubject.flatMap(new rx.functions.Func1<MemberQueryParams, rx.Observable<DataItem<MyFleetSectionList>>>() {
            @Override
            public rx.Observable<DataItem<MyFleetSectionList>> call(MemberQueryParams fleetListRequest) {
                return requestMyFleet(fleetListRequest);
            }

            private rx.Observable<DataItem<MyFleetSectionList>> requestMyFleet(MemberQueryParams fleetListRequest) {
                // subscribeOn moves the network work to the io scheduler. Without the observeOn
                // below, the view callbacks would also run on that background thread.
                return fleetRepository.fetchMyFleet(fleetListRequest)
                        .subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<DataItem<MyFleetSectionList>>() {
            @Override
            public void call(DataItem<MyFleetSectionList> myFleetFetcherResponse) {
                onMyFleetLoaded(myFleetFetcherResponse);
            }

            private void onMyFleetLoaded(DataItem<MyFleetSectionList> myFleetFetcherResponse) {
                // A response that arrives after the view detaches is discarded with no callback.
                if (isViewAttached()) {
                    // A null data field counts as failure. The false flag passed to showLoadError
                    // distinguishes this list failure from item refresh failures, which pass true.
                    if (myFleetFetcherResponse.data != null) {
                        getView().showRecord(myFleetFetcherResponse.data);
                    } else {
                        getView().showLoadError(myFleetFetcherResponse.error, false);
                    }
                }

            }
        }));


        cs.add(fleetItemSubject.flatMap(new rx.functions.Func1<MemberQueryParams, rx.Observable<DataItem<FleetItemInfo>>>() {
            @Override
            public rx.Observable<DataItem<FleetItemInfo>> call(MemberQueryParams fleetListRequest) {
                return requestFleetItem(fleetListRequest);
            }

            private rx.Observable<DataItem<FleetItemInfo>> requestFleetItem(MemberQueryParams fleetListRequest) {
                return fleetRepository.fetchFleetItem(fleetListRequest)
                        .subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<DataItem<FleetItemInfo>>() {
            @Override
            public void call(DataItem<FleetItemInfo> fleetItemInfo) {
                onFleetItemLoaded(fleetItemInfo);
            }

            private void onFleetItemLoaded(DataItem<FleetItemInfo> fleetItemInfoDataItem) {
                if (isViewAttached()) {
                    FleetItemList fleetItemList = new FleetItemList();
                    if (fleetItemInfoDataItem.data != null) {
                        // Capacity 1, because the list holds at most the single fetched item.
                        List<FleetItemInfo> itemInfos = new ArrayList<FleetItemInfo>(1);

                        // A response with no userinfo, no group, or an empty groupid means no
                        // usable fleet, and the view then receives null rather than an empty list.
                        // For example, a group whose groupid is "" leads to setListData(null,
                        // true).
                        if (fleetItemInfoDataItem.data.userinfo == null || fleetItemInfoDataItem.data.group==null
                                || TextUtils.isEmpty(fleetItemInfoDataItem.data.group.groupid)) {
                            fleetItemList = null;
                        } else {
                            itemInfos.add(fleetItemInfoDataItem.data);
                            fleetItemList.itemList = itemInfos;
                        }

                        // Called with true in both the usable and the null case, so the view must
                        // handle a null list here.
                        getView().setListData(fleetItemList, true);
                    } else {
                        fleetItemList.itemList=null;
                        getView().showLoadError(fleetItemInfoDataItem.error, true);
                    }
                }

            }
        }));



        // Quit requests run through the same off-thread pattern. onFleetActionDone receives the
        // result on the main thread, but it is not forwarded to the view.
        cs.add(fleetActionSubject.flatMap(new rx.functions.Func1<GroupInfoParams, rx.Observable<FetcherResponse<Void>>>() {
            @Override
            public rx.Observable<FetcherResponse<Void>> call(GroupInfoParams request) {
                return requestGroupInfo(request);
            }

            private rx.Observable<FetcherResponse<Void>> requestGroupInfo(GroupInfoParams request) {
                return fleetRepository.quitFleet(request)
                        .subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<FetcherResponse<Void>>() {
            @Override
            public void call(FetcherResponse<Void> voidFetcherResponse) {
                onFleetActionDone(voidFetcherResponse);
            }

            // The response is not used.
            private void onFleetActionDone(FetcherResponse<Void> groupInfo) {
            }
        }));
    }

    @Override
    public void loadRecords(MemberQueryParams fleetListRequest) {
        // loadRecords fetches the whole section list, while refreshRecords fetches one fleet item
        // through a different stream, so the two calls are not interchangeable.
        fleetListSubject.onNext(fleetListRequest);
    }

    @Override
    public void refreshRecords(MemberQueryParams fleetListRequest) {
        fleetItemSubject.onNext(fleetListRequest);
    }


    @Override
    protected rx.Observable<DataItem<FleetItemList>> fetchPage(int offset, boolean isPullToRefresh) {
        // The offset from the base class is passed through unchanged, and the page size is fixed
        // at 20, so offset 40 asks for items 40 to 59. isPullToRefresh does not change the
        // request.
        return fleetRepository.fetchFleetItemList(new MemberQueryParams(offset, 20));
    }
}
