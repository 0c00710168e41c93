/*
 * Supplies the parameter map for a compound statistic: each instance fills one HashMap with a
 * "location" and a "rid" entry, and rid is "0" when only a location is given.
 */
package tv.panda.statistic;

import java.util.HashMap;
import java.util.Map;

import tv.panda.rbi.stat.CompoundStatInfo;

/**
 * Compound statistic params holding location and rid.
 */
public class StatisticParams implements CompoundStatInfo {
    Map params = new HashMap();

    public StatisticParams(String location) {
        params.put("location", location);
        params.put("rid", "0");
    }

    public StatisticParams(String location, String rid) {
        params.put("location", location);
        params.put("rid", rid);
    }
    @Override
    public Map getParams() {
        return params;
    }
}
