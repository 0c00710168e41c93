/*
 * Holds the string keys for stored time, status and line values of one feature, shared as public
 * static fields.
 */
package com.pridatra.videoliveplatform.config;

public class DawangkaKeys {

    //大王卡时间key
    public static String timeKey = "dawangka_time";

    //大王卡状态key
    public static String statusKey = "dawangka_status";

    //大王卡线路key
    public static String lineKey = "dawangka_line";
}
