package com.pridatra.videoliveplatform.mainpage.base.stat;

/**
 * 当前客户端配置
 */
public interface ClientConfig {
}
