/*
 * Keys DanmakuList values by string through a DataRepository that combines two in-memory caches
 * with a ShortVideoDetailFetcher as its data sources.
 */
package com.pridatra.videoliveplatform.shortvideo.cache;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.pridatra.videoliveplatform.config3.cache.MemoryCache;
import com.pridatra.videoliveplatform.shortvideo.data.fetcher.ShortVideoDetailFetcher;
import com.pridatra.videoliveplatform.shortvideo.response.DanmakuList;
import com.pridatra.videoliveplatform.util.TimeFormatter;

import tv.panda.core.data.repository.DataRepository;

public class ShortVideoDataCache extends DataRepository<String, DanmakuList> {

    public ShortVideoDataCache(@NonNull SharedPreferences shared, ShortVideoDetailFetcher fetcher) {
        // The first cache is the app's config3 MemoryCache, built from one day in milliseconds and
        // the value 20; the second is the core library's MemoryCache, made with no arguments.
        super(new MemoryCache<>(TimeFormatter.MILLIS_PER_DAY * 1L, 20), new tv.panda.core.data.cache.MemoryCache<>(), fetcher);
    }
}
