package com.pridatra.videoliveplatform.mainpage.base.stat;

/**
 * 具体发送类型的选项
 */
public interface StatOption {

}
