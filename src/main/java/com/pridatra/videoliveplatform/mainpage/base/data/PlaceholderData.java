package com.pridatra.videoliveplatform.mainpage.base.data;

/**
 * 无字段的标记类
 */
public class PlaceholderData {
}
