/*
 * Sends a skill-use request for a host and room to the skill gateway and returns the reply, with
 * errors mapped to an empty FetcherResponse. When isCacheable is true, the reply goes to
 * onResponse and then the request's skipUrl is copied onto the reply data.
 */
package com.pridatra.videoliveplatform.room.data.http.api;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.model.room.UseSkillInfoData;
import com.pridatra.videoliveplatform.room.data.http.api2.UseSkillApi;
import com.pridatra.videoliveplatform.room.data.http.request.SkillUseRequest;

import rx.functions.Func1;
import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class UseSkillInfoFetcher extends BaseRetrofitFetcher<Void, Void> {
	private final UseSkillApi api = retrofit.create(UseSkillApi.class);

	public UseSkillInfoFetcher(AppServices app) {
		super(app.getNetService().getHttpClient(app.getApplication()).newBuilder()
				.addInterceptor(new CommonParamsInterceptor(app.getAppMetaInfoService())).addInterceptor(new AuthTokenInterceptor(app.getAccountService())).build(),
				app.getAccountService());
	}

	@Override
	protected String baseUrl() {
		return "https://skill.gate.video.example";
	}

	public Observable<FetcherResponse<UseSkillInfoData>> fetchUseSkillInfo(final SkillUseRequest request) {
		return buildRequest(request).doOnNext(new rx.functions.Action1<FetcherResponse<UseSkillInfoData>>() {
			@Override
			public void call(FetcherResponse<UseSkillInfoData> data) {
				if (isCacheable()) {
					// onResponse sees the reply before skip_url is set. The copy happens only in
					// this cacheable branch, so when caching is off data.skip_url keeps whatever
					// the server sent.
					onResponse(data);
					// spccial use for skip_url
					if (data != null && data.data != null)
						data.data.skip_url = request.skipUrl;
				}
			}
		}).onErrorReturn(new Func1<Throwable, FetcherResponse<UseSkillInfoData>>() {
			@Override
			public FetcherResponse<UseSkillInfoData> call(Throwable throwable) {
				return new FetcherResponse<>();
			}
		});
	}

	private Observable<FetcherResponse<UseSkillInfoData>> buildRequest(final SkillUseRequest request) {
		// hostId, roomId, skill and ext come from the request, in that order.
		return api.useSkill(request.hostId, request.roomId, request.skill, request.ext);
	}

	@Override
	protected Observable<FetcherResponse<Void>> request(Void id) {
		return null;
	}
}
