/*
 * Three-level read-through store: memory, then disk, then the Fetcher, with each hit from a lower
 * level written back to the levels above it. get emits the first non-null DataItem from that chain
 * on the Android main thread. fetchRemote and getWithFlush skip the caches and go straight to the
 * network. Network failures and null payloads come back as DataItems carrying an error instead of
 * as onError, so a get that reaches the network emits one item whenever the fetch emits or fails.
 */
package tv.panda.core.data.repository;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import tv.panda.core.data.cache.CacheStore;
import tv.panda.core.data.fetcher.Fetcher;
import tv.panda.core.data.fetcher.FetcherException;

public class DataRepository<K, V> {

    // Members

    private final CacheStore<K, V> memoryCache;
    private final CacheStore<K, V> diskCache;
    private final Fetcher<K, V> fetcher;

    // Init

    public DataRepository(CacheStore<K, V> memory, CacheStore<K, V> disk, Fetcher<K, V> fetcher) {
        memoryCache = memory;
        diskCache = disk;
        this.fetcher = fetcher;
    }

    // APIs

    public Observable<DataItem<V>> get(K key) {
        // Items from the network stage are never null, so once memory and disk miss, its first
        // item ends the chain, whether it holds data or an error. For example, with a memory miss,
        // a disk miss and fetch error X, get emits DataItem(NETWORK, null, X).
        return Observable.concat(readMemory(key), readDisk(key), fetchNetwork(key, true)).filter(new Func1<DataItem<V>, Boolean>() {
            @Override
            public Boolean call(DataItem<V> dataItem) {
                return isPresent(dataItem);
            }

            public Boolean isPresent(DataItem<V> item) {
                return (item != null);
            }
        }).take(1).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<DataItem<V>> fetchRemote(K key) {
        return fetchNetwork(key, true).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<DataItem<V>> getWithFlush(K key, boolean asyncFlush) {
        // With asyncFlush false, the fetched value is returned without being written to either
        // cache.
        return fetchNetwork(key, asyncFlush).observeOn(AndroidSchedulers.mainThread());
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

    private Observable<DataItem<V>> readMemory(K key) {
        // Read errors map to null, so the filter in get drops them and the chain moves on to disk.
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
                return null;
            }
        });
    }

    private Observable<DataItem<V>> readDisk(final K key) {
        return diskCache.getAsync(key).subscribeOn(Schedulers.io()).doOnNext(new Action1<V>() {
            @Override
            public void call(V data) {
                if (data != null) {
                    // A disk hit is copied into memory so the next get is answered from memory.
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

    private Observable<DataItem<V>> fetchNetwork(final K key, final boolean asyncFlush) {
        return fetcher.fetch(key).subscribeOn(Schedulers.io()).doOnNext(new Action1<V>() {
            @Override
            public void call(V data) {
                // Null data is never cached. It goes on to toNetworkItem, which turns it into a
                // CONTENT error.
                if (asyncFlush && data != null) {
                    memoryCache.put(key, data);
                    diskCache.put(key, data);
                }
            }
        }).map(new Func1<V, DataItem<V>>() {
            @Override
            public DataItem<V> call(V data) {
                return toItem(data);
            }

            public DataItem<V> toItem(V data) {
                return toNetworkItem(data);
            }
        }).onErrorReturn(new Func1<Throwable, DataItem<V>>() {
            @Override
            public DataItem<V> call(Throwable throwable) {
                return recover(throwable);
            }

            public DataItem<V> recover(Throwable error) {
                // Unlike the cache reads, a network error becomes a non-null item carrying the
                // Throwable, so the filter in get keeps it.
                return toErrorItem(DataItem.NETWORK, error);
            }
        });
    }

    private DataItem<V> toNetworkItem(V value) {
        // Code 0 with an empty message marks a response that succeeded but carried no payload, the
        // same form AccountFetcher.fetchItem uses.
        return (value == null ? (new DataItem<>(DataItem.NETWORK, null,
                new FetcherException(FetcherException.Type.CONTENT, 0, ""))) :
                new DataItem<>(DataItem.NETWORK, value, null));
    }

    private DataItem<V> toDataItem(int source, V value) {
        return (value != null ? new DataItem<>(source, value, null) : null);
    }

    private DataItem<V> toErrorItem(int source, Throwable error) {
        return new DataItem<>(source, null, error);
    }

}
