/*
 * Single-method contract for turning a request into an Observable of data.
 */
package tv.panda.core.data.fetcher;

import rx.Observable;

public interface Fetcher<T, U> {

    // APIs

    Observable<U> fetch(T request);

}
