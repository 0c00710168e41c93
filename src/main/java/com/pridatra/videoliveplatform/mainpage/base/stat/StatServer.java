package com.pridatra.videoliveplatform.mainpage.base.stat;

/**
 * 统计所使用的服务
 */
public interface StatServer {
}
