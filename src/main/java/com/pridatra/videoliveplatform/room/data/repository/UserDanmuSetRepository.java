/*
 * Repository of UserDanmuSetData keyed by HostSourceRequest, built from an ExpiringCache, a
 * MemoryCache and the UserDanmuSetService passed to the constructor.
 */
package com.pridatra.videoliveplatform.room.data.repository;

import com.pridatra.videoliveplatform.util.TimeFormatter;
import com.pridatra.videoliveplatform.model.room.UserDanmuSetData;
import com.pridatra.videoliveplatform.room.data.http.api.UserDanmuSetService;
import com.pridatra.videoliveplatform.room.data.http.request.HostSourceRequest;

import tv.panda.core.data.cache.ExpiringCache;
import tv.panda.core.data.cache.MemoryCache;
import tv.panda.core.data.repository.DataRepository;

public class UserDanmuSetRepository extends DataRepository<HostSourceRequest, UserDanmuSetData> {
    public UserDanmuSetRepository(UserDanmuSetService fetcher) {
        // The lifetime is 3L times MILLIS_PER_MINUTE, which is 180000 when the constant is 60000;
        // the 3L literal makes the multiplication long.
        super(new ExpiringCache<HostSourceRequest, UserDanmuSetData>(3L * TimeFormatter.MILLIS_PER_MINUTE),
                new MemoryCache<HostSourceRequest, UserDanmuSetData>(), fetcher);
    }
}
