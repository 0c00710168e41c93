package com.pridatra.videoliveplatform.room.data.repository;

import com.pridatra.videoliveplatform.util.TimeFormatter;
import tv.panda.dm.data.model.ChatRoomInfo;
import com.pridatra.videoliveplatform.room.data.http.api.ChatInfoFetcher;
import com.pridatra.videoliveplatform.room.data.http.request.GroupRequest;

import tv.panda.core.data.cache.ExpiringCache;
import tv.panda.core.data.cache.MemoryCache;
import tv.panda.core.data.repository.DataRepository;

/**
 * Repository of ChatRoomInfo looked up by GroupRequest, built from an ExpiringCache, a MemoryCache and
 * the given fetcher.
 */
public class ChatInfoRepository extends DataRepository<GroupRequest, ChatRoomInfo> {
    public ChatInfoRepository(ChatInfoFetcher fetcher) {
        // The lifetime is 0 minutes times MILLIS_PER_MINUTE, which is 0 ms.
        super(new ExpiringCache<GroupRequest, ChatRoomInfo>(0L * TimeFormatter.MILLIS_PER_MINUTE),
                new MemoryCache<GroupRequest, ChatRoomInfo>(), fetcher);
    }
}
