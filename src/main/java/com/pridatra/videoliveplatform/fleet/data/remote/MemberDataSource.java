/*
 * Turns the member endpoints of MemberApi into RxJava observables on the base Retrofit fetcher,
 * and each public method reads only the MemberSearchParams fields its endpoint needs. Every public
 * chain ends in onErrorReturn, so a failed call, or an exception inside a mapping step, reaches
 * subscribers as an emitted value rather than onError. The list calls unwrap the server envelope
 * into a DataItem, and they treat a null envelope, a nonzero errno or missing data as a CONTENT
 * error. The role calls reduce the reply to an OperationResult tagged with the request's targetId.
 * Two other calls hand back the raw envelope after an optional pass to the base fetcher's
 * onResponse.
 */
package com.pridatra.videoliveplatform.fleet.data.remote;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.fleet.data.api.MemberApi;
import com.pridatra.videoliveplatform.fleet.data.model.FleetApplyManage;
import com.pridatra.videoliveplatform.fleet.data.model.member.MemberListResponse;
import com.pridatra.videoliveplatform.fleet.data.model.member.OperationResult;
import com.pridatra.videoliveplatform.fleet.data.request.MemberSearchParams;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import tv.panda.core.data.fetcher.FetcherException;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;

/**
 * Extends the raw BaseRetrofitFetcher type, so request receives a plain Object, and the public
 * methods below declare their own generic result types.
 */
public class MemberDataSource extends BaseRetrofitFetcher{

    /**
     * Retrofit proxy built once in the constructor; every public method here issues its HTTP call
     * through it.
     */
    private final MemberApi memberApi;

    public MemberDataSource(AppServices pandaApp) {
        super(pandaApp);
        // The inherited retrofit field is read only after super(pandaApp) returns, so the base
        // constructor must already have set it, or create fails with a NullPointerException.
        memberApi = retrofit.create(MemberApi.class);
    }


    @Override
    protected String baseUrl() {
        // Fixed host handed back to the base fetcher; the member, push switch, red packet and
        // stock holder sources in this package all return the same one.
        return "https://api.m.streamhost.example";
    }

    // Default request of the base fetcher
    @Override
    protected Observable request(Object param) {
        // Because of the unchecked cast, any non-null argument that is not a MemberSearchParams
        // throws ClassCastException when the base fetcher calls this.
        return requestMemberUserList((MemberSearchParams) param);
    }

    protected Observable<FetcherResponse<MemberListResponse>> requestMemberUserList(MemberSearchParams id) {
        return null;
    }

    /**
     * Fetches one page of a group's members from getMemberList and maps it to a DataItem: the list
     * on success, or a null payload with an error on any failure.
     */
    public Observable<DataItem<MemberListResponse>> getMemberUserList(final MemberSearchParams request){
        return memberApi.getMemberList(request.page,request.pageSize,request.groupId)
                .map(new Func1< FetcherResponse<MemberListResponse>, DataItem<MemberListResponse>>() {
                    @Override
                    public DataItem<MemberListResponse> call(
                            FetcherResponse<MemberListResponse> memberUserItemListFetcherResponse) {
                        return mapResponse(memberUserItemListFetcherResponse);
                    }

                    public DataItem<MemberListResponse> mapResponse(
                            FetcherResponse<MemberListResponse> memberUserItemListFetcherResponse){
                        // All three checks guard the unwrap. For example, errno 0 with non-null
                        // data yields that data and a null error, while errno 5 with data present
                        // still yields a null payload with the CONTENT error below.
                        if (memberUserItemListFetcherResponse == null
                                || memberUserItemListFetcherResponse.errno != 0
                                || memberUserItemListFetcherResponse.data == null) {
                            // The error carries type CONTENT, code 0 and an empty message, so it
                            // does not say which of the three checks failed.
                            return new DataItem<>(2, null,
                                    new FetcherException(FetcherException.Type.CONTENT, 0, ""));
                        }
                        return new DataItem<>(2, memberUserItemListFetcherResponse.data, null);

                    }
                })
                .onErrorReturn(new Func1<Throwable, DataItem<MemberListResponse>>() {
                    @Override
                    public DataItem<MemberListResponse> call(Throwable throwable) {
                        return mapError(throwable);
                    }

                    public DataItem<MemberListResponse> mapError(Throwable throwable) {
                        // onErrorReturn sits after map, so it also catches exceptions thrown
                        // inside mapResponse; here the original throwable is kept as the item's
                        // error instead of the CONTENT exception that mapResponse builds.
                        return new DataItem<>(2, null, throwable);
                    }
                });
    }


