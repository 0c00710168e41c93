/*
 * Fetches the hot-word list for a string id from a fixed static host, through the shared HTTP
 * client extended with common-parameter and auth-token interceptors.
 */
package com.pridatra.videoliveplatform.room.data.http.api;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.model.room.HotwordsList;
import com.pridatra.videoliveplatform.room.data.http.api2.HotwordsApi;

import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class HotwordsFetcher extends BaseRetrofitFetcher<String, HotwordsList> {
	HotwordsApi api = retrofit.create(HotwordsApi.class);

	public HotwordsFetcher(AppServices app) {
		super(app.getNetService().getHttpClient(app.getApplication()).newBuilder()
				.addInterceptor(new CommonParamsInterceptor(app.getAppMetaInfoService())).addInterceptor(new AuthTokenInterceptor(app.getAccountService())).build(),
				app.getAccountService());
	}

	@Override
	protected Observable<FetcherResponse<HotwordsList>> request(String id) {
		// The id goes to the API unchanged and the reply comes back as is, with no error mapping.
		return this.api.getHotwords(id);
	}

	@Override
	protected String baseUrl() {
		// Points this fetcher at the static host instead of the default one.
		return "https://static.api.m.video.example";
	}
}
