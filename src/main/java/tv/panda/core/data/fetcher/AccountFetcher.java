/*
 * Base for fetchers that react to account-related error codes in server responses and can give
 * callers a DataItem instead of a failing stream. BaseFetcher calls onResponse for each response
 * while isCacheable returns true. Here onResponse passes the response's errno and errmsg to
 * handleError, which calls the account service or posts EventBus messages. fetchItem runs the
 * inherited fetch and turns both data and errors into NETWORK DataItems, so its subscribers
 * receive a value rather than onError.
 */
package tv.panda.core.data.fetcher;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.functions.Func1;

import de.greenrobot.event.EventBus;
import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.event.MessageEvent;

public abstract class AccountFetcher<T, U> extends BaseFetcher<T, U> {

    // Members

    protected PlayerService accountService;

    // Init

    public AccountFetcher() {

    }

    public AccountFetcher(PlayerService accountService) {
        this.accountService = accountService;
    }

    // APIs

    protected Retrofit createRetrofit(OkHttpClient client, String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    @Override
    protected void onResponse(FetcherResponse<?> response) {
        // Runs for every peeked response, including errno 0. That code matches none of the
        // branches in handleError, so nothing happens for it.
        handleError(response.errno, response.errmsg);
    }

    @Override
    protected void handleError(int errno, String errmsg) {
        // accountService is null when the no-argument constructor was used. Then the 801 and 200
        // cases skip the service call, though code 200 still posts the login message.
        if (errno == 801) {
            if (accountService != null) {
                accountService.handleAuthError();
            }
        } else if (errno == 200) {
            if (accountService != null) {
                accountService.logout();
            }

            EventBus.getDefault().post(new MessageEvent("MAS_START_LOGIN_UI", ""));
        } else if (errno == 210 || errno == 313) {
            EventBus.getDefault().post(new MessageEvent("MSG_MOBILE_NOT_BIND_ERR", errmsg));
        }
    }

    /**
     * Fetches data and wraps the result or error into a network DataItem.
     */
    public Observable<DataItem<U>> fetchItem(T request) {
        return fetch(request).map(new Func1<U, DataItem<U>>() {
            @Override
            public DataItem<U> call(U data) {
                return toItem(data);
            }

            public DataItem<U> toItem(U data) {
                // A null payload becomes a CONTENT FetcherException with code 0 and an empty
                // message, so callers can tell it apart from a real value.
                return (data == null ? (new DataItem<>(DataItem.NETWORK, null,
                        new FetcherException(FetcherException.Type.CONTENT, 0, ""))) :
                        new DataItem<>(DataItem.NETWORK, data, null));
            }
        }).onErrorReturn(new Func1<Throwable, DataItem<U>>() {

            @Override
            public DataItem<U> call(Throwable throwable) {
                return recover(throwable);
            }

            public DataItem<U> recover(Throwable throwable) {
                // Errors from fetch arrive as FetcherException, because BaseFetcher wraps each
                // upstream error and each nonzero errno in one.
                return new DataItem<>(DataItem.NETWORK, null, throwable);
            }

        });
    }

}
