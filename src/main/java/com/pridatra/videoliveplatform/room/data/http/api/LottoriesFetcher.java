/*
 * Talks to the roll host for a common timestamp and for the red-bag list of a room. The list call
 * signs its request with an MD5 token built from the room id and a time string given by the
 * caller, and sends that same time next to the token. Errors in both calls become empty response
 * objects.
 */
package com.pridatra.videoliveplatform.room.data.http.api;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.model.room.LottoriesTimestamp;
import com.pridatra.videoliveplatform.room.data.entity.roll.LottoryListResponse;
import com.pridatra.videoliveplatform.room.data.http.api2.RedBagLotteryApi;

import rx.functions.Func1;
import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.utils.Md5Utils;
import tv.panda.videoliveplatform.AppServices;

public class LottoriesFetcher extends BaseRetrofitFetcher<Void, Void> {
	RedBagLotteryApi api = retrofit.create(RedBagLotteryApi.class);

	public LottoriesFetcher(AppServices app) {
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

	public Observable<FetcherResponse<LottoriesTimestamp>> fetchTimestamp() {
		// The reply goes to onResponse only when cacheable; errors turn into an empty response.
		return api.getCommTimestamp().doOnNext(new rx.functions.Action1<FetcherResponse<LottoriesTimestamp>>() {
			@Override
			public void call(FetcherResponse<LottoriesTimestamp> data) {
				if (isCacheable()) {
					onResponse(data);
				}
			}
		}).onErrorReturn(new Func1<Throwable, FetcherResponse<LottoriesTimestamp>>() {
			@Override
			public FetcherResponse<LottoriesTimestamp> call(Throwable throwable) {
				return new FetcherResponse<>();
			}
		});
	}

	public Observable<LottoryListResponse> fetchRollToken(String roomId, String t) {
		// token is the MD5 of room id, time and a shared salt
		String transferida = roomId + "|" + t + "|" + "ROLL_SALT_PLACEHOLDER";
		String token = Md5Utils.md5(transferida);
		// ts is the current time in milliseconds and is not part of the hashed string, while t is;
		// both are sent.
		String ts = String.valueOf(System.currentTimeMillis());
		// This call returns a plain LottoryListResponse rather than a FetcherResponse, so its
		// error fallback is a new LottoryListResponse.
		return api.listRoomRedBag(roomId, token, t, ts).onErrorReturn(new Func1<Throwable, LottoryListResponse>() {
			@Override
			public LottoryListResponse call(Throwable throwable) {
				return new LottoryListResponse();
			}
		});
	}
}
