/*
 * Sets up a data repository that maps HeroSkillParams to HeroSkillInfo, built from two in-memory
 * caches and a HeroSkillInfoFetcher.
 */
package com.pridatra.videoliveplatform.hero.data.repository;

import com.pridatra.videoliveplatform.config3.cache.MemoryCache;
import com.pridatra.videoliveplatform.hero.data.model.HeroSkillInfo;
import com.pridatra.videoliveplatform.hero.data.fetcher.HeroSkillInfoFetcher;
import com.pridatra.videoliveplatform.hero.data.params.HeroSkillParams;
import com.pridatra.videoliveplatform.util.TimeFormatter;

import tv.panda.core.data.repository.DataRepository;
import tv.panda.videoliveplatform.AppServices;

/**
 * 英雄技能付费信息获取仓库.
 */
public class HeroCostRepository extends DataRepository<HeroSkillParams, HeroSkillInfo> {

    public HeroCostRepository(AppServices pandaApp, HeroSkillInfoFetcher newFetcher) {
        // The first cache is the config3 MemoryCache, given seven times MILLIS_PER_DAY and 200.
        // The second is the core MemoryCache, written in full because the import already binds the
        // simple name.
        super(new MemoryCache<>(TimeFormatter.MILLIS_PER_DAY * 7L, 200), new tv.panda.core.data.cache.MemoryCache<>(), newFetcher);
    }
}
