/*
 * Base for report fetchers that builds a Retrofit instance from an OkHttp client and getBaseUrl.
 * There are two construction paths. One takes a ready client plus an account service for
 * AccountFetcher. The other builds a client from the context's HttpClientFactory and adds the
 * ErrnoResponseInterceptor if asked. getBaseUrl runs inside these constructors, so an override
 * must not read subclass fields.
 */
package tv.panda.venice.statistics.report.fetch;

import android.content.Context;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import tv.panda.core.data.fetcher.AccountFetcher;
import tv.panda.network.http.HttpClientFactory;
import tv.panda.venice.statistics.dot.log.interceptor.ErrnoResponseInterceptor;
import tv.panda.videoliveplatform.api.PlayerService;

public abstract class BaseReportFetcher<T,U> extends AccountFetcher<T,U> {
    protected Retrofit retrofit;

    public BaseReportFetcher(OkHttpClient okHttpClient, PlayerService accountService) {
        super(accountService);
        // getBaseUrl dispatches to the subclass override even though the subclass constructor has
        // not yet run.
        retrofit = createRetrofit(okHttpClient, getBaseUrl());
    }

    protected String getBaseUrl() {
        return "https://api.m.livestream.example";
    }

    /**
     * Defaults to adding the ErrnoResponseInterceptor.
     */
    public BaseReportFetcher(Context context) {
        this(context, true);
    }

    public BaseReportFetcher(Context context, boolean useInterceptor) {
        OkHttpClient.Builder client = HttpClientFactory.getInstance(context).newBuilder();
        // Only this path can add the interceptor. The OkHttpClient constructor uses the given
        // client as is.
        if (useInterceptor)
            client.addInterceptor(new ErrnoResponseInterceptor());
        this.retrofit = createRetrofit(client.build(), getBaseUrl());
    }
}
