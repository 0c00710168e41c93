/*
 * Parses the "dataplancontrol" section of the server config into a comma-separated set of active
 * plan ids and a list of per-plan items. It keeps both in static fields and persists their raw
 * text in ConfigStore. Lookups use the static copies; when those are still null, for example after
 * a restart before a new config arrives, they rebuild them from the stored strings. After a
 * successful apply it posts a CHECK_DATA_PLAN_CONFIG event on the default EventBus.
 */
package com.pridatra.videoliveplatform.config2;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;
import tv.panda.videoliveplatform.event.MessageEvent2;

/**
 * 缓存接收到的流量方案配置
 */
public class DataPlanConfig {
    /**
     * Null until applyConfig or the first lookup loads them; nothing here clears them once they
     * are set.
     */
    private static String[] planIds = null;
    private static List<DataPlanItem> planItems = null;

    public static class DataPlanItem {
        public String did = "";
        /**
         * -1 when the item has no errno field.
         */
        public int errno = -1;
        public String errmsg = "";
        public DataPlanItem(String did, int errno, String errmsg) {
            this.did = did;
            this.errno = errno;
            this.errmsg = errmsg;
        }
    }

    public static void applyConfig(Context context, JSONObject jsonConf, String confMd5) {
        try {
            JSONObject obj = jsonConf.getJSONObject("dataplancontrol");

            // 当前使用的流量方案
            String curPlanCfg = obj.optString("plan", "");
            // "1,3" gives {"1","3"}; ids are not trimmed, so "1, 3" yields " 3", which will not
            // match "3".
            planIds = curPlanCfg.split(",");
            ConfigStore.putString("data_plan_current_", curPlanCfg);

            // 缓存所有的方案配置信息
            String strData = obj.optString("data", "");
            // optString gives the array's JSON text, which findPlanItem later parses back with new
            // JSONArray.
            ConfigStore.putString("data_plan_config_data_", strData);

            JSONArray data = obj.optJSONArray("data");
            List<DataPlanItem> tmpList = new ArrayList<DataPlanItem>();
            if (data != null) {
                for (int i = 0; i < data.length(); ++i) {
                    JSONObject item = data.getJSONObject(i);
                    String did = item.optString("did","");
                    // A missing or empty did falls back to optInt's default, so it is stored as
                    // "0".
                    if(TextUtils.isEmpty(did)){
                        did =""+item.optInt("did");
                    }
                    int errno = item.optInt("errno", -1);
                    String errmsg = item.optString("errmsg", "");
                    tmpList.add(new DataPlanItem(did, errno, errmsg));
                }
            }
            // The list is set before the event is posted, so subscribers see it. If anything above
            // throws, planIds and the stored strings may already be new while planItems stays old
            // and no event is posted.
            planItems = tmpList;
            EventBus.getDefault().post(new MessageEvent2("CHECK_DATA_PLAN_CONFIG", ""));
        } catch (Exception e) {
        }
    }

    /**
     * 读取当前使用的流量方案信息
     */
    public static boolean isInPlan(String which) {
        boolean r = false;
        if (planIds == null) {
            String curPlanCfg = ConfigStore.getString("data_plan_current_", "");
            // Empty stored text leaves planIds null, so the next call tries the store again.
            if (!TextUtils.isEmpty(curPlanCfg)) {
                planIds = curPlanCfg.split(",");
            }
        }
        if (planIds != null) {
            for (String e : planIds) {
                // Each id must match exactly, including case.
                if (e.equals(which)) {
                    r = true;
                    break;
                }
            }
        }
        return r;
    }

    /**
     * 读取缓存中的流量方案列表
     */
    public static DataPlanItem findPlanItem(String which) {
        DataPlanItem cfgItem = null;
        if (planItems == null) {
            String configItemData = ConfigStore.getString("data_plan_config_data_", "");
            if (!TextUtils.isEmpty(configItemData)) {
                try {
                    JSONArray data = new JSONArray(configItemData);
                    List<DataPlanItem> tmpList = new ArrayList<DataPlanItem>();
                    if (data != null) {
                        for (int i = 0; i < data.length(); ++i) {
                            JSONObject item = data.getJSONObject(i);
                            String did = item.optString("did","");
                            if(TextUtils.isEmpty(did)){
                                did =""+item.optInt("did");
                            }
                            int errno = item.optInt("errno", -1);
                            String errmsg = item.optString("errmsg", "");
                            tmpList.add(new DataPlanItem(did, errno, errmsg));
                        }
                    }
                    // A parse failure leaves planItems null, and the lookup then returns null.
                    planItems = tmpList;
                } catch (Exception e) {
                }
            }
        }

        if (planItems != null) {
            // The loop has no break, so with duplicate dids the last matching item wins; the
            // result is null when none matches.
            for (DataPlanItem e : planItems) {
                if (e.did.equals(which)) {
                    cfgItem = e;
                }
            }
        }
        return cfgItem;
    }

}