    /**
     * Sends groupId, status and targetId to MemberApi.setManager and emits the server envelope
     * unchanged rather than wrapping it in a DataItem.
     */
    public Observable<FetcherResponse<OperationResult>> getMemberInfo(final MemberSearchParams request){
        return memberApi.setManager(request.groupId,request.status,request.targetId)
                .doOnNext(new Action1<FetcherResponse<OperationResult>>() {
                    @Override
                    public void call(FetcherResponse<OperationResult> resultFetcherResponse) {
                        onResult(resultFetcherResponse);
                    }

                    // The envelope reaches the base fetcher's onResponse only when isCacheable()
                    // is true; it is emitted downstream either way.
                    public void onResult(FetcherResponse<OperationResult> resultFetcherResponse) {
                        if (isCacheable()) {
                            onResponse(resultFetcherResponse);
                        }
                    }
                })
                .onErrorReturn(new Func1<Throwable, FetcherResponse<OperationResult>>() {
                    @Override
                    public FetcherResponse<OperationResult> call(Throwable throwable) {
                        return mapError(throwable);
                    }

                    public FetcherResponse<OperationResult> mapError(Throwable throwable) {
                        // Drops the throwable and emits a newly constructed envelope; since
                        // onErrorReturn comes after doOnNext, this substitute never reaches
                        // onResponse.
                        return new FetcherResponse<>();
                    }
                });
    }

    /**
     * Sends groupId and targetId to MemberApi.deleteMembers and follows the same pattern as
     * getMemberInfo: pass-through, onResponse when cacheable, and an empty envelope on error.
     */
    public Observable<FetcherResponse<OperationResult>> getMemberBrief(final MemberSearchParams request){
        return memberApi.deleteMembers(request.groupId,request.targetId)
                .doOnNext(new Action1<FetcherResponse<OperationResult>>() {
                    @Override
                    public void call(FetcherResponse<OperationResult> resultFetcherResponse) {
                        onResult(resultFetcherResponse);
                    }

                    public void onResult(FetcherResponse<OperationResult> resultFetcherResponse) {
                        if (isCacheable()) {
                            onResponse(resultFetcherResponse);
                        }
                    }
                })
                .onErrorReturn(new Func1<Throwable, FetcherResponse<OperationResult>>() {
                    @Override
                    public FetcherResponse<OperationResult> call(Throwable throwable) {
                        return mapError(throwable);
                    }

                    public FetcherResponse<OperationResult> mapError(Throwable throwable) {
                        return new FetcherResponse<OperationResult>();
                    }
                });
    }

