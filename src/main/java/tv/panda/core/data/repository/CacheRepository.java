/*
 * Two-level cache over a memory CacheStore and a disk CacheStore, with no network source. get
 * reads memory first, then disk, copying a disk hit into memory, and emits at most one DataItem on
 * the Android main thread. put writes both stores on a background thread owned by this object,
 * while remove, clear and warmUp act on the calling thread. The protected readMemory and readDisk
 * give subclasses the same reads without the fallback chain.
 */
package tv.panda.core.data.repository;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import tv.panda.core.data.cache.CacheStore;

public class CacheRepository<K, V> {

    // Members

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final CacheStore<K, V> memoryCache;
    private final CacheStore<K, V> diskCache;

    // Init

    public CacheRepository(CacheStore<K, V> memory, CacheStore<K, V> disk) {
        memoryCache = memory;
        diskCache = disk;
    }

    // APIs

    public void put(final K key, final V value) {
        // Nothing is emitted. Once subscribed on the executor, the OnSubscribe only performs the
        // two writes.
        Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                memoryCache.put(key, value);
                diskCache.put(key, value);
            }
        }).subscribeOn(Schedulers.from(executor)).subscribe();
    }

    public Observable<DataItem<V>> get(K key) {
        // concat subscribes to the disk read only after the memory read completes. take(1)
        // unsubscribes once a non-null item passes the filter, so a memory hit never touches disk.
        // For example, a memory miss maps to null and is filtered out; a disk value v is then
        // stored in memory and emitted as DataItem(DISK, v). A miss in both stores completes with
        // no item.
        return Observable.concat(readMemoryAsync(key), readDiskThenCache(key)).filter(new Func1<DataItem<V>, Boolean>() {
            @Override
            public Boolean call(DataItem<V> dataItem) {
                return isPresent(dataItem);
            }

            public Boolean isPresent(DataItem<V> item) {
                return (item != null);
            }
        }).take(1).onErrorReturn(new Func1<Throwable, DataItem<V>>() {
            @Override
            public DataItem<V> call(Throwable throwable) {
                return recover(throwable);
            }

            public DataItem<V> recover(Throwable error) {
                return null;
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    public void remove(K key) {
        memoryCache.remove(key);
        diskCache.remove(key);
    }

    public void clear() {
        memoryCache.clear();
        diskCache.clear();
    }

    /**
     * Called when memory runs low: drops the in-memory copies; the next read fills them again from
     * disk or the network.
     */
    public void warmUp() {
        memoryCache.clear();
    }

    // Internals

    protected Observable<DataItem<V>> readMemory(K key) {
        // Same mapping as readMemoryAsync, without the Schedulers.io() call.
        return memoryCache.getAsync(key).map(new Func1<V, DataItem<V>>() {
            @Override
            public DataItem<V> call(V data) {
                return toItem(data);
            }

            public DataItem<V> toItem(V data) {
                return toDataItem(DataItem.MEMORY, data);
            }
        }).onErrorReturn(new Func1<Throwable, DataItem<V>>() {
            @Override
            public DataItem<V> call(Throwable throwable) {
                return recover(throwable);
            }

            public DataItem<V> recover(Throwable error) {
                return null;
            }
        });
    }

    private Observable<DataItem<V>> readMemoryAsync(K key) {
        return memoryCache.getAsync(key).subscribeOn(Schedulers.io()).map(new Func1<V, DataItem<V>>() {
            @Override
            public DataItem<V> call(V data) {
                return toItem(data);
            }

            public DataItem<V> toItem(V data) {
                return toDataItem(DataItem.MEMORY, data);
            }
        }).onErrorReturn(new Func1<Throwable, DataItem<V>>() {
            @Override
            public DataItem<V> call(Throwable throwable) {
                return recover(throwable);
            }

            public DataItem<V> recover(Throwable error) {
                // A failed memory read turns into null, so the filter in get drops it and concat
                // moves on to disk.
                return null;
            }
        });
    }

    private Observable<DataItem<V>> readDiskThenCache(final K key) {
        return diskCache.getAsync(key).subscribeOn(Schedulers.io()).doOnNext(new Action1<V>() {
            @Override
            public void call(V data) {
                if (data != null) {
                    // Only a non-null disk value is copied into memory.
                    memoryCache.put(key, data);
                }
            }
        }).map(new Func1<V, DataItem<V>>() {
            @Override
            public DataItem<V> call(V data) {
                return toItem(data);
            }

            public DataItem<V> toItem(V data) {
                return toDataItem(DataItem.DISK, data);
            }
        }).onErrorReturn(new Func1<Throwable, DataItem<V>>() {
            @Override
            public DataItem<V> call(Throwable throwable) {
                return recover(throwable);
            }

            public DataItem<V> recover(Throwable error) {
                return null;
            }
        });
    }

    protected Observable<DataItem<V>> readDisk(final K key, final boolean asyncFlush) {
        return diskCache.getAsync(key).subscribeOn(Schedulers.io()).doOnNext(new Action1<V>() {
            @Override
            public void call(V data) {
                // With asyncFlush false, the disk value is returned but memory is left unchanged.
                if (data != null && asyncFlush) {
                    memoryCache.put(key, data);
                }
            }
        }).map(new Func1<V, DataItem<V>>() {
            @Override
            public DataItem<V> call(V data) {
                return toItem(data);
            }

            public DataItem<V> toItem(V data) {
                return toDataItem(DataItem.DISK, data);
            }
        }).onErrorReturn(new Func1<Throwable, DataItem<V>>() {
            @Override
            public DataItem<V> call(Throwable throwable) {
                return recover(throwable);
            }

            public DataItem<V> recover(Throwable error) {
                return null;
            }
        });
    }

    private DataItem<V> toDataItem(int source, V value) {
        // A null value yields a null item rather than an empty DataItem. This is how a miss
        // reaches the filter in get and gets dropped.
        return (value != null ? new DataItem<>(source, value, null) : null);
    }

}
