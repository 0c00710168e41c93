/*
 * Sets up a repository keyed by String that yields HeroProfile, with the same two-cache layout as
 * the cost repository and a HeroOccupationInfoFetcher.
 */
package com.pridatra.videoliveplatform.hero.data.repository;

import com.pridatra.videoliveplatform.config3.cache.MemoryCache;
import com.pridatra.videoliveplatform.hero.data.model.HeroProfile;
import com.pridatra.videoliveplatform.hero.data.fetcher.HeroOccupationInfoFetcher;
import com.pridatra.videoliveplatform.util.TimeFormatter;

/**
 * 英雄详情数据获取仓库.
 */
public class HeroOccupationRepository extends tv.panda.core.data.repository.DataRepository<String, HeroProfile> {

	public HeroOccupationRepository(HeroOccupationInfoFetcher fetcher) {
		// The core MemoryCache is written fully qualified, since MemoryCache alone names the
		// config3 class here.
		super(new MemoryCache<>(TimeFormatter.MILLIS_PER_DAY * 7L, 200), new tv.panda.core.data.cache.MemoryCache<>(), fetcher);
	}
}
