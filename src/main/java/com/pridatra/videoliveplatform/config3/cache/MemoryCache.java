/*
 * An in-memory CacheStore that keeps values in an LruCache, keyed by the integer the hash policy
 * gives for each key and stored with their write time. A write can be dropped by the discard
 * policy or merged with a still-live previous value by the merge policy. The expire policy decides
 * whether a stored entry is still live. get removes the entry it returns and ignores expiry, while
 * getAsync leaves the entry in place and emits null for a missing or expired one.
 */
package com.pridatra.videoliveplatform.config3.cache;

import android.support.v4.util.LruCache;
import android.util.Pair;

import rx.functions.Func1;
import rx.functions.Func2;
import rx.functions.Func3;

import tv.panda.core.data.cache.CacheStore;
import tv.panda.core.util.Logger;

public class MemoryCache<K, V> implements CacheStore<K, V> {
    private final Func1<K, Integer> hashPolicy;
    private final Func2<K, V, Boolean> discardPolicy;
    private final Func3<K, V, Long, Boolean> expirePolicy;
    private final Func2<V, V, V> mergePolicy;
    /**
     * Entries are keyed by the hash policy's integer, so two keys with the same hash share one
     * slot and replace each other.
     */
    private final LruCache<Integer, Pair<V, Long>> lruCache;
    private static final String tag = MemoryCache.class.getSimpleName();

    public MemoryCache() {
        // No expiry in practice, and at most 200 entries, since LruCache counts each entry as size
        // 1 unless sizeOf is overridden.
        this(Long.MAX_VALUE, 200);
    }

    public MemoryCache(final long expireTime, int lruMaxSize) {
        this(new Func2<K, V, Boolean>() {
            @Override
            public Boolean call(K k, V v) {
                // Default discard policy keeps every write.
                return false;
            }
        }, expireTime, lruMaxSize);
    }

    public MemoryCache(Func2<K, V, Boolean> discardPolicy, final long expireTime, int lruMaxSize) {
        this(new Func1<K, Integer>() {
            @Override
            public Integer call(K k) {
                return k.hashCode();
            }
        }, discardPolicy, new Func3<K, V, Long, Boolean>() {
            @Override
            public Boolean call(K k, V v, Long updateTime) {
                // Expired once older than expireTime, or when the stored time lies ahead of the
                // clock. With expireTime 60000 and a write at time 1000, the entry counts as
                // expired from time 61001 on.
                return System.currentTimeMillis() - updateTime > expireTime || System.currentTimeMillis() < updateTime;
            }
        }, new Func2<V, V, V>() {
            @Override
            public V call(V v, V v2) {
                // Default merge keeps the newer value, so a changed value simply replaces the old
                // one.
                return v2;
            }
        }, lruMaxSize);
    }

    public MemoryCache(Func1<K, Integer> hashPolicy, Func2<K, V, Boolean> discardPolicy, Func3<K, V, Long, Boolean> expirePolicy, Func2<V, V, V> mergePolicy, int lruMaxSize) {
        this.hashPolicy = hashPolicy;
        this.discardPolicy = discardPolicy;
        this.expirePolicy = expirePolicy;
        this.mergePolicy = mergePolicy;
        this.lruCache = new LruCache<>(lruMaxSize);
    }

    @Override
    public void put(K key, V data) {
        if (!this.discardPolicy.call(key, data).booleanValue()) {
            int id = this.hashPolicy.call(key).intValue();
            boolean unchanged = false;
            Pair<V, Long> prevData = this.lruCache.get(id);
            // A missing or expired previous entry is overwritten without comparing or merging.
            if (prevData != null && !this.expirePolicy.call(key, prevData.first, prevData.second).booleanValue()) {
                V currentData = this.lruCache.get(id).first;
                // A value equal to the live one is not rewritten, so its write time, and with it
                // its expiry, is not refreshed.
                unchanged = data.equals(currentData);
                if (!unchanged) {
                    Logger.verbose(tag, "Merging values at " + key);
                    data = this.mergePolicy.call(currentData, data);
                    // The merge result is compared again, so a merge that returns the old value
                    // also leaves the entry and its time untouched.
                    unchanged = data.equals(currentData);
                }
            }
            if (unchanged) {
                Logger.verbose(tag, "Data already up to date at " + key);
            } else {
                this.lruCache.put(id, new Pair<>(data, System.currentTimeMillis()));
            }
        }
    }

    @Override
    public rx.Observable<V> get(K key) {
        int id = this.hashPolicy.call(key).intValue();
        // The entry is removed, so each value is handed out once and the next get for that key
        // emits null; expiry is not checked here.
        Pair<V, Long> pair = this.lruCache.remove(id);
        return pair != null ? rx.Observable.just(pair.first) : rx.Observable.just((V) null);
    }

    @Override
    public void clear() {
        this.lruCache.evictAll();
    }

    @Override
    public rx.Observable<V> getAsync(K key) {
        // Reads without removing, which also marks the entry as recently used in the LRU order.
        Pair<V, Long> pair = this.lruCache.get(this.hashPolicy.call(key));
        if (pair == null || this.expirePolicy.call(key, pair.first, pair.second).booleanValue()) {
            return rx.Observable.just((V) null);
        }
        Logger.verbose(tag, "Memory cache hit " + key);
        return rx.Observable.just(pair.first);
    }

    @Override
    public void remove(K key) {
        this.lruCache.remove(this.hashPolicy.call(key));
    }
}
