package tv.panda.videoliveplatform.api;

/**
 * Switches are keyed by int, and every caller passes its own fallback value to getSwitch.
 */
public interface RuntimeConfigService {
    boolean getSwitch(int sw, boolean defaultValue);

    void setSwitch(int sw, boolean value);
}
