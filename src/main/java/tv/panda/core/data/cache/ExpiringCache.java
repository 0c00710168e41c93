package tv.panda.core.data.cache;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import rx.Observable;

/**
 * A memory cache whose entries live for a fixed time from their put (never expiring when no
 * lifetime is given). A read of an expired entry finds nothing and drops it.
 */
public class ExpiringCache<K, V> implements CacheStore<K, V> {

    private static final class Entry<V> {
        final V value;
        final long time;

        Entry(V value, long time) {
            this.value = value;
            this.time = time;
        }
    }

    private final long lifetimeMillis;
    private final ConcurrentMap<K, Entry<V>> entries = new ConcurrentHashMap<>();

    public ExpiringCache() {
        this(Long.MAX_VALUE);
    }

    public ExpiringCache(long lifetimeMillis) {
        this.lifetimeMillis = lifetimeMillis;
    }

    private V read(K key) {
        Entry<V> entry = key == null ? null : entries.get(key);
        if (entry == null) {
            return null;
        }
        long age = System.currentTimeMillis() - entry.time;
        if (age < 0 || age >= lifetimeMillis) {
            entries.remove(key, entry);
            return null;
        }
        return entry.value;
    }

    @Override
    public Observable<V> get(K key) {
        return Observable.just(read(key));
    }

    @Override
    public Observable<V> getAsync(K key) {
        return Observable.just(read(key));
    }

    @Override
    public void put(K key, V value) {
        if (key != null && value != null) {
            entries.put(key, new Entry<>(value, System.currentTimeMillis()));
        }
    }

    @Override
    public void remove(K key) {
        if (key != null) {
            entries.remove(key);
        }
    }

    @Override
    public void clear() {
        entries.clear();
    }
}
