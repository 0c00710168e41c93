/*
 * Process-wide holder for a room's prop list plus a count per prop key; the instance is created
 * lazily on the first getInstance call.
 */
package com.pridatra.videoliveplatform.util;

import com.pridatra.videoliveplatform.model.room.PropInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 房间道具列表，缓存以便复用
public class PropListCache {

    private static PropListCache instance;
    private List<PropInfo.PropData> propList;

    // 道具数量记录
    private Map<String, Integer> countCache = new HashMap<>();

    public static PropListCache getInstance() {
        if(instance == null){
            instance = new PropListCache();
        }
        return instance;
    }

    public void setPropList(List<PropInfo.PropData> propList) {
        this.propList = propList;
        // Counts belong to the list, so replacing the list also empties them.
        countCache.clear();
    }

    public void clearPropList() {
        propList = null;
        countCache.clear();
    }
}
