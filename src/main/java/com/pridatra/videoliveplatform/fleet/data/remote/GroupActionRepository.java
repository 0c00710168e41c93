/*
 * Sends topic actions for a group through TopicActionApi: an operation passed to deleteTopic,
 * sticking, reporting, liking and unliking. All five public methods use the same chain. Each calls
 * the API with fields copied from its request object, including biz, then passes each response to
 * the inherited onResponse only when isCacheable() is true. Finally, onErrorReturn replaces any
 * error with a new FetcherResponse. Subscribers therefore always receive a response and must check
 * its contents to tell success from failure.
 */
package com.pridatra.videoliveplatform.fleet.data.remote;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.fleet.data.api.TopicActionApi;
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

public class GroupActionRepository extends BaseRetrofitFetcher<Void, Void> {
    /**
     * Created from the inherited retrofit instance in the constructor and shared by every action
     * method.
     */
    private final TopicActionApi groupService;

    public GroupActionRepository(AppServices pandaApp) {
        super(pandaApp);
        groupService = retrofit.create(TopicActionApi.class);
    }

    /**
     * The action methods call groupService directly and never use this override.
     */
    @Override
    protected Observable<FetcherResponse<Void>> request(Void id) {
        return null;
    }

    public Observable<FetcherResponse<OpResultBool>> sendGroupOperation(TopicOpRequest request) {
        // Sends groupId, topicId, posterRid, status, opType and biz to deleteTopic; opType is sent
        // by no other action here.
        return groupService.deleteTopic(request.groupId, request.topicId, request.posterRid, request.status, request.opType, request.biz).doOnNext(new Action1<FetcherResponse<OpResultBool>>() {
            @Override
            public void call(FetcherResponse<OpResultBool> opResultBoolFetcherResponse) {
                // Because this runs in doOnNext, onResponse sees the response before subscribers
                // do, and the emitted item is left unchanged.
                if (isCacheable()) {
                    onResponse(opResultBoolFetcherResponse);
                }
            }
        }).onErrorReturn(new Func1<Throwable, FetcherResponse<OpResultBool>>() {
            @Override
            public FetcherResponse<OpResultBool> call(Throwable throwable) {
                // The default response stands in for any network or callback failure, so an error
                // never reaches onError.
                return new FetcherResponse();
            }
        });
    }


    public Observable<FetcherResponse<OpResultBool>> stickTopic(TopicStatusRequest request) {
        // Sends the topic with its poster and the new status.
        return groupService.stickTopic(request.groupId, request.topicId, request.posterRid, request.status, request.biz).doOnNext(new Action1<FetcherResponse<OpResultBool>>() {
            @Override
            public void call(FetcherResponse<OpResultBool> opResultBoolFetcherResponse) {
                // Same gating as the other actions: with isCacheable() false, the response skips
                // onResponse but is still emitted.
                if (isCacheable()) {
                    onResponse(opResultBoolFetcherResponse);
                }
            }
        }).onErrorReturn(new Func1<Throwable, FetcherResponse<OpResultBool>>() {
            @Override
            public FetcherResponse<OpResultBool> call(Throwable throwable) {
                return new FetcherResponse();
            }
        });
    }


    /**
     * Sends request.rid rather than a poster id, together with the report reason, and yields a
     * ReportTopicResponse instead of OpResultBool.
     */
    public Observable<FetcherResponse<ReportTopicResponse>> reportTopic(ReportRequest request) {
        return groupService.reportTopic(request.groupId, request.topicId, request.reason, request.rid, request.biz).doOnNext(new Action1<FetcherResponse<ReportTopicResponse>>() {
            @Override
            public void call(FetcherResponse<ReportTopicResponse> reportTopicResponseFetcherResponse) {
                if (isCacheable()) {
                    onResponse(reportTopicResponseFetcherResponse);
                }
            }
        }).onErrorReturn(new Func1<Throwable, FetcherResponse<ReportTopicResponse>>() {
            @Override
            public FetcherResponse<ReportTopicResponse> call(Throwable throwable) {
                return new FetcherResponse();
            }
        });
    }

    /**
     * Calls likeTopic with groupId, topicId, posterRid and biz. cancelGroupAction sends the same
     * four fields to unlikeTopic.
     */
    public Observable<FetcherResponse<OpResultBool>> applyGroupAction(TopicRequest request) {
        return groupService.likeTopic(request.groupId, request.topicId, request.posterRid, request.biz).doOnNext(new Action1<FetcherResponse<OpResultBool>>() {
            @Override
            public void call(FetcherResponse<OpResultBool> opResultBoolFetcherResponse) {
                if (isCacheable()) {
                    onResponse(opResultBoolFetcherResponse);
                }
            }
        }).onErrorReturn(new Func1<Throwable, FetcherResponse<OpResultBool>>() {
            @Override
            public FetcherResponse<OpResultBool> call(Throwable throwable) {
                return new FetcherResponse();
            }
        });
    }

    /**
     * Mirrors applyGroupAction field for field, so a request object built for a like can be reused
     * to undo it.
     */
    public Observable<FetcherResponse<OpResultBool>> cancelGroupAction(TopicRequest request) {
        return groupService.unlikeTopic(request.groupId, request.topicId, request.posterRid, request.biz).doOnNext(new Action1<FetcherResponse<OpResultBool>>() {
            @Override
            public void call(FetcherResponse<OpResultBool> opResultBoolFetcherResponse) {
                if (isCacheable()) {
                    onResponse(opResultBoolFetcherResponse);
                }
            }
        }).onErrorReturn(new Func1<Throwable, FetcherResponse<OpResultBool>>() {
            @Override
            public FetcherResponse<OpResultBool> call(Throwable throwable) {
                return new FetcherResponse();
            }
        });
    }
}
