package com.pridatra.videoliveplatform.ufo.data.net;

import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.ufo.data.net.api.UfoApi;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

/**
 * Builds the claw machine server's API on the app's HTTP client (common parameters and the
 * signed-in user's token added), and hands answers to a callback on the main thread.
 */
public class UfoRepository {

    private static final String BASE_URL = "https://ufo-api.example";

    public interface Callback<T> {
        void onResult(T result);
    }

    public final UfoApi api;

    public UfoRepository(AppServices app) {
        OkHttpClient client = app.getNetService().getHttpClient(app.getApplication()).newBuilder()
                .addInterceptor(new CommonParamsInterceptor(app.getAppMetaInfoService()))
                .addInterceptor(new AuthTokenInterceptor(app.getAccountService()))
                .build();
        api = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(UfoApi.class);
    }

    /**
     * A failed request is handed on as a response with errno -1 and no data, so the views show
     * their network error.
     */
    public static <T> rx.Subscription deliver(Observable<FetcherResponse<T>> request, final Callback<FetcherResponse<T>> callback) {
        return request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FetcherResponse<T>>() {
                    @Override
                    public void call(FetcherResponse<T> response) {
                        callback.onResult(response);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        callback.onResult(new FetcherResponse<T>());
                    }
                });
    }
}
