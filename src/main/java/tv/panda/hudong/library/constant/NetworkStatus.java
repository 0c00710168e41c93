package tv.panda.hudong.library.constant;

/**
 * 网络状态枚举
 *
 */
public enum NetworkStatus {
    /**
     * Reordering these constants changes their ordinal() values.
     */
    NetworkNone,//无网络连接
    NetworkWiFi,//WIFI连接
    NetworkMobile//移动网络连接
}
