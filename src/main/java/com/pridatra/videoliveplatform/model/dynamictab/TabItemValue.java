/*
 * Serializable holder for a dynamic tab item's page URL and slider URL.
 */
package com.pridatra.videoliveplatform.model.dynamictab;

import java.io.Serializable;

/**
 * 动态tab item的对象类
 */

public class TabItemValue  implements Serializable {
    public String url;
    public String sliderUrl;
}