    /**
     * Calls setRole with groupId, roleName, targetId and biz. The emitted OperationResult
     * always carries request.targetId, so callers can match the reply to the member acted on.
     */
    public Observable<DataItem<OperationResult>> setManager(final MemberSearchParams request){
        return memberApi.setRole(request.groupId,request.roleName,request.targetId,request.biz)
                .doOnNext(new Action1<FetcherResponse<OperationResult>>() {
                    @Override
                    public void call(FetcherResponse<OperationResult> resultFetcherResponse) {
                        onResult(resultFetcherResponse);
                    }

                    // Runs before map, so onResponse sees the raw server envelope, not the
                    // DataItem built next.
                    public void onResult(FetcherResponse<OperationResult> setManagerResultFetcherResponse) {
                        if (isCacheable()) {
                            onResponse(setManagerResultFetcherResponse);
                        }
                    }
                })
                .map(new Func1<FetcherResponse<OperationResult>, DataItem<OperationResult>>() {
                    @Override
                    public DataItem<OperationResult> call(FetcherResponse<OperationResult> response) {
                        return mapResponse(response);
                    }

                    public DataItem<OperationResult> mapResponse(
                            FetcherResponse<OperationResult> response) {
                        // errno is not checked for setRole replies. Only a missing envelope or
                        // payload counts as failure, and the server's errmsg is kept when one was
                        // sent; otherwise the message is empty.
                        if (response == null || response.data == null) {
                            if(response!=null && response.errmsg!=null){
                                return new DataItem<>(2, new OperationResult(false,request.targetId),
                                        new FetcherException(FetcherException.Type.CONTENT, 0, response.errmsg));
                            }
                            return new DataItem<>(2, new OperationResult(false,request.targetId),
                                    new FetcherException(FetcherException.Type.CONTENT, 0, ""));
                        }
                        // Every branch attaches a CONTENT exception, success included, so callers
                        // must read OperationResult's flag rather than test the error for null.
                        // For example, data.result true yields OperationResult(true,
                        // request.targetId) together with an empty-message exception.
                        if(response.data.result){
                            return new DataItem<>(2, new OperationResult(true,request.targetId),
                                    new FetcherException(FetcherException.Type.CONTENT, 0, ""));
                        }else{
                            return new DataItem<>(2, new OperationResult(false,request.targetId),
                                    new FetcherException(FetcherException.Type.CONTENT, 0, response.errmsg));
                        }
                    }
                })
                .onErrorReturn(new Func1<Throwable, DataItem<OperationResult>>() {
                    @Override
                    public DataItem<OperationResult> call(Throwable throwable) {
                        return mapError(throwable);
                    }

                    public DataItem<OperationResult> mapError(Throwable throwable) {
                        // Any failure, including one thrown by mapResponse, becomes a failed
                        // OperationResult for the same targetId with an empty-message CONTENT
                        // exception; the original throwable is not kept.
                        return new DataItem<>(2, new OperationResult(false,request.targetId),
                                new FetcherException(FetcherException.Type.CONTENT, 0, ""));
                    }
                });
    }

    /**
     * Issues the same setRole call with the same arguments as setManager and maps the reply the
     * same way, so both produce the same DataItem shapes for the same params.
     */
    public Observable<DataItem<OperationResult>> updateManager(final MemberSearchParams request){
        return memberApi.setRole(request.groupId,request.roleName,request.targetId,request.biz)
                .doOnNext(new Action1<FetcherResponse<OperationResult>>() {
                    @Override
                    public void call(FetcherResponse<OperationResult> resultFetcherResponse) {
                        onResult(resultFetcherResponse);
                    }

                    public void onResult(FetcherResponse<OperationResult> setManagerResultFetcherResponse) {
                        if (isCacheable()) {
                            onResponse(setManagerResultFetcherResponse);
                        }
                    }
                })
                .map(new Func1<FetcherResponse<OperationResult>, DataItem<OperationResult>>() {
                    @Override
                    public DataItem<OperationResult> call(
                            FetcherResponse<OperationResult> response) {
                        return mapResponse(response);
                    }

                    public DataItem<OperationResult> mapResponse(
                            FetcherResponse<OperationResult> response) {
                        if (response == null || response.data == null) {
                            if(response!=null && response.errmsg!=null){
                                return new DataItem<>(2, new OperationResult(false,request.targetId),
                                        new FetcherException(FetcherException.Type.CONTENT, 0, response.errmsg));
                            }
                            return new DataItem<>(2, new OperationResult(false,request.targetId),
                                    new FetcherException(FetcherException.Type.CONTENT, 0, ""));
                        }
                        // As in setManager, success is read only from data.result, and an
                        // empty-message CONTENT exception is attached even then.
                        if(response.data.result){
                            return new DataItem<>(2, new OperationResult(true,request.targetId),
                                    new FetcherException(FetcherException.Type.CONTENT, 0, ""));
                        }else{
                            return new DataItem<>(2, new OperationResult(false,request.targetId),
                                    new FetcherException(FetcherException.Type.CONTENT, 0, response.errmsg));
                        }
                    }
                })
                .onErrorReturn(new Func1<Throwable, DataItem<OperationResult>>() {
                    @Override
                    public DataItem<OperationResult> call(Throwable throwable) {
                        return mapError(throwable);
                    }

                    public DataItem<OperationResult> mapError(Throwable throwable) {
                        return new DataItem<>(2, new OperationResult(false,request.targetId),
                                new FetcherException(FetcherException.Type.CONTENT, 0, ""));
                    }
                });
    }

