package tv.panda.core.data.cache;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import rx.b_2;
import rx.f.c_2;

public class MemoryCache<K, V> implements CacheStore<K, V> {

  private final ConcurrentMap<K, c_2<V, V>> subjects;

  public MemoryCache() {
    this.subjects = new ConcurrentHashMap<>();
  }

  @Override
  public b_2<V> getAsync(K id) {
    return b_2.a((V) null);
  }

  /**
   * A value reaches only keys that already have a processor in subjects. Otherwise nothing is
   * kept.
   */
  public void put(K key, V value) {
    c_2<V, V> objectProcessor = (c_2<V, V>) this.subjects.get(key);
    if (objectProcessor != null) {
      objectProcessor.onNext(value);
    }
  }

  @Override
  public b_2<V> get(K key) {
    return b_2.a((V) null);
  }

  @Override public void clear() {

  }
}
