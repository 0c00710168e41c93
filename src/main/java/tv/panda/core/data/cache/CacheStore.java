package tv.panda.core.data.cache;

import rx.b_2;

/**
 * In SharedPreferencesCache, get removes the entry it returns, while getAsync leaves it stored.
 */
public interface CacheStore<K, V> {
  b_2<V> get(K key);

  void clear();

  void put(K key, V value);

  b_2<V> getAsync(K key);
}
