/*
 * Adds one more call, grand-prix info, to the draw fetcher and gives it a different host by
 * overriding baseUrl. The interceptors and the shared API field come from the parent.
 */
package com.pridatra.videoliveplatform.room.data.http.api;

import com.pridatra.videoliveplatform.model.room.LabaojiGrandPrixInfo;

import rx.functions.Func1;
import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class LabaojiGrandPrixFetcher extends LabaojiFetcher {

	public LabaojiGrandPrixFetcher(AppServices pandaApp) {
		super(pandaApp);
	}

	@Override
	protected String baseUrl() {
		return "https://www.video.example";
	}

	public Observable<FetcherResponse<LabaojiGrandPrixInfo>> fetchGrandPrixInfo() {
		// Same wrapping as the parent's calls: onResponse when cacheable, and errors replaced by
		// an empty response.
		return api.getGrandPrixInfo().doOnNext(new rx.functions.Action1<FetcherResponse<LabaojiGrandPrixInfo>>() {
			@Override
			public void call(FetcherResponse<LabaojiGrandPrixInfo> data) {
				if (isCacheable()) {
					onResponse(data);
				}
			}
		}).onErrorReturn(new Func1<Throwable, FetcherResponse<LabaojiGrandPrixInfo>>() {
			@Override
			public FetcherResponse<LabaojiGrandPrixInfo> call(Throwable throwable) {
				return new FetcherResponse<LabaojiGrandPrixInfo>();
			}
		});
	}
}
