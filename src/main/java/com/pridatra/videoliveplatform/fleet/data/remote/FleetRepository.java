/*
 * Wraps the per-group FleetApi calls: reading a group's brief, modifying its settings, joinGroup,
 * leaveGroup, reading its activity and checkJoinStatus. fetchFleetInfo maps the response into a
 * DataItem, much as FleetListRepository does. The other methods return the raw FetcherResponse and
 * use doOnNext to hand each response to the inherited onResponse only while isCacheable() is true,
 * so the emitted item is unchanged. Every method ends with onErrorReturn. Two methods emit null on
 * failure and the rest emit a new FetcherResponse, so subscribers need to handle both.
 */
package com.pridatra.videoliveplatform.fleet.data.remote;

import com.pridatra.videoliveplatform.fleet.data.api.FleetApi;
import com.pridatra.videoliveplatform.fleet.data.model.FleetInfoEntity;
import com.pridatra.videoliveplatform.fleet.data.request.GroupInfoParams;
import com.pridatra.videoliveplatform.fleet.data.request.MemberQueryParams;
import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import tv.panda.core.data.fetcher.FetcherException;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;

public class FleetRepository extends BaseRetrofitFetcher<MemberQueryParams, Void> {
    /**
     * Created once in the constructor from the inherited retrofit instance and used by every call
     * below.
     */
    private FleetApi fleetService;

    public FleetRepository(AppServices pandaApp) {
        super(pandaApp);
        fleetService = retrofit.create(FleetApi.class);
    }

    @Override
    protected String baseUrl() {
        return "https://api.m.liveplatform.example";
    }

    /**
     * None of the public methods in this class route through this override.
     */
    @Override
    protected Observable<FetcherResponse<Void>> request(MemberQueryParams id) {
        return null;
    }

    /**
     * Only request.groupId is sent. Unlike fetchMyFleet, handleError runs only when isCacheable()
     * is true.
     */
    public Observable<DataItem<FleetInfoEntity>> fetchFleetInfo(MemberQueryParams request) {
        return fleetService.getGroupBrief(request.groupId)
                .map(new Func1<FetcherResponse<FleetInfoEntity>, DataItem<FleetInfoEntity>>() {


                    @Override
                    public DataItem<FleetInfoEntity> call(FetcherResponse<FleetInfoEntity> descriptionInfoFetcherResponse) {
                        if (descriptionInfoFetcherResponse != null) {
                            if (isCacheable()) {
                                handleError(descriptionInfoFetcherResponse.errno, descriptionInfoFetcherResponse.errmsg);
                            }
                        }
                        // When a non-null response has errno other than 0 or null data, the item
                        // keeps the response's data alongside a CONTENT exception coded -1. For
                        // example, errno 5 with data present yields both data and an error.
                        return descriptionInfoFetcherResponse != null && descriptionInfoFetcherResponse.data != null && descriptionInfoFetcherResponse.errno == 0 ? new DataItem(2, descriptionInfoFetcherResponse.data, (Throwable) null) : new DataItem(2, descriptionInfoFetcherResponse.data, new FetcherException(FetcherException.Type.CONTENT, -1, ""));
                    }
                })
                .onErrorReturn(new Func1<Throwable, DataItem<FleetInfoEntity>>() {


                    @Override
                    public DataItem<FleetInfoEntity> call(Throwable throwable) {
                        return new DataItem(2, null, throwable);
                    }
                });
    }
    /**
     * The nine fields are passed positionally, so their order must match modifyGroup's parameter
     * order in FleetApi.
     */
    public Observable<FetcherResponse<Void>> updateFleetSettings(GroupInfoParams request ){
        return fleetService.modifyGroup(request.name,request.icon,request.avatar,request.groupId,request.level,request.needVerify,request.managerAct,request.brief,request.theme).doOnNext(
                new Action1<FetcherResponse<Void>>() {

                    @Override
                    public void call(FetcherResponse<Void> fetcherResponse) {
                        // doOnNext runs this before subscribers receive the response. When
                        // isCacheable() is false the response still flows downstream without
                        // reaching onResponse.
                        if (isCacheable()) {
                            onResponse(fetcherResponse);
                        }
                    }
                }).onErrorReturn(new Func1<Throwable, FetcherResponse<Void>>() {

            @Override
            public FetcherResponse<Void> call(Throwable throwable) {
                // A default-constructed response replaces any error, so subscribers see a value
                // instead of onError.
                return new FetcherResponse();
            }});
    }
    /**
     * Calls joinGroup with request.groupId and request.msg. On failure it emits null rather than a
     * new response.
     */
    public Observable<FetcherResponse<Void>> updateFleetNotice(GroupInfoParams request){
        return fleetService.joinGroup(request.groupId,request.msg).doOnNext(
                new Action1<FetcherResponse<Void>>() {

                    @Override
                    public void call(FetcherResponse<Void> fetcherResponse) {
                        if (isCacheable()) {
                            onResponse(fetcherResponse);
                        }
                    }
                }).onErrorReturn(new Func1<Throwable, FetcherResponse<Void>>() {

            @Override
            public FetcherResponse<Void> call(Throwable throwable) {
                return null;
            }});
    }

    /**
     * Sends only request.groupId to leaveGroup. As in updateFleetNotice, failure produces a null
     * item.
     */
    public Observable<FetcherResponse<Void>> deleteFleet(GroupInfoParams request){
        return fleetService.leaveGroup(request.groupId).doOnNext(
        new Action1<FetcherResponse<Void>>() {

            @Override
            public void call(FetcherResponse<Void> fetcherResponse) {
                if (isCacheable()) {
                    onResponse(fetcherResponse);
                }
            }
        }).onErrorReturn(new Func1<Throwable, FetcherResponse<Void>>() {

            @Override
            public FetcherResponse<Void> call(Throwable throwable) {
                return null;
            }});
    }
    /**
     * Takes the group id as a plain string and yields the nested FleetInfoEntity.ActBean payload.
     */
    public Observable<FetcherResponse<FleetInfoEntity.ActBean>> fetchGroupActivity(String groupid) {
        return fleetService.getAct(groupid).doOnNext(new Action1<FetcherResponse<FleetInfoEntity.ActBean>>() {
            @Override
            public void call(FetcherResponse<FleetInfoEntity.ActBean> fetcherResponse) {
                if (isCacheable()) {
                    onResponse(fetcherResponse);
                }
            }
        }).onErrorReturn(new Func1<Throwable, FetcherResponse<FleetInfoEntity.ActBean>>() {

            @Override
            public FetcherResponse<FleetInfoEntity.ActBean> call(Throwable throwable) {
                return new FetcherResponse();
            }
        });
    }

    /**
     * Calls checkJoinStatus with the group id. Failure yields a default FetcherResponse rather
     * than null.
     */
    public Observable<FetcherResponse<Void>> disbandGroup(String groupid){
        return fleetService.checkJoinStatus(groupid).doOnNext(
                new Action1<FetcherResponse<Void>>() {

                    @Override
                    public void call(FetcherResponse<Void> fetcherResponse) {
                        if (isCacheable()) {
                            onResponse(fetcherResponse);
                        }
                    }
                }).onErrorReturn(new Func1<Throwable, FetcherResponse<Void>>() {

            @Override
            public FetcherResponse<Void> call(Throwable throwable) {
                return new FetcherResponse();
            }});

    }
}
