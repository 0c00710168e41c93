/*
 * Lists and submits quizzes against the roll host. Both public calls add the same two steps. A
 * reply goes to onResponse only when isCacheable allows, and any error is replaced by an empty
 * FetcherResponse, so subscribers get a value instead of onError. Submission receives a raw JSON
 * element that is read again into a SetJingCaiResponse.
 */
package com.pridatra.videoliveplatform.room.data.http.api;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.model.room.JingCaiList;
import com.pridatra.videoliveplatform.model.room.SetJingCaiResponse;
import com.pridatra.videoliveplatform.room.data.http.api2.JingCaiApi;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;

import rx.functions.Func1;
import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.network.http.HttpClient;
import tv.panda.videoliveplatform.AppServices;

public class JingCaiFetcher extends BaseRetrofitFetcher<Void, Void> {
	JingCaiApi api = retrofit.create(JingCaiApi.class);

	public JingCaiFetcher(AppServices app) {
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
	 * limit and hide_end pass through unchanged; time only decides which endpoint is used.
	 */
	public Observable<FetcherResponse<JingCaiList>> fetchJingCai(String app, String hostid, String time, int limit, int hide_end) {
		return buildJingCaiRequest(app, hostid, time, limit, hide_end).doOnNext(new rx.functions.Action1<FetcherResponse<JingCaiList>>() {
			@Override
			public void call(FetcherResponse<JingCaiList> data) {
				if (isCacheable()) {
					onResponse(data);
				}
			}
		}).onErrorReturn(new Func1<Throwable, FetcherResponse<JingCaiList>>() {
			@Override
			public FetcherResponse<JingCaiList> call(Throwable throwable) {
				return new FetcherResponse<JingCaiList>();
			}
		});
	}

	private Observable<FetcherResponse<JingCaiList>> buildJingCaiRequest(String app, String hostid, String time, int limit, int hide_end) {
		// A null or empty time asks for the list without a time filter; any other value uses the
		// by-time endpoint.
		if (TextUtils.isEmpty(time)) {
			return api.getQuizHostList(app, hostid, limit, hide_end);
		}
		return api.getQuizHostListByTime(app, hostid, time, limit, hide_end);
	}

	public Observable<FetcherResponse<SetJingCaiResponse>> submitJingCai(String app, String choose, String id, String coin, String hostid, String roomid) {
		return api.chooseQuiz(app, choose, id, coin, hostid, roomid).flatMap(new Func1<FetcherResponse<JsonElement>, Observable<FetcherResponse<SetJingCaiResponse>>>() {
			@Override
			public Observable<FetcherResponse<SetJingCaiResponse>> call(FetcherResponse<JsonElement> jsonReadBaseBeanFetcherResponse) {
				// errno, errmsg and authseq are copied as they are; only data is converted.
				FetcherResponse<SetJingCaiResponse> readDto = new FetcherResponse<>();
				readDto.errno = jsonReadBaseBeanFetcherResponse.errno;
				readDto.errmsg = jsonReadBaseBeanFetcherResponse.errmsg;
				readDto.authseq = jsonReadBaseBeanFetcherResponse.authseq;

				SetJingCaiResponse respository = new SetJingCaiResponse();
				try {
					JsonElement element = jsonReadBaseBeanFetcherResponse.data;
					// The element is turned back into text, encoded with HttpClient.CHARSET and
					// read through a JsonReader, so SetJingCaiResponse can parse itself with its
					// own read method.
					String jsonStr = new String(element.toString());
					ByteArrayInputStream is = new ByteArrayInputStream(jsonStr.getBytes(HttpClient.CHARSET));
					JsonReader reader = new JsonReader(new InputStreamReader(is, HttpClient.CHARSET));
					respository.read(reader);
					reader.close();
				} catch (Exception ignored) {
				} finally {
					readDto.data = respository;
				}
				return Observable.just(readDto);
			}
		}).doOnNext(new rx.functions.Action1<FetcherResponse<SetJingCaiResponse>>() {
			@Override
			public void call(FetcherResponse<SetJingCaiResponse> data) {
				if (isCacheable()) {
					onResponse(data);
				}
			}
		}).onErrorReturn(new Func1<Throwable, FetcherResponse<SetJingCaiResponse>>() {
			@Override
			public FetcherResponse<SetJingCaiResponse> call(Throwable throwable) {
				// Errors thrown earlier, such as a null reply reaching the mapping step, end up
				// here as an empty response.
				return new FetcherResponse<SetJingCaiResponse>();
			}
		});
	}
}
