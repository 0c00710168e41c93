/*
 * Persists per-key beauty levels and an on/off switch through DataPreferences, and forwards level
 * changes to one registered listener. One shared instance is used. saveParams writes a value and
 * then notifies, while notifyBeautyValueChange notifies without writing. getParams replaces any
 * stored negative value with a per-key default. The listener is held weakly, so it gets callbacks
 * only while something else keeps it reachable.
 */
package tv.panda.hudong.library.biz.record.opengl.sensetime.beauty;

import android.content.Context;
import android.util.Log;

import java.lang.ref.WeakReference;

import tv.panda.hudong.library.utils.DataPreferences;

public class BeautyConfig {

    private static final String KEY_BEAUTY_SWITCH = "key_beauty_switch";


    /**
     * Holds one listener at a time, and a new registration replaces the old one. The weak
     * reference keeps this singleton from holding the listener reachable.
     */
    private WeakReference<OnBeautyChangeListener> mOnBeautyChangeListener;

    private static final String TAG = "BeautyConfig";
    private static final BeautyConfig ourInstance = new BeautyConfig();

    public static BeautyConfig getInstance() {
        return ourInstance;
    }

    private BeautyConfig() {

    }

    /**
     * Notifies the listener of a value without persisting it. Nothing happens if no listener is
     * set or if it has been collected.
     */
    public void notifyBeautyValueChange(BeautyKey key, int value) {
        Log.e(TAG, "notifyBeautyValueChange Beauty Key: " + key.getKeyName());
        Log.e(TAG, "notifyBeautyValueChange Beauty value " + value);
        if (null != mOnBeautyChangeListener && mOnBeautyChangeListener.get() != null) {
            mOnBeautyChangeListener.get().onBeautyChange(key, value);
        }
    }

    /**
     * Writes under the key's preference name before notifying, so a listener that calls getParams
     * inside the callback reads the new value.
     */
    public void saveParams(Context context, BeautyKey beautyKey, int value) {
        DataPreferences.saveIntValue(context, beautyKey.getKeyName(), value);
        Log.e(TAG, "saveParams Beauty Key: " + beautyKey.getKeyName());
        Log.e(TAG, "saveParams Beauty value " + value);
        if (null != mOnBeautyChangeListener && mOnBeautyChangeListener.get() != null) {
            mOnBeautyChangeListener.get().onBeautyChange(beautyKey, value);
        }
    }

    public int getParams(Context context, BeautyKey beautyKey) {
        int value = DataPreferences.getIntValue(context, beautyKey.getKeyName());
        Log.e(TAG, "getParams Beauty Key: " + beautyKey.getKeyName());
        Log.e(TAG, "getParams Beauty value " + value);
        // A negative stored value is treated as unset. BEAUTY and EXFOLIATING fall back to 50,
        // RUDDY falls back to 10, and the other keys fall back to 0. For example, a stored -1 for
        // RUDDY returns 10, and a stored 0 stays 0.
        switch (beautyKey) {
            case BEAUTY:
                value = value < 0 ? 50 : value;
                break;
            case RUDDY:
                value = value < 0 ? 10 : value;
                break;
            case ENLARGE_EYE:
                value = value < 0 ? 0 : value;
                break;
            case SHRINK_FACE:
                value = value < 0 ? 0 : value;
                break;
            case SHRINK_JAW:
                value = value < 0 ? 0 : value;
                break;
            case EXFOLIATING:
                value = value < 0 ? 50 : value;
                break;
            default:
                value = value < 0 ? 0 : value;
                break;
        }
        return value;
    }

    public void setBeautyStatus(Context context, boolean isBeautyStart) {
        DataPreferences.saveBooleanValue(context, KEY_BEAUTY_SWITCH, isBeautyStart);
    }

    public boolean isBeautyStart(Context context) {
        return DataPreferences.getBooleanValue(context, KEY_BEAUTY_SWITCH);
    }


    /**
     * Replaces any earlier listener. Passing null stores a reference whose get() returns null,
     * which both notify paths treat as no listener.
     */
    public void setmOnBeautyChangeListener(OnBeautyChangeListener listener) {
        mOnBeautyChangeListener = new WeakReference<OnBeautyChangeListener>(listener);
    }


}
