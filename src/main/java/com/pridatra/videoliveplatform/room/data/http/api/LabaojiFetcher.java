package com.pridatra.videoliveplatform.room.data.http.api;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor2;
import com.pridatra.videoliveplatform.model.room.LabaojiDrawRecordList;
import com.pridatra.videoliveplatform.model.room.LabaojiLotteryResultList;
import com.pridatra.videoliveplatform.room.data.http.api2.LabaojiApi;
import com.pridatra.videoliveplatform.room.data.http.request.LotteryRequest;

import rx.a.f;
import rx.b_2;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class LabaojiFetcher extends BaseRetrofitFetcher<Void, Void> {
	protected final LabaojiApi api = retrofit.create(LabaojiApi.class);

	public LabaojiFetcher(AppServices app) {
		super(app.getNetService().getHttpClient(app.getApplication()).z()
				.a(new CommonParamsInterceptor2(app.getAppMetaInfoService())).a(new AuthTokenInterceptor(app.getAccountService())).b(),
				app.getAccountService());
	}

	@Override
	protected b_2<FetcherResponse<Void>> fetchData(Void id) {
		return null;
	}

	@Override
	protected String baseUrl() {
		return "https://roll.video.example";
	}

	public b_2<FetcherResponse<Integer>> fetchDrawCount() {
		return api.getChance().a(new rx.a.b_2<FetcherResponse<Integer>>() {
			@Override
			public void call(FetcherResponse<Integer> data) {
				if (isCacheable()) {
					onResponse(data);
				}
			}
		}).f(new f<Throwable, FetcherResponse<Integer>>() {
			@Override
			public FetcherResponse<Integer> call(Throwable throwable) {
				return new FetcherResponse<Integer>();
			}
		});
	}

	public b_2<FetcherResponse<LabaojiLotteryResultList>> fetchLotteryResult(LotteryRequest request) {
		return api.drawLottery(request.times, request.hostId, request.roomId).a(new rx.a.b_2<FetcherResponse<LabaojiLotteryResultList>>() {
			@Override
			public void call(FetcherResponse<LabaojiLotteryResultList> data) {
				if (isCacheable()) {
					onResponse(data);
				}
			}
		}).f(new f<Throwable, FetcherResponse<LabaojiLotteryResultList>>() {
			@Override
			public FetcherResponse<LabaojiLotteryResultList> call(Throwable throwable) {
				return new FetcherResponse<LabaojiLotteryResultList>();
			}
		});
	}

	public b_2<FetcherResponse<LabaojiDrawRecordList>> fetchDrawRecords(int pageno, int pagenum) {
		return api.getWinList(pageno, pagenum).a(new rx.a.b_2<FetcherResponse<LabaojiDrawRecordList>>() {
			@Override
			public void call(FetcherResponse<LabaojiDrawRecordList> data) {
				if (isCacheable()) {
					onResponse(data);
				}
			}
		}).f(new f<Throwable, FetcherResponse<LabaojiDrawRecordList>>() {
			@Override
			public FetcherResponse<LabaojiDrawRecordList> call(Throwable throwable) {
				return new FetcherResponse<LabaojiDrawRecordList>();
			}
		});
	}

}
