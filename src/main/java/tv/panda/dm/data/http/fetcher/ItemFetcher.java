/*
 * Adds Retrofit construction and an item-wrapping variant of fetch on top of BaseFetcher.
 * fetchItem turns each payload or failure into a _DataItem, so subscribers receive errors as
 * values rather than through onError.
 */
package tv.panda.dm.data.http.fetcher;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.functions.Func1;

import tv.panda.dm.data.repository._DataItem;

public abstract class ItemFetcher<T extends Object, U extends Object> extends BaseFetcher<T, U> {

    protected Retrofit createRetrofit(OkHttpClient httpClient, String baseUrl) {
        // Responses are decoded with Gson and calls are returned as RxJava Observables, which the
        // fetchers' request methods rely on.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    @Override
    protected void onResponse(_FetcherResponse<?> response) {
    }

    public Observable<_DataItem<U>> fetchItem(T param) {
        return fetch(param)
                .map(new Func1<U, _DataItem<U>>() {
                    @Override
                    public _DataItem<U> call(U item) {
                        if (item == null) {
                            // A null payload with errno 0 is still reported as a CONTENT error,
                            // with code 0 and an empty message.
                            return new _DataItem<>(2, null, new FetcherException(FetcherException.Type.CONTENT, 0, ""));
                        } else {
                            return new _DataItem<>(2, item, null);
                        }
                    }
                })
                .onErrorReturn(new Func1<Throwable, _DataItem<U>>() {
                    @Override
                    public _DataItem<U> call(Throwable error) {
                        // Any error, including the FetcherException from BaseFetcher, ends the
                        // stream with one item carrying that error.
                        return new _DataItem<>(2, null, error);
                    }
                });
    }

}
