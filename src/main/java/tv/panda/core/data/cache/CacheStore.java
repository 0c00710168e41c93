/*
 * Keyed cache contract whose reads return RxJava observables and whose writes and removals are
 * direct calls.
 */
package tv.panda.core.data.cache;

import rx.Observable;

public interface CacheStore<K, V> {
  Observable<V> get(K key);

  void clear();

  void put(K key, V value);

  Observable<V> getAsync(K key);

  void remove(K key);
}
