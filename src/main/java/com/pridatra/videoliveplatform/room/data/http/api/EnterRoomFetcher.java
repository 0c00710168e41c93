/*
 * Loads the data needed to enter a live room in up to two chained requests. The first is a base
 * room-info call keyed by the target id. Unless only the style type is wanted, a second call
 * follows, built from the first reply's transfer fields plus optional card and code values. The
 * first reply is kept in lastResponse and becomes the single result, with the second reply's error
 * state and data folded into it; caching is off.
 */
package com.pridatra.videoliveplatform.room.data.http.api;

import android.text.TextUtils;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.model.room.EnterRoomInfo;
import com.pridatra.videoliveplatform.room.data.http.api2.EnterRoomApi;
import com.pridatra.videoliveplatform.room.data.http.request.CodeCardRequest;

import rx.functions.Func1;
import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class EnterRoomFetcher extends BaseRetrofitFetcher<CodeCardRequest, EnterRoomInfo> {
	private final EnterRoomApi api = retrofit.create(EnterRoomApi.class);
	/**
	 * Holds the first reply of the chain so the second stage can return it; each request
	 * overwrites it.
	 */
	protected FetcherResponse<EnterRoomInfo> lastResponse;

	public EnterRoomFetcher(AppServices app) {
		super(app.getNetService().getHttpClient(app.getApplication()).newBuilder()
				.addInterceptor(new CommonParamsInterceptor(app.getAppMetaInfoService())).addInterceptor(new AuthTokenInterceptor(app.getAccountService())).build(),
				app.getAccountService());
	}

	@Override
	protected Observable<FetcherResponse<EnterRoomInfo>> request(final CodeCardRequest id) {
		return requestRoomInfo(id.targetId).flatMap(new Func1<FetcherResponse<EnterRoomInfo>, Observable<FetcherResponse<EnterRoomInfo>>>() {
			@Override
			public Observable<FetcherResponse<EnterRoomInfo>> call(FetcherResponse<EnterRoomInfo> enterRoomInfoFetcherResponse) {
				lastResponse = enterRoomInfoFetcherResponse;
				// The second request runs only when the first succeeded (errno 0) with data and
				// the caller wants more than the style type; otherwise the first reply passes
				// unchanged to the next stage.
				if (!id.styleTypeOnly && enterRoomInfoFetcherResponse != null && enterRoomInfoFetcherResponse.errno == 0
						&& enterRoomInfoFetcherResponse.data != null) {
					return requestTransferredRoom(id, enterRoomInfoFetcherResponse.data);
				}
				return Observable.just(enterRoomInfoFetcherResponse);
			}
		}).flatMap(new Func1<FetcherResponse<EnterRoomInfo>, Observable<FetcherResponse<EnterRoomInfo>>>() {
			@Override
			public Observable<FetcherResponse<EnterRoomInfo>> call(FetcherResponse<EnterRoomInfo> enterRoomInfoFetcherResponse) {
				if (enterRoomInfoFetcherResponse != null && enterRoomInfoFetcherResponse.errno != 0) {
					// For 200 and 4001 to 4007 the room data is kept: the code and message move
					// into data and the envelope is reset to 0. For example, a first reply with
					// errno 0 and a second with errno 4003 yields errno 0 with data.errno 4003.
					// Other codes, or these codes with no data (falling through), set the envelope
					// error instead, so a second reply with errno 500 fails the whole result.
					switch (enterRoomInfoFetcherResponse.errno) {
						case 200:
						case 4001:
						case 4002:
						case 4003:
						case 4004:
						case 4005:
						case 4006:
						case 4007:
							if (lastResponse.data != null) {
								lastResponse.data.errno = enterRoomInfoFetcherResponse.errno;
								lastResponse.data.errmsg = enterRoomInfoFetcherResponse.errmsg;
								lastResponse.errno = 0;
								break;
							}
						default:
							lastResponse.errno = enterRoomInfoFetcherResponse.errno;
							lastResponse.errmsg = enterRoomInfoFetcherResponse.errmsg;
							break;
					}
				}
				if (lastResponse == null || enterRoomInfoFetcherResponse == null) {
					lastResponse = null;
				} else if (lastResponse != enterRoomInfoFetcherResponse) {
					if (lastResponse.data != null && enterRoomInfoFetcherResponse.data != null) {
						lastResponse.data.merge(enterRoomInfoFetcherResponse.data);
					}
				}
				return Observable.just(lastResponse);
			}
		});
	}

	@Override
	protected boolean isCacheable() {
		return false;
	}

	private Observable<FetcherResponse<EnterRoomInfo>> requestRoomInfo(String roomid) {
		return api.getBaseRoomInfo(roomid);
	}

	private Observable<FetcherResponse<EnterRoomInfo>> requestTransferredRoom(CodeCardRequest id, EnterRoomInfo info) {
		return api.getBaseUserInfo(id.inRoomFlag(), info.transferTime, info.transferParam, info.transferSign,
				!TextUtils.isEmpty(id.card) ? id.card : null,
				!TextUtils.isEmpty(id.code) ? id.code : null);
	}
}
