/*
 * Boolean settings keyed by int. getSwitch reads through getBoolean, and setSwitch, setBoolean and
 * setConfig all write through putBoolean.
 */
package tv.panda.videoliveplatform.api;

public interface RuntimeConfigService {
    default boolean getSwitch(int sw, boolean defaultValue) {
        return getBoolean(sw, defaultValue);
    }

    default void setSwitch(int sw, boolean value) {
        putBoolean(sw, value);
    }

    // What SparseSettingsStore implements.

    boolean getBoolean(int what, boolean defVal);

    void putBoolean(int what, boolean val);

    default void setBoolean(int what, boolean val) {
        putBoolean(what, val);
    }

    default void setConfig(int what, boolean val) {
        putBoolean(what, val);
    }
}
