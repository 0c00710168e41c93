/*
 * Holds the request values for the skill fetch. rid and cache are stored, but
 * HeroSkillInfoFetcher's api call does not send them.
 */
package com.pridatra.videoliveplatform.hero.data.params;

/**
 * 获得技能参数
 */

public class HeroSkillParams {

    public HeroSkillParams(int rid, String roomId, String hostId, String needSkill, boolean cache) {
        this.rid = rid;
        this.roomId = roomId;
        this.hostId = hostId;
        this.needSkill = needSkill;
        this.cache = cache;
    }

    public int rid=0;

    // 房间 id
    public String roomId="";

    // 主播 id
    public String hostId="";

    // 是否需要技能信息
    public String needSkill="1";

    // 是否使用缓存
    public boolean cache;

    /**
     * Only rid is hashed, so params that differ only in room, host or flags share a hash code.
     */
    @Override
    public int hashCode() {
        return rid;
    }
}
