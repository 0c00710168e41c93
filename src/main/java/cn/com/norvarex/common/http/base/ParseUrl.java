package cn.com.norvarex.common.http.base;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's known hosts and the host each one is sent to now; a request to a host not listed
 * goes out unchanged.
 */
public class ParseUrl {

    public static final Map<String, Host> hostMap = new HashMap<>();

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
