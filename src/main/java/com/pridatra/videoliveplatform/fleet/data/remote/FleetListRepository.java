/*
 * Wraps the fleet Retrofit calls for the caller's group sections, one group, a page of groups, a
 * room's group and leaving a group in RxJava observables. All five public methods end with
 * onErrorReturn, so a network or mapping failure reaches subscribers as an emitted value rather
 * than through onError. The three DataItem methods share a pattern: map each FetcherResponse to a
 * DataItem that holds the data when errno is 0, or a FetcherException of type CONTENT otherwise.
 * fetchRoomFleet and quitFleet instead pass the raw FetcherResponse through.
 */
package com.pridatra.videoliveplatform.fleet.data.remote;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.fleet.data.api.FleetApi;
import com.pridatra.videoliveplatform.fleet.data.model.FleetItemInfo;
import com.pridatra.videoliveplatform.fleet.data.model.FleetItemList;
import com.pridatra.videoliveplatform.fleet.data.model.MyFleetSectionList;
import com.pridatra.videoliveplatform.fleet.data.request.GroupInfoParams;
import com.pridatra.videoliveplatform.fleet.data.request.MemberQueryParams;

import rx.Observable;
import rx.functions.Func1;
import tv.panda.core.data.fetcher.FetcherException;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;

public class FleetListRepository extends BaseRetrofitFetcher<MemberQueryParams, FleetItemList> {
    /**
     * Built once in the constructor from the inherited retrofit instance and shared by every
     * public method.
     */
    private final FleetApi fleetService;

    public FleetListRepository(AppServices pandaApp) {
        super(pandaApp);
        fleetService = retrofit.create(FleetApi.class);
    }

    @Override
    protected String baseUrl() {
        return "https://api.m.liveplatform.example";
    }

    /**
     * The public methods here call fleetService directly and never go through this override.
     */
    @Override
    protected Observable<FetcherResponse<FleetItemList>> request(MemberQueryParams id) {
        return null;
    }

    /**
     * handleError sees every non-null response before the success check, so it runs even when
     * errno is not 0 and the item becomes a CONTENT error.
     */
    public Observable<DataItem<MyFleetSectionList>> fetchMyFleet(MemberQueryParams fleetListRequest){
        return fleetService.getMyGroup()
                .map(new Func1<FetcherResponse<MyFleetSectionList>, DataItem<MyFleetSectionList>>() {
                    @Override
                    public DataItem<MyFleetSectionList> call(FetcherResponse<MyFleetSectionList> myFleetFetcherResponse) {

                        if (myFleetFetcherResponse != null) {
                            handleError(myFleetFetcherResponse.errno, myFleetFetcherResponse.errmsg);

                        }
                        // Success needs all three conditions. For example, errno 0 with null data
                        // still yields a null-data item carrying FetcherException(CONTENT, 0, "").
                        return myFleetFetcherResponse != null && myFleetFetcherResponse.errno == 0 && myFleetFetcherResponse.data != null ? new DataItem(2, myFleetFetcherResponse.data, (Throwable)null) : new DataItem(2, (Object)null, new FetcherException(FetcherException.Type.CONTENT, 0, ""));
                    }
                })
                .onErrorReturn(new Func1<Throwable, DataItem<MyFleetSectionList>>() {
                    @Override
                    public DataItem<MyFleetSectionList> call(Throwable throwable) {
                        // The throwable can come from the network call or from the map step above,
                        // because onErrorReturn sits after map.
                        return new DataItem(2, null, throwable);
                    }
                });
    }
    /**
     * Only request.groupId is sent. Unlike the two list methods, errno 0 with null data counts as
     * success, and failures carry code -1 instead of 0.
     */
    public Observable<DataItem<FleetItemInfo>> fetchFleetItem(MemberQueryParams request) {
        return fleetService.searchGroup(request.groupId)
                .map(new Func1<FetcherResponse<FleetItemInfo>, DataItem<FleetItemInfo>>() {
                    @Override
                    public DataItem<FleetItemInfo> call(FetcherResponse<FleetItemInfo> fleetItemInfoFetcherResponse) {
                        // handleError is not called here, so a non-zero errno only shows up as the
                        // CONTENT exception in the item.
                        return fleetItemInfoFetcherResponse != null && fleetItemInfoFetcherResponse.errno == 0 ? new DataItem(2, fleetItemInfoFetcherResponse.data, (Throwable)null) : new DataItem(2, (Object)null, new FetcherException(FetcherException.Type.CONTENT, -1, ""));
                    }
                })
                .onErrorReturn(new Func1<Throwable, DataItem<FleetItemInfo>>() {
                    @Override
                    public DataItem<FleetItemInfo> call(Throwable throwable) {
                        return new DataItem(2, null, throwable);
                    }
                });
    }
    /**
     * page and pageSize are forwarded unchanged, so paging is entirely up to the caller's
     * MemberQueryParams.
     */
    public Observable<DataItem<FleetItemList>> fetchFleetItemList(MemberQueryParams fleetListRequest){
        return fleetService.getGroupList(fleetListRequest.page,fleetListRequest.pageSize)
                .map(new Func1<FetcherResponse<FleetItemList>, DataItem<FleetItemList>>() {
                    @Override
                    public DataItem<FleetItemList> call(FetcherResponse<FleetItemList> fleetItemListFetcherResponse) {
                        return fleetItemListFetcherResponse != null && fleetItemListFetcherResponse.errno == 0 && fleetItemListFetcherResponse.data != null ? new DataItem(2, fleetItemListFetcherResponse.data, (Throwable)null) : new DataItem(2, (Object)null, new FetcherException(FetcherException.Type.CONTENT, 0, ""));
                    }
                })
                .onErrorReturn(new Func1<Throwable, DataItem<FleetItemList>>() {
                    @Override
                    public DataItem<FleetItemList> call(Throwable throwable) {
                        return new DataItem(2, null, throwable);
                    }
                });

    }

    /**
     * Returns the raw response rather than a DataItem, so callers must read errno and data
     * themselves.
     */
    public Observable<FetcherResponse<FleetItemList>> fetchRoomFleet(String roomid){//房间的工会接口

        return fleetService.getRoomGroup(roomid).onErrorReturn(new Func1<Throwable, FetcherResponse<FleetItemList>>() {
            @Override
            public FetcherResponse<FleetItemList> call(Throwable throwable) {
                // On failure a freshly constructed FetcherResponse with default fields is emitted,
                // not an error signal.
                return new FetcherResponse();
            }
        });

    }

    /**
     * Sends request.rid and request.groupId to deleteGroup. On failure the observable emits null,
     * so subscribers must null-check the item before reading errno.
     */
    public Observable<FetcherResponse<Void>> quitFleet(GroupInfoParams request){
        return fleetService.deleteGroup(request.rid, request.groupId).map(new Func1<FetcherResponse<Void>, FetcherResponse<Void>>() {
            @Override
            public FetcherResponse<Void> call(FetcherResponse<Void> voidFetcherResponse) {
                return voidFetcherResponse;
            }
        }).onErrorReturn(new Func1<Throwable, FetcherResponse<Void>>() {
            @Override
            public FetcherResponse<Void> call(Throwable throwable) {
                return null;
            }
        });

    }

}
