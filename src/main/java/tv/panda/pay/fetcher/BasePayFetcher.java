/*
 * Each fetcher instance derives its own OkHttp client from the app's shared one and adds
 * meta-info, account-token and JSON-error interceptors. It then binds a Retrofit to getBaseUrl and
 * creates the PayApi proxy that subclasses call from request.
 */
package tv.panda.pay.fetcher;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import tv.panda.core.data.fetcher.AccountFetcher;
import tv.panda.core.data.interceptor.AccountTokenInterceptor;
import tv.panda.core.data.interceptor.JsonErrorInterceptor;
import tv.panda.core.data.interceptor.MetaInfoInterceptor;
import tv.panda.pay.api.PayApi;
import tv.panda.videoliveplatform.AppServices;

public abstract class BasePayFetcher<T, U> extends AccountFetcher<T, U> {
    protected PayApi api;

    protected Retrofit retrofit;

    public BasePayFetcher(AppServices app) {
        super();
        OkHttpClient.Builder builder = app.getNetService().getOkHttpClient(app.getApplication()).newBuilder()
                .addInterceptor(new MetaInfoInterceptor(app.getAppMetaInfoService()))
                .addInterceptor(new AccountTokenInterceptor(app.getAccountService()));
        builder.addInterceptor(new JsonErrorInterceptor());
        OkHttpClient client = builder.build();
        // getBaseUrl runs while this constructor is still executing, so an override must not read
        // its own subclass's fields. The overrides shown here only return constants.
        retrofit = createRetrofit(client, getBaseUrl());
        api = retrofit.create(PayApi.class);
    }

    protected String getBaseUrl() {
        return "https://videosite.example";
    }
}
