/*
 * Holds process-wide ad settings and runtime state as public static fields that other classes read
 * and write directly, with no instance and no locking. Most scalar fields are volatile, so a write
 * on one thread is visible to others, but read-modify-write updates such as incrementing
 * errorCount are not atomic. ExponentialBackoff reads listener to report errors from its retry
 * gate.
 */
package com.tencent.xadlibrary;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * ad basic configuration
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public final class AdConfig {

    public static Context context = null;
    public static WeakReference<Context> contextRef;
    public static volatile String version = "v2";
    public static volatile String appId = "";
    public static volatile String sessionId = "";
    public static volatile String userId = "";
    public static volatile String deviceId = "";
    public static volatile long startTime = 0;
    public static volatile int errorCount = 0;
    public static int sdkType = 1;
    public static String extra = "";
    public static ADListener listener;
    /**
     * exponential back off policy when network error occurs frequently
     */
    public static ExponentialBackoff primaryErrorChecker = new ExponentialBackoff();
    // A second, independent backoff state: each ExponentialBackoff keeps its own counters, so
    // failures recorded on one never affect the other.
    public static ExponentialBackoff secondaryErrorChecker = new ExponentialBackoff();
    public static volatile boolean enableCache = true;
    public static volatile boolean enableReport = true;
    public static volatile boolean enablePreload = true;
    public static volatile long lastLoadTime;
    public static volatile long lastShowTime;
    public static volatile long lastRequestTime;
    /**
     * last player timestamp in milliseconds, and the pts/sts pair of the last SEI frame; -1 = unknown
     */
    public static volatile long lastTimestamp = -1;
    public static volatile long seiPts = -1;
    public static volatile long seiSts = -1;
}
