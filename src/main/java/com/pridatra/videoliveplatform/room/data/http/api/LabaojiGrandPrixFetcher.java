package com.pridatra.videoliveplatform.room.data.http.api;

import com.pridatra.videoliveplatform.model.room.LabaojiGrandPrixInfo;

import rx.a.f;
import rx.b_2;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class LabaojiGrandPrixFetcher extends LabaojiFetcher {

	public LabaojiGrandPrixFetcher(AppServices pandaApp) {
		super(pandaApp);
	}

	@Override
	protected String baseUrl() {
		return "http://www.video.example";
	}

	public b_2<FetcherResponse<LabaojiGrandPrixInfo>> fetchGrandPrixInfo() {
		return api.getGrandPrixInfo().a(new rx.a.b_2<FetcherResponse<LabaojiGrandPrixInfo>>() {
			@Override
			public void call(FetcherResponse<LabaojiGrandPrixInfo> data) {
				if (isCacheable()) {
					onResponse(data);
				}
			}
		}).f(new f<Throwable, FetcherResponse<LabaojiGrandPrixInfo>>() {
			@Override
			public FetcherResponse<LabaojiGrandPrixInfo> call(Throwable throwable) {
				return new FetcherResponse<LabaojiGrandPrixInfo>();
			}
		});
	}
}
