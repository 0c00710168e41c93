/*
 * Builds the Retrofit instance in the constructor from the client and getBaseUrl.
 */
package tv.panda.dm.data.http.fetcher;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public abstract class RetrofitFetcher<T extends Object, U extends Object> extends ItemFetcher<T, U> {

    protected Retrofit retrofit;

    public RetrofitFetcher(OkHttpClient httpClient) {
        super();
        // getBaseUrl runs before subclass fields are assigned, so an override must return a value
        // that does not depend on them.
        retrofit = createRetrofit(httpClient, getBaseUrl());
    }

    protected String getBaseUrl() {
        return "https://api.m.live.example";
    }

}
