/*
 * Gathers goods ids in a set and joins them with commas for a single request value.
 */
package com.pridatra.videoliveplatform.room.data.http.request;

import android.text.TextUtils;

import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsNum;

import java.util.HashSet;
import java.util.Set;

public class PackageGoodsIdsRequest {

    /**
     * Because this is a HashSet, duplicates are dropped and insertion order is not kept in the
     * joined string.
     */
    public Set<String> goodsIds = new HashSet<String>();

    public void addDefaultCards() {
        addId(PackageGoodsNum.ID_WorldCard);
        addId(PackageGoodsNum.ID_TitanCard);
    }

    public void addId(String id) {
        goodsIds.add(id);
    }

    // 道具id，逗号分开
    public String toIdString() {
        StringBuilder sb = new StringBuilder();
        int index = 0;
        for (String id : goodsIds) {
            // Null or empty ids are skipped before index counts them, so ids "a", null and "b"
            // give "a,b" or "b,a" with no stray comma.
            if (TextUtils.isEmpty(id)) {
                continue;
            }
            if (index > 0) {
                sb.append(",");
            }
            sb.append(id);
            index++;
        }
        return sb.toString();
    }

}
