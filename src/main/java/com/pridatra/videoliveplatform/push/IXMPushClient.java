/*
 * Push client API: register with an app id and key, then bind or unbind a device alias within a
 * category.
 */
package com.pridatra.videoliveplatform.push;

public interface IXMPushClient {
    /**
     * 注册小米推送
     */
    void register(String appId, String appKey);

    /**
     * 绑定设备guid
     */
    void bindGuid(String alias, String category);

    /**
     * 解绑设备guid
     */
    void unbindGuid(String alias, String category);
}
