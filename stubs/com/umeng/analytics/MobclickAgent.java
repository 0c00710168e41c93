/*
 * Stand-in for the Umeng analytics SDK (its served jar, com.umeng.sdk:analytics 7.5.3, needs the common SDK that fails
 * the JVM's bytecode verifier): an analytics service is not rebuilt; events, pages and sessions are reported nowhere.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {
    public static void setDebugMode(boolean debug) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> values, int du) {
    }
}
