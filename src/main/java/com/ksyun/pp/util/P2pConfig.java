/*
 * initialize creates one process-wide configuration using double-checked locking on a volatile
 * field, and later calls keep the first instance. getInstance throws IllegalStateException until
 * initialize has run. The configuration builds upgrade and per-architecture library URLs from a
 * fixed host, and rotateHost cycles an ordered host list across retries.
 */
package com.ksyun.pp.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class P2pConfig {
    private static volatile P2pConfig instance;

    private boolean enabled;
    private String host = "slb-p2p.vcloud.example";
    private String upgradeHost = "slb-p2p.vcloud.example";
    private final List<String> hosts;

    public static void initialize(HashMap<String, String> extras) {
        if (instance == null) {
            synchronized (P2pConfig.class) {
                if (instance == null) {
                    instance = new P2pConfig(extras);
                }
            }
        }
    }

    public static P2pConfig getInstance() {
        if (instance != null) {
            return instance;
        } else {
            throw new IllegalStateException("Not initialized");
        }
    }

    private P2pConfig(HashMap<String, String> extras) {
        // The current host goes first, so a retry count that is a multiple of the list size maps
        // back to it.
        hosts = new ArrayList<String>();
        hosts.add(host);
        hosts.add("slb-p2p.vcloud.example");
        hosts.add("slb-p2p.vcloud.example");
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getExtraParams() {
        return "";
    }

    public String getUpgradeUrl() {
        return String.format("http://%s/upgrade?", upgradeHost);
    }

    public String getHost() {
        return host;
    }

    public int getHostCount() {
        return hosts.size();
    }

    public String buildDownloadUrl(String suffix, String ver64) {
        String cpuArch = CpuArch.getCpuType();
        return String.format(
            "http://%s/sdk/android/%s/%s/libkcg-%s%s.gz",
            host, suffix, cpuArch, suffix, StringUtils.isEmpty(ver64) ? "" : "-" + ver64
        );
    }

    public String identity(String url) {
        return url;
    }

    // Replaces the host used for the previous attempt with the next one in the list
    public String rotateHost(String oldUrl, int retry) {
        // With three hosts, retry 4 uses index (4-1)%3=0 as the old host and 4%3=1 as the new one,
        // and every occurrence of the old host is replaced. An empty URL, or retry 0 or below, is
        // returned unchanged.
        if (!StringUtils.isEmpty(oldUrl) && retry > 0) {
            String oldHost = hosts.get((retry - 1) % hosts.size());
            String newHost = hosts.get(retry % hosts.size());
            return oldUrl.replace(oldHost, newHost);
        }

        return oldUrl;
    }
}
