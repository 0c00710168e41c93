/*
 * Supplies the string StatReporter reports and the h5gid it sends when non-empty.
 */
package com.pridatra.videoliveplatform.mainpage.base.stat;

public interface CompoundStat {
    /**
     * 构造点击统计字符串
     */
    String getCompoundStatString();

    /**
     * 是否需要发送h5统计
     */
    String getH5gid();
}
