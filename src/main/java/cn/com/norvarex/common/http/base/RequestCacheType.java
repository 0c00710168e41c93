package cn.com.norvarex.common.http.base;

/**
 * Whether a response may come from a cache; requests carry it, the connectors always fetch.
 */
public enum RequestCacheType {
    NO_CACHE
}
