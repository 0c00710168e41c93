/*
 * Carries whether a hostconf request succeeded, posted to EventBus.
 */
package tv.panda.stream;

/**
 * hostconf 请求结果事件
 */

public class HostConfEvent {
    public boolean success = false;

    HostConfEvent(boolean succ) {
        success = succ;
    }
}
