/*
 * Holds one event name string, set once at construction.
 */
package com.pridatra.videoliveplatform.mainpage.base.data;

/**
 * 事件名称封装对象
 **/
public class EventNameData {
    public String eventName;

    public EventNameData(String eName) {
        eventName = eName;
    }
}
