/*
 * Lets callers ask whether speed-tag handling is currently switched on.
 */
package tv.panda.hybrid.sdk;

public interface HybridSpeedProtocol {
    boolean isSpeedEnable();
}
