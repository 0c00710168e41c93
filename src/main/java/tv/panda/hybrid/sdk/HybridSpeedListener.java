/*
 * Callback for speed tag values read from HTTP response headers.
 */
package tv.panda.hybrid.sdk;

/**
 * 获取tag的回调
 */

public interface HybridSpeedListener {
    void processUpdate(String speedTag);
}
