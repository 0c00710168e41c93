package com.pridatra.videoliveplatform.mainpage.base.stat;

/**
 * 提供ClickTraceTrace值的对象
 */
public interface ClickTraceSource {
    /**
     * 构造点击统计字符串
     */
    String getClickTrace();

    /**
     * 是否需要发送h5统计
     */
    String getH5gid();
}
