/*
 * Stores one popup operate record as JSON under a single ConfigStore key and decides whether a
 * popup with a matching id may be shown again. updateConfig creates or refreshes the stored record
 * from a PageConfig.IndexPop. tryMarkShown checks the show quota and the last shown day. markShown
 * reloads the record, bumps the counter and writes it back. Each method reads and writes
 * ConfigStore directly, so calls see each other's changes through the stored JSON.
 */
package com.pridatra.videoliveplatform.config;

import android.text.TextUtils;

import com.pridatra.videoliveplatform.config2.ConfigStore;
import com.pridatra.videoliveplatform.mainpage.base.data.model.OperateConfig;
import com.pridatra.videoliveplatform.mainpage.base.data.model.PageConfig;
import com.pridatra.videoliveplatform.util.TimeFormatter;

import tv.panda.utils.GsonUtils;

public class AppOperateConfStore {

    private static OperateConfig cachedConfig;

    public static void saveConfig(OperateConfig config) {
        ConfigStore.putString("config_app_operate", GsonUtils.toJson(config));
    }

    public static void clearConfig() {
        ConfigStore.remove("config_app_operate");
    }

    public static OperateConfig loadConfig() {
        String json = ConfigStore.getString("config_app_operate", "");
        // A missing or empty value gives null, which the other methods treat as "nothing stored
        // yet".
        return TextUtils.isEmpty(json) ? null : GsonUtils.fromJson(json, OperateConfig.class);
    }

    /**
     * Needs a non-null info with a non-null id. It returns true and records a show only when the
     * ids match, hasShowTimes is below showTimes and lastShowDay differs from today's formatted
     * date. For example, showTimes 3, hasShowTimes 1 and a show on an earlier day gives true and
     * raises hasShowTimes to 2.
     */
    public static boolean tryMarkShown(PageConfig.IndexPop info) {
        OperateConfig config = loadConfig();

        if (config != null) {
            if (info.id.equals(config.id)) {
                String currentTime = TimeFormatter.formatDate(System.currentTimeMillis());
                // Comparing formatted date strings limits shows to one per distinct formatted
                // date, whatever the quota.
                if (config.showTimes > config.hasShowTimes && !currentTime.equals(config.lastShowDay)) {
                    markShown(currentTime);
                    return true;
                }
            }
        }
        return false;
    }

    public static void markShown(String time) {
        // Reloads instead of taking the caller's copy. It does nothing when no record is stored.
        OperateConfig config = loadConfig();
        if (config != null) {
            config.lastShowDay = time;
            config.hasShowTimes += 1;
            saveConfig(config);
        }
    }

    /**
     * The same id keeps the progress counters and only rewrites showTimes when it changed. A
     * different id replaces the record with a fresh one from buildConfig, which sets only id and
     * showTimes and so starts the counters over.
     */
    public static void updateConfig(PageConfig.IndexPop info) {
        if (info == null || TextUtils.isEmpty(info.id)) {
            return;
        }
        OperateConfig config = loadConfig();
        if (config != null) {
            if (config.id.equals(info.id)) {
                if (config.showTimes != info.showTimes) {
                    config.showTimes = info.showTimes;
                    saveConfig(config);
                }
            }
            else {
                saveConfig(buildConfig(info));
            }
        }
        else {
            saveConfig(buildConfig(info));
        }
    }

    private static OperateConfig buildConfig(PageConfig.IndexPop info) {
        cachedConfig = new OperateConfig();
        cachedConfig.id = info.id;
        cachedConfig.showTimes = info.showTimes;
        return cachedConfig;
    }
}
