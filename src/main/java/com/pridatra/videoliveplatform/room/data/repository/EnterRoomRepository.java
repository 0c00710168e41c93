/*
 * Builds a DataRepository for EnterRoomInfo keyed by CodeCardRequest, combining an ExpiringCache,
 * a MemoryCache and the EnterRoomFetcher passed in.
 */
package com.pridatra.videoliveplatform.room.data.repository;

import com.pridatra.videoliveplatform.util.TimeFormatter;
import com.pridatra.videoliveplatform.model.room.EnterRoomInfo;
import com.pridatra.videoliveplatform.room.data.http.api.EnterRoomFetcher;
import com.pridatra.videoliveplatform.room.data.http.request.CodeCardRequest;

import tv.panda.core.data.cache.ExpiringCache;
import tv.panda.core.data.cache.MemoryCache;
import tv.panda.core.data.repository.DataRepository;

public class EnterRoomRepository extends DataRepository<CodeCardRequest, EnterRoomInfo> {
    public EnterRoomRepository(EnterRoomFetcher fetcher) {
        // The expiry argument is 0L times MILLIS_PER_MINUTE, which is 0 whatever the constant is;
        // the long literal keeps the product in long arithmetic.
        super(new ExpiringCache<CodeCardRequest, EnterRoomInfo>(0L * TimeFormatter.MILLIS_PER_MINUTE),
                new MemoryCache<CodeCardRequest, EnterRoomInfo>(), fetcher);
    }


}