    /**
     * Searches a group's members via searchMemberByNick, passing page, pageSize, groupId, rid and
     * nick in that order. It then applies the same envelope checks and error handling as
     * getMemberUserList.
     */
    public Observable<DataItem<MemberListResponse>> getMemberUserListByFilter(final MemberSearchParams request){
        return memberApi.searchMemberByNick(request.page,request.pageSize,request.groupId,request.rid,request.nick)
                .map(new Func1< FetcherResponse<MemberListResponse>, DataItem<MemberListResponse>>() {
                    @Override
                    public DataItem<MemberListResponse> call(
                            FetcherResponse<MemberListResponse> memberUserItemListFetcherResponse) {
                        return mapResponse(memberUserItemListFetcherResponse);
                    }

                    public DataItem<MemberListResponse> mapResponse(
                            FetcherResponse<MemberListResponse> memberUserItemListFetcherResponse){
                        if (memberUserItemListFetcherResponse == null
                                || memberUserItemListFetcherResponse.errno != 0
                                || memberUserItemListFetcherResponse.data == null) {
                            return new DataItem<>(2, null,
                                    new FetcherException(FetcherException.Type.CONTENT, 0, ""));
                        }
                        return new DataItem<>(2, memberUserItemListFetcherResponse.data, null);

                    }
                })
                .onErrorReturn(new Func1<Throwable, DataItem<MemberListResponse>>() {
                    @Override
                    public DataItem<MemberListResponse> call(Throwable throwable) {
                        return mapError(throwable);
                    }

                    public DataItem<MemberListResponse> mapError(Throwable throwable) {
                        // As in getMemberUserList, a thrown failure keeps its throwable, while a
                        // bad envelope gets the CONTENT error.
                        return new DataItem<>(2, null, throwable);
                    }
                });
    }

    /**
     * Takes rid before groupId but passes them to getManager as groupId then rid, so callers must
     * follow this method's own parameter order.
     */
    public Observable<DataItem<FleetApplyManage>> getItemList(String rid, String groupId) {
        return memberApi.getManager(groupId,rid)
                .map(new Func1<FetcherResponse<FleetApplyManage>, DataItem<FleetApplyManage>>() {
                    @Override
                    public DataItem<FleetApplyManage> call(FetcherResponse<FleetApplyManage> itemListFetcherResponse) {
                        return mapResponse(itemListFetcherResponse);
                    }

                    public DataItem<FleetApplyManage> mapResponse(FetcherResponse<FleetApplyManage> itemListFetcherResponse) {
                        // A null envelope, a nonzero errno or null data each give a null payload
                        // with an empty-message CONTENT error.
                        if (itemListFetcherResponse == null
                                || itemListFetcherResponse.errno != 0
                                || itemListFetcherResponse.data == null){
                            return new DataItem<>(2, null,
                                    new FetcherException(FetcherException.Type.CONTENT, 0, ""));

                        }
                        return new DataItem<>(2, itemListFetcherResponse.data, null);
                    }
                })
                .onErrorReturn(new Func1<Throwable, DataItem<FleetApplyManage>>() {
                    @Override
                    public DataItem<FleetApplyManage> call(Throwable throwable) {
                        return mapError(throwable);
                    }

                    public DataItem<FleetApplyManage> mapError(Throwable throwable) {
                        // Keeps the original throwable, including any exception thrown inside
                        // mapResponse, because onErrorReturn follows map.
                        return new DataItem<>(2, null,throwable);
                    }
                });
    }

}
