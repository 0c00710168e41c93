/*
 * In-memory CacheStore that keeps one RxJava subject per key in a concurrent map; writes are
 * pushed to that key's subject, and reads emit a single null whatever the key.
 */
package tv.panda.core.data.cache;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import rx.Observable;
import rx.subjects.Subject;

public class MemoryCache<K, V> implements CacheStore<K, V> {

  private final ConcurrentMap<K, Subject<V, V>> subjects;

  public MemoryCache() {
    this.subjects = new ConcurrentHashMap<>();
  }

  @Override
  public Observable<V> getAsync(K id) {
    return Observable.just((V) null);
  }

  /**
   * The value reaches only a subject already stored under the key; with none, it is dropped.
   */
  public void put(K key, V value) {
    Subject<V, V> objectProcessor = this.subjects.get(key);
    if (objectProcessor != null) {
      objectProcessor.onNext(value);
    }
  }

  @Override
  public Observable<V> get(K key) {
    return Observable.just((V) null);
  }

  @Override public void clear() {

  }

  /**
   * Removing the subject stops later puts for that key from being delivered.
   */
  @Override public void remove(K key) {
    subjects.remove(key);
  }
}
