package tv.panda.core.data.fetcher;

import rx.Observable;
import rx.Subscriber;

/**
 * Unwraps FetcherResponse envelopes. errno 0 passes data on, and any other errno becomes a CONTENT
 * FetcherException carrying errno and errmsg.
 */
public abstract class BaseFetcher<T, U> implements Fetcher<T, U> {

    /**
     * Request data.
     */
    @Override
    public final Observable<U> fetch(T request) {
        return request(request).lift(new Observable.Operator<U, FetcherResponse<U>>() {
                    @Override
                    public Subscriber<? super FetcherResponse<U>> call(Subscriber<? super U> subscriber) {
                        // Each subscriber gets its own wrapper, so the errored flag is kept per
                        // subscription.
                        return wrap(subscriber);
                    }
                }
        );
    }

    /**
     * APIs to provide request to execute and return data.
     */
    protected abstract Observable<FetcherResponse<U>> request(T request);

    /**
     * Specify whether #onResponse() is called for each response.
     */
    protected boolean isCacheable() {
        return true;
    }

    /**
     * API to peek response of network layer.
     *
     * Before data was delivered, this api will be called,
     *
     * But #onResponse() will be called before #onError()
     * and the method won't be called if any error occurs
     * on the data request.
     *
     * @param response The response of network.
     */
    protected void onResponse(FetcherResponse<?> response) {
        // To do nothing.
    }

    /**
     * API to handle the errno and errmsg of a response.
     *
     * @param errno The errno of response.
     * @param errmsg The errmsg of response.
     */
    protected void handleError(int errno, String errmsg) {
        // To do nothing.
    }

    // Internals

    private Subscriber<? super FetcherResponse<U>> wrap(final Subscriber<? super U> subscriber) {
        // Passing subscriber to the constructor shares its subscription list, so unsubscribing
        // downstream also reaches this wrapper.
        return new Subscriber<FetcherResponse<U>>(subscriber) {

            // Set once an errno has become onError. The later onCompleted is then dropped, so the
            // subscriber never sees both terminal events.
            private boolean errored;

            @Override
            public void onNext(FetcherResponse<U> uResponse) {
                deliver(uResponse);
            }

            @Override
            public void onCompleted() {
                // If there is no error before, and then to transfer completed signal.
                if (!errored) {
                    subscriber.onCompleted();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Upstream failures are wrapped. HttpException becomes HTTP with its status code,
                // anything else becomes OTHER with NO_ERROR_CODE.
                subscriber.onError(new FetcherException(e));
            }

            public void deliver(FetcherResponse<U> response) {
                // Peek response of network layer.
                if (isCacheable()) {
                    onResponse(response);
                }

                // Deliver data .
                if (response.errno == 0) {
                    // data can be null even with errno 0; fetchItem and DataRepository turn that
                    // into a CONTENT error with code 0.
                    subscriber.onNext(response.data);
                } else {
                    errored = true;

                    subscriber.onError(
                            new FetcherException(FetcherException.Type.CONTENT, response.errno, response.errmsg));
                }
            }

        };
    }

}
