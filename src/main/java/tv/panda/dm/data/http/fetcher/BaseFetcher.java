/*
 * Turns a subclass's request Observable of response envelopes into an Observable of the payload
 * alone. fetch lifts the request through an operator that unwraps each envelope: errno 0 passes
 * data downstream, any other errno becomes a CONTENT FetcherException, and transport errors are
 * wrapped in a FetcherException too. The onResponse hook runs before the errno check only while
 * isResponseCheckEnabled returns true.
 */
package tv.panda.dm.data.http.fetcher;

import rx.Observable;
import rx.Subscriber;

public abstract class BaseFetcher<T, U> {
    protected abstract Observable<_FetcherResponse<U>> request(T param);

    protected boolean isResponseCheckEnabled() {
        return true;
    }

    protected void onResponse(_FetcherResponse<?> response) {
    }

    public final Observable<U> fetch(final T param) {
        return request(param).lift(new Observable.Operator<U, _FetcherResponse<U>>() {
            @Override
            public Subscriber<? super _FetcherResponse<U>> call(final Subscriber<? super U> subscriber) {
                // Passing the downstream subscriber to the constructor shares its subscription, so
                // unsubscribing downstream also stops the request.
                return new Subscriber<_FetcherResponse<U>>(subscriber) {

                    // Set once a non-zero errno has been reported as an error, so the upstream
                    // completion that follows is not passed on after onError.
                    private boolean errored;

                    @Override
                    public void onCompleted() {
                        if (!errored) {
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        subscriber.onError(new FetcherException(e));
                    }

                    @Override
                    public void onNext(_FetcherResponse<U> response) {
                        if (isResponseCheckEnabled()) {
                            BaseFetcher.this.onResponse(response);
                        }
                        if (response.errno == 0) {
                            subscriber.onNext(response.data);
                        } else {
                            errored = true;
                            subscriber.onError(new FetcherException(FetcherException.Type.CONTENT, response.errno, response.errmsg));
                        }
                    }
                };
            }
        });
    }
}
