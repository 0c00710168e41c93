/*
 * Wraps four one-off topic actions (delete, report, like and unlike) as Rx Observables over
 * TopicApi. Each method forwards its request fields to the matching API call, passes each response
 * to onResponse when isCacheable() is true, and turns any error into an empty FetcherResponse.
 * Subscribers therefore receive a value instead of onError. The Void-typed request override
 * returns null, so each action has its own named method.
 */
package com.pridatra.videoliveplatform.timeline.data.fetcher;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.group.data.http.request.ReportRequest;
import com.pridatra.videoliveplatform.group.data.http.request.TopicOpRequest;
import com.pridatra.videoliveplatform.group.data.http.request.TopicRequest;
import com.pridatra.videoliveplatform.group.data.model.OpResultBool;
import com.pridatra.videoliveplatform.group.data.model.OpResultInt;
import com.pridatra.videoliveplatform.timeline.data.api.TopicApi;

import rx.functions.Func1;
import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class TopicOperationFetcher extends BaseRetrofitFetcher<Void,Void>{

	private final TopicApi api = retrofit.create(TopicApi.class);

	public TopicOperationFetcher(AppServices pandaApp) {
		super(pandaApp);
	}

	@Override
	protected Observable<FetcherResponse<Void>> request(Void request) {
		return null;
	}

	/**
	 * Sends the group id, operation type, topic id, status and poster rid, in that order. The
	 * result is an OpResultInt, while the other three actions return OpResultBool.
	 */
	public Observable<FetcherResponse<OpResultInt>> deleteTopic(TopicOpRequest request) {
		return api.deleteTopic(request.groupId, request.opType, request.topicId, request.status, request.posterRid)
				.doOnNext(new rx.functions.Action1<FetcherResponse<OpResultInt>>() {
					@Override
					public void call(FetcherResponse<OpResultInt> response) {
						// doOnNext runs before the value reaches the subscriber, so onResponse
						// sees the response first. When isCacheable() is false, this step is
						// skipped.
						if (isCacheable()) {
							onResponse(response);
						}
					}
				})
				.onErrorReturn(new Func1<Throwable, FetcherResponse<OpResultInt>>() {
					@Override
					public FetcherResponse<OpResultInt> call(Throwable throwable) {
						// A failed call becomes a default FetcherResponse instead of an error.
						// Subscribers must inspect its contents to tell a failure from a success.
						return new FetcherResponse<>();
					}
				});
	}

	/**
	 * Sends the group id, rid and topic id. The response goes through the same cache step and
	 * error fallback as deleteTopic.
	 */
	public Observable<FetcherResponse<OpResultBool>> reportTopic(ReportRequest request) {
		return api.reportTopic(request.groupId,request.rid,request.topicId)
				.doOnNext(new rx.functions.Action1<FetcherResponse<OpResultBool>>() {
					@Override
					public void call(FetcherResponse<OpResultBool> response) {
						if (isCacheable()) {
							onResponse(response);
						}
					}
				})
				.onErrorReturn(new Func1<Throwable, FetcherResponse<OpResultBool>>() {
					@Override
					public FetcherResponse<OpResultBool> call(Throwable throwable) {
						return new FetcherResponse<>();
					}
				});
	}

	/**
	 * like and unlike send the same four fields, group id, topic id, poster rid and biz, and
	 * differ only in the endpoint they call.
	 */
	public Observable<FetcherResponse<OpResultBool>> likeTopic(TopicRequest request) {
		return api.likeTopic(request.groupId,request.topicId,request.posterRid,request.biz)
				.doOnNext(new rx.functions.Action1<FetcherResponse<OpResultBool>>() {
					@Override
					public void call(FetcherResponse<OpResultBool> response) {
						if (isCacheable()) {
							onResponse(response);
						}
					}
				})
				.onErrorReturn(new Func1<Throwable, FetcherResponse<OpResultBool>>() {
					@Override
					public FetcherResponse<OpResultBool> call(Throwable throwable) {
						return new FetcherResponse<>();
					}
				});
	}

	public Observable<FetcherResponse<OpResultBool>> unlikeTopic(TopicRequest request) {
		// This mirrors likeTopic, so any change to the forwarded fields or the error handling
		// should be made in both methods.
		return api.unlikeTopic(request.groupId,request.topicId,request.posterRid,request.biz)
				.doOnNext(new rx.functions.Action1<FetcherResponse<OpResultBool>>() {
					@Override
					public void call(FetcherResponse<OpResultBool> response) {
						if (isCacheable()) {
							onResponse(response);
						}
					}
				})
				.onErrorReturn(new Func1<Throwable, FetcherResponse<OpResultBool>>() {
					@Override
					public FetcherResponse<OpResultBool> call(Throwable throwable) {
						return new FetcherResponse<>();
					}
				});
	}
}
