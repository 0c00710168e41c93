/*
 * Caches auto-play stream info per room id and loads it through AutoPlayVideoInfoFetcher.
 * loadAutoPlayInfo prefetches a room and stores the result. getAutoPlayInfo answers from the cache
 * first and falls back to a network fetch, delivering results on the Android main thread.
 */
package com.pridatra.videoliveplatform.mainpage.base.data.repository;

import android.text.TextUtils;

import com.pridatra.videoliveplatform.mainpage.base.data.model.AutoPlayVideoInfo;
import com.pridatra.videoliveplatform.mainpage.tabs.home.data.net.fetcher.AutoPlayVideoInfoFetcher;

import rx.functions.Func1;

import tv.panda.core.data.cache.ExpiringCache;
import tv.panda.core.data.cache.MemoryCache;
import tv.panda.core.data.repository.CacheRepository;
import tv.panda.core.data.repository.DataItem;

public class AutoPlayRepository extends CacheRepository<String, AutoPlayVideoInfo> {
    private AutoPlayVideoInfoFetcher fetcher;

    @Override
    public rx.Observable<DataItem<AutoPlayVideoInfo>> get(String o) {
        // Every get goes through getAutoPlayInfo, so failures arrive as a null item.
        return getAutoPlayInfo(o);
    }

    public AutoPlayRepository(AutoPlayVideoInfoFetcher fetcher) {
        super(new ExpiringCache(), new MemoryCache());
        this.fetcher = fetcher;
    }

    public void loadAutoPlayInfo(final String roomid) {
        // An empty or null room id does nothing.
        if (!TextUtils.isEmpty(roomid)) {
            // The fetch runs on the io scheduler, and the cache write happens on the main thread.
            // Only items that carry data are stored.
            fetcher.fetchItem(roomid).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnNext(new rx.functions.Action1<DataItem<AutoPlayVideoInfo>>() {
                @Override public void call(DataItem<AutoPlayVideoInfo> videoInfoDataItem) {
                    onVideoInfoLoaded(videoInfoDataItem);
                }

                public void onVideoInfoLoaded(DataItem<AutoPlayVideoInfo> videoInfoDataItem) {
                    if (videoInfoDataItem != null && videoInfoDataItem.data != null) {
                        put(roomid, videoInfoDataItem.data);
                    }
                }
            }).subscribe();
        }
    }

    public rx.Observable<DataItem<AutoPlayVideoInfo>> getAutoPlayInfo(String roomid) {
        // A room that is not cached yet is fetched.
        return super.get(roomid).switchIfEmpty(fetcher.fetchItem(roomid)).onErrorReturn(new Func1<Throwable, DataItem<AutoPlayVideoInfo>>() {
            @Override public DataItem<AutoPlayVideoInfo> call(Throwable o) {
                return recover(o);
            }

            public DataItem<AutoPlayVideoInfo> recover(Throwable throwable) {
                return null;
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }
}
