/*
 * Wraps three FleetApi application calls. fetchApplyList converts each reply into a DataItem that
 * carries either the data or an exception, so subscribers check one object for both cases.
 * submitApply and cancelApply send a status for listed uids or for the whole group, pass
 * successful replies to onResponse when isCacheable() holds, and turn failures into empty
 * FetcherResponse objects.
 */
package com.pridatra.videoliveplatform.fleet.data.remote;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.fleet.data.model.FleetApplyItemList;
import com.pridatra.videoliveplatform.fleet.data.api.FleetApi;
import com.pridatra.videoliveplatform.fleet.data.request.ApplyListParams;
import com.pridatra.videoliveplatform.fleet.data.request.MemberVerifyParams;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import tv.panda.core.data.fetcher.FetcherException;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;

public class FleetApplyFetcher extends BaseRetrofitFetcher<Void, Void> {

    private final FleetApi api;

    public FleetApplyFetcher(AppServices pandaApp) {
        super(pandaApp);
        api = retrofit.create(FleetApi.class);
    }

    @Override
    protected String baseUrl() {
        return "https://api.example";
    }

    /**
     * Requests one page of applications for params.groupId; params.page and params.pageSize go to
     * the API as given.
     */
    public Observable<DataItem<FleetApplyItemList>> fetchApplyList(ApplyListParams params) {
        return api.getApplyList(params.groupId,params.page,params.pageSize)
                .map(new Func1<FetcherResponse<FleetApplyItemList>, DataItem<FleetApplyItemList>>() {
                    @Override
                    public DataItem<FleetApplyItemList> call(FetcherResponse<FleetApplyItemList> roomInfoEntityFetcherResponse) {
                        return toDataItem(roomInfoEntityFetcherResponse);
                    }

                    private DataItem<FleetApplyItemList> toDataItem(FetcherResponse<FleetApplyItemList> response) {
                        // Success needs a non-null response with errno 0, and the next check also
                        // needs non-null data. Example: errno 0 with data yields DataItem(2, data,
                        // null); errno 0 with null data, or errno 3 with data, yields DataItem(2,
                        // null, a CONTENT FetcherException with code 0).
                        boolean resultOk = response != null && response.errno == 0;
                        if (resultOk && response.data != null) {
                            return new DataItem<>(2, response.data, null);
                        } else {
                            FetcherException exception = new FetcherException(FetcherException.Type.CONTENT, 0, "");
                            return new DataItem<>(2, null, exception);
                        }
                    }
                })
                .onErrorReturn(new Func1<Throwable, DataItem<FleetApplyItemList>>() {
                    @Override
                    public DataItem<FleetApplyItemList> call(Throwable throwable) {
                        // Network or parse errors end up in the same DataItem shape as a bad
                        // response, but carry the original Throwable instead of a
                        // FetcherException.
                        return new DataItem<FleetApplyItemList>(2, null, throwable);
                    }
                });
    }

    /**
     * Sends params.status for the uids in params.applyUids of group params.groupId.
     */
    public Observable<FetcherResponse<Void>> submitApply(MemberVerifyParams params) {
        return api.verifyMembers(params.groupId,params.status,params.applyUids)
                .doOnNext(new Action1<FetcherResponse<Void>>() {
                    @Override
                    public void call(FetcherResponse<Void> voidFetcherResponse) {
                        if (isCacheable()) {
                            onResponse(voidFetcherResponse);
                        }
                    }
                })
                .onErrorReturn(new Func1<Throwable, FetcherResponse<Void>>() {
                    @Override
                    public FetcherResponse<Void> call(Throwable throwable) {
                        FetcherResponse<Void> resp = new FetcherResponse<>();
                        return resp;
                    }
                });

    }

    /**
     * Unlike submitApply, only groupId and status are sent, so the status goes out without an
     * applicant list and params.applyUids is not read.
     */
    public Observable<FetcherResponse<Void>> cancelApply(MemberVerifyParams params) {
        return api.verifyAllMembers(params.groupId,params.status)
                .doOnNext(new Action1<FetcherResponse<Void>>() {
                    @Override
                    public void call(FetcherResponse<Void> voidFetcherResponse) {
                        if (isCacheable()) {
                            onResponse(voidFetcherResponse);
                        }
                    }
                })
                .onErrorReturn(new Func1<Throwable, FetcherResponse<Void>>() {
                    @Override
                    public FetcherResponse<Void> call(Throwable throwable) {
                        // A failed call becomes a new, empty FetcherResponse and skips the
                        // onResponse step, since doOnNext sits before onErrorReturn.
                        FetcherResponse<Void> response = new FetcherResponse<>();
                        return response;
                    }
                });
    }

    @Override
    protected Observable<FetcherResponse<Void>> request(Void param) {
        return null;
    }
}
