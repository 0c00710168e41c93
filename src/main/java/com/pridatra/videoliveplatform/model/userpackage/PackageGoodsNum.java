/*
 * Stores per-goods counts read from a flat JSON object and answers count queries, with helpers for
 * two fixed ids.
 */
package com.pridatra.videoliveplatform.model.userpackage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class PackageGoodsNum {

    public static String ID_WorldCard = "world_card";
    public static String ID_TitanCard = "titan_card";

    public Map<String, Integer> mapNum;

    public PackageGoodsNum(){
        mapNum = new HashMap<>();
    }

    public void read(JSONObject data) {
        Iterator it = data.keys();
        while (it.hasNext()) {
            String k = (String) it.next();
            // optInt returns -1 for a value that can't be read as a number, so such keys are not
            // stored, and a real count of -1 is skipped too. Repeated reads share one map, and a
            // later read overwrites equal keys.
            int v = data.optInt(k, -1);
            if (v != -1) {
                mapNum.put(k, v);
            }
        }
    }

    public int getGoodsNum(String id) {
        // An id that is absent counts as 0.
        return mapNum.containsKey(id) ? mapNum.get(id) : 0;
    }

    public int getWorldCardNum(){
        return getGoodsNum(ID_WorldCard);
    }

    public int getTitanCardNum() {
        return getGoodsNum(ID_TitanCard);
    }
}
