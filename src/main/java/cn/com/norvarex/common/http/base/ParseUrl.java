package cn.com.norvarex.common.http.base;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's known hosts and the host each one is sent to now; a request to a host not listed
 * goes out unchanged. The setting (system property) "norvarex.hosts", as
 * "api.live.example=127.0.0.1:8080,cdn.example=127.0.0.1:8080", lists them.
 */
public class ParseUrl {

    public static final Map<String, Host> hostMap = new HashMap<>();

    static {
        String hosts = System.getProperty("norvarex.hosts", "");
        for (String pair : hosts.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                hostMap.put(pair.substring(0, eq).trim(), new Host(pair.substring(eq + 1).trim()));
            }
        }
    }

    public static class Host {
        private final String currentUrl;

        public Host(String currentUrl) {
            this.currentUrl = currentUrl;
        }

        public String getCurrentUrl() {
            return currentUrl;
        }
    }
}
