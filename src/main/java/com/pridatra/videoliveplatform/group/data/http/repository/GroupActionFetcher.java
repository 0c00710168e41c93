/*
 * Issues single group-topic operations through one Retrofit topic service, each public method
 * making one call and returning the raw FetcherResponse. Every method forwards a server reply to
 * the inherited onResponse while isCacheable() holds, and replaces any stream error with a newly
 * built FetcherResponse, so subscribers receive an item instead of onError. The generic fetch path
 * carries nothing here: both type parameters are Void and request() returns null.
 */
package com.pridatra.videoliveplatform.group.data.http.repository;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.group.data.http.api.TopicService;
import com.pridatra.videoliveplatform.group.data.http.request.ReportRequest;
import com.pridatra.videoliveplatform.group.data.http.request.TopicOpRequest;
import com.pridatra.videoliveplatform.group.data.http.request.TopicRequest;
import com.pridatra.videoliveplatform.group.data.http.request.TopicStatusRequest;
import com.pridatra.videoliveplatform.group.data.http.response.ReportTopicResponse;
import com.pridatra.videoliveplatform.group.data.model.OpResultBool;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class GroupActionFetcher extends BaseRetrofitFetcher<Void, Void> {
    /**
     * Proxy created once in the constructor and used by every operation below.
     */
    private final TopicService groupActionApi;

    public GroupActionFetcher(AppServices pandaApp) {
        super(pandaApp);
        groupActionApi = retrofit.create(TopicService.class);
    }

    /**
     * Returns null for every input; results come only from the public methods.
     */
    @Override
    protected Observable<FetcherResponse<Void>> request(Void id) {
        // Calls are made through the dedicated methods below
        return null;
    }

    /**
     * Sends the service's deleteTopic call with groupId, topicId, posterRid, status and opType, in
     * that order.
     */
    public Observable<FetcherResponse<OpResultBool>> setMemberGag(TopicOpRequest request) {
        return groupActionApi.deleteTopic(request.groupId, request.topicId
                , request.posterRid, request.status, request.opType)
                .doOnNext(new Action1<FetcherResponse<OpResultBool>>() {
                    @Override
                    public void call(FetcherResponse<OpResultBool> opResultBoolFetcherResponse) {
                        // This hook runs before onErrorReturn in the chain, so only genuine
                        // replies reach onResponse, never the fallback object.
                        handleResult(opResultBoolFetcherResponse);
                    }

                    void handleResult(FetcherResponse<OpResultBool> opResultBoolFetcherResponse) {
                        // onResponse is called only while isCacheable() is true; otherwise the
                        // reply passes through untouched.
                        if (isCacheable()) {
                            onResponse(opResultBoolFetcherResponse);
                        }
                    }
                }).onErrorReturn(new Func1<Throwable, FetcherResponse<OpResultBool>>() {
                    @Override
                    public FetcherResponse<OpResultBool> call(Throwable throwable) {
                        // Any upstream error, including one thrown by onResponse, becomes a new
                        // FetcherResponse, so the Observable ends normally.
                        return toEmptyResponse(throwable);
                    }

                    FetcherResponse<OpResultBool> toEmptyResponse(Throwable throwable) {
                        return new FetcherResponse<OpResultBool>();
                    }
                });
    }

    /**
     * Sends the service's stickTopic call with groupId, topicId, posterRid and status. Unlike
     * setMemberGag, no opType is sent.
     */
    public Observable<FetcherResponse<OpResultBool>> banGroupMember(TopicStatusRequest request) {
        return groupActionApi.stickTopic(request.groupId, request.topicId
                , request.posterRid, request.status)
                .doOnNext(new Action1<FetcherResponse<OpResultBool>>() {
                    @Override
                    public void call(FetcherResponse<OpResultBool> opResultBoolFetcherResponse) {
                        handleResult(opResultBoolFetcherResponse);
                    }

                    void handleResult(FetcherResponse<OpResultBool> opResultBoolFetcherResponse) {
                        // Same isCacheable() check before forwarding the reply to onResponse.
                        if (isCacheable()) {
                            onResponse(opResultBoolFetcherResponse);
                        }
                    }
                }).onErrorReturn(new Func1<Throwable, FetcherResponse<OpResultBool>>() {
                    @Override
                    public FetcherResponse<OpResultBool> call(Throwable throwable) {
                        // Errors are replaced with a newly built FetcherResponse instead of
                        // reaching onError.
                        return toEmptyResponse(throwable);
                    }

                    FetcherResponse<OpResultBool> toEmptyResponse(Throwable throwable) {
                        return new FetcherResponse<OpResultBool>();
                    }
                });
    }

    /**
     * Makes the same service call as ReportTopicFetcher, but adds the onResponse hook and the
     * empty-response fallback.
     */
    public Observable<FetcherResponse<ReportTopicResponse>> reportTopic(ReportRequest request) {
        // The request's reason and rid follow groupId and topicId. The reply is typed
        // ReportTopicResponse rather than OpResultBool.
        return groupActionApi.reportTopic(request.groupId, request.topicId, request.reason, request.rid)
                .doOnNext(new Action1<FetcherResponse<ReportTopicResponse>>() {
                    @Override
                    public void call(FetcherResponse<ReportTopicResponse> reportTopicResponseFetcherResponse) {
                        handleResult(reportTopicResponseFetcherResponse);
                    }

                    void handleResult(FetcherResponse<ReportTopicResponse> reportTopicResponseFetcherResponse) {
                        // The reply reaches onResponse only while isCacheable() is true, and never
                        // for the fallback below.
                        if (isCacheable()) {
                            onResponse(reportTopicResponseFetcherResponse);
                        }
                    }
                }).onErrorReturn(new Func1<Throwable, FetcherResponse<ReportTopicResponse>>() {
                    @Override
                    public FetcherResponse<ReportTopicResponse> call(Throwable throwable) {
                        return toEmptyResponse(throwable);
                    }

                    FetcherResponse<ReportTopicResponse> toEmptyResponse(Throwable throwable) {
                        return new FetcherResponse<ReportTopicResponse>();
                    }
                });
    }

    public Observable<FetcherResponse<OpResultBool>> setGroupAdmin(TopicRequest request) {
        // Sends the service's likeTopic call with groupId, topicId and posterRid only.
        return groupActionApi.likeTopic(request.groupId, request.topicId, request.posterRid)
                .doOnNext(new Action1<FetcherResponse<OpResultBool>>() {
                    @Override
                    public void call(FetcherResponse<OpResultBool> opResultBoolFetcherResponse) {
                        handleResult(opResultBoolFetcherResponse);
                    }

                    void handleResult(FetcherResponse<OpResultBool> opResultBoolFetcherResponse) {
                        // Same isCacheable() guard as the other operations before calling
                        // onResponse.
                        if (isCacheable()) {
                            onResponse(opResultBoolFetcherResponse);
                        }
                    }
                }).onErrorReturn(new Func1<Throwable, FetcherResponse<OpResultBool>>() {
                    @Override
                    public FetcherResponse<OpResultBool> call(Throwable throwable) {
                        return toEmptyResponse(throwable);
                    }

                    FetcherResponse<OpResultBool> toEmptyResponse(Throwable throwable) {
                        return new FetcherResponse<OpResultBool>();
                    }
                });
    }

    public Observable<FetcherResponse<OpResultBool>> removeGroupAdmin(TopicRequest request) {
        // Sends the service's unlikeTopic call with the same three fields as setGroupAdmin.
        return groupActionApi.unlikeTopic(request.groupId, request.topicId, request.posterRid)
                .doOnNext(new Action1<FetcherResponse<OpResultBool>>() {
                    @Override
                    public void call(FetcherResponse<OpResultBool> opResultBoolFetcherResponse) {
                        handleResult(opResultBoolFetcherResponse);
                    }

                    void handleResult(FetcherResponse<OpResultBool> opResultBoolFetcherResponse) {
                        if (isCacheable()) {
                            onResponse(opResultBoolFetcherResponse);
                        }
                    }
                }).onErrorReturn(new Func1<Throwable, FetcherResponse<OpResultBool>>() {
                    // Fallback matches the other operations: a new FetcherResponse replaces any
                    // error, including one raised by onResponse.
                    @Override
                    public FetcherResponse<OpResultBool> call(Throwable throwable) {
                        return toEmptyResponse(throwable);
                    }

                    FetcherResponse<OpResultBool> toEmptyResponse(Throwable throwable) {
                        return new FetcherResponse<OpResultBool>();
                    }
                });
    }
}
