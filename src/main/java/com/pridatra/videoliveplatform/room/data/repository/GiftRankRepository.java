/*
 * DataRepository of GiftRankInfo looked up by GiftRankRequest, assembled from an ExpiringCache, a
 * MemoryCache and the given GiftRankTypeFetcher.
 */
package com.pridatra.videoliveplatform.room.data.repository;

import com.pridatra.videoliveplatform.util.TimeFormatter;
import com.pridatra.videoliveplatform.model.room.GiftRankInfo;
import com.pridatra.videoliveplatform.room.data.http.api.GiftRankTypeFetcher;
import com.pridatra.videoliveplatform.room.data.http.request.GiftRankRequest;

import tv.panda.core.data.cache.ExpiringCache;
import tv.panda.core.data.cache.MemoryCache;
import tv.panda.core.data.repository.DataRepository;

public class GiftRankRepository extends DataRepository<GiftRankRequest, GiftRankInfo> {
    public GiftRankRepository(GiftRankTypeFetcher fetcher) {
        // Expiry here evaluates to 0, since 0L multiplied by any minute length is 0; how the cache
        // treats a zero lifetime is decided inside ExpiringCache.
        super(new ExpiringCache<GiftRankRequest, GiftRankInfo>(0L * TimeFormatter.MILLIS_PER_MINUTE),
                new MemoryCache<GiftRankRequest, GiftRankInfo>(), fetcher);
    }
}
