/*
 * Wraps three calls of one API on the roll host: remaining draw chances, a lottery draw for a
 * count, host and room, and a paged list of wins. Each public method adds the same two steps to
 * the API observable. A reply is passed to onResponse when isCacheable is true, and any error is
 * replaced by an empty FetcherResponse, so subscribers receive a value instead of onError.
 */
package com.pridatra.videoliveplatform.room.data.http.api;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.model.room.LabaojiDrawRecordList;
import com.pridatra.videoliveplatform.model.room.LabaojiLotteryResultList;
import com.pridatra.videoliveplatform.room.data.http.api2.LabaojiApi;
import com.pridatra.videoliveplatform.room.data.http.request.LotteryRequest;

import rx.functions.Func1;
import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class LabaojiFetcher extends BaseRetrofitFetcher<Void, Void> {
	/**
	 * Protected so the grand-prix subclass can reuse this API instance for its extra call.
	 */
	protected final LabaojiApi api = retrofit.create(LabaojiApi.class);

	public LabaojiFetcher(AppServices app) {
		super(app.getNetService().getHttpClient(app.getApplication()).newBuilder()
				.addInterceptor(new CommonParamsInterceptor(app.getAppMetaInfoService())).addInterceptor(new AuthTokenInterceptor(app.getAccountService())).build(),
				app.getAccountService());
	}

	@Override
	protected Observable<FetcherResponse<Void>> request(Void id) {
		return null;
	}

	@Override
	protected String baseUrl() {
		return "https://roll.video.example";
	}

	/**
	 * The reply carries an Integer taken straight from getChance.
	 */
	public Observable<FetcherResponse<Integer>> fetchDrawCount() {
		return api.getChance().doOnNext(new rx.functions.Action1<FetcherResponse<Integer>>() {
			@Override
			public void call(FetcherResponse<Integer> data) {
				if (isCacheable()) {
					onResponse(data);
				}
			}
		}).onErrorReturn(new Func1<Throwable, FetcherResponse<Integer>>() {
			@Override
			public FetcherResponse<Integer> call(Throwable throwable) {
				return new FetcherResponse<Integer>();
			}
		});
	}

	public Observable<FetcherResponse<LabaojiLotteryResultList>> fetchLotteryResult(LotteryRequest request) {
		// times, hostId and roomId are read from the request object and passed in that order.
		return api.drawLottery(request.times, request.hostId, request.roomId).doOnNext(new rx.functions.Action1<FetcherResponse<LabaojiLotteryResultList>>() {
			@Override
			public void call(FetcherResponse<LabaojiLotteryResultList> data) {
				if (isCacheable()) {
					onResponse(data);
				}
			}
		}).onErrorReturn(new Func1<Throwable, FetcherResponse<LabaojiLotteryResultList>>() {
			@Override
			public FetcherResponse<LabaojiLotteryResultList> call(Throwable throwable) {
				return new FetcherResponse<LabaojiLotteryResultList>();
			}
		});
	}

	public Observable<FetcherResponse<LabaojiDrawRecordList>> fetchDrawRecords(int pageno, int pagenum) {
		// pageno and pagenum go straight to getWinList; no range check is done here.
		return api.getWinList(pageno, pagenum).doOnNext(new rx.functions.Action1<FetcherResponse<LabaojiDrawRecordList>>() {
			@Override
			public void call(FetcherResponse<LabaojiDrawRecordList> data) {
				if (isCacheable()) {
					onResponse(data);
				}
			}
		}).onErrorReturn(new Func1<Throwable, FetcherResponse<LabaojiDrawRecordList>>() {
			@Override
			public FetcherResponse<LabaojiDrawRecordList> call(Throwable throwable) {
				return new FetcherResponse<LabaojiDrawRecordList>();
			}
		});
	}

}
