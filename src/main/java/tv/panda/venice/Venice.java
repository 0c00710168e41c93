/*
 * Exposes one process-wide entry point that forwards each call to the VeniceHelper singleton
 * created by init. Every forwarding method does nothing, or returns an empty string, until init
 * has run, so init must be called first. isConvertible is the exception and works without init.
 */
package tv.panda.venice;

import android.content.Context;
import android.text.TextUtils;

import tv.panda.venice.util.VeniceLog;
import tv.panda.venice.helper.VeniceHelper;
import tv.panda.venice.listener.ErrorListener;
import tv.panda.venice.listener.LoadListener;

public final class Venice {

    /**
     * Any URL containing this text is rejected by isConvertible, whatever else the URL holds.
     */
    public static String ONLY_AUDIO_FLAG = "only-audio=1";

    private static Venice instance;

    private VeniceHelper helper;

    /**
     * Checks once without the lock and again inside it, so only one Venice is built under the
     * lock.
     */
    public static Venice getInstance() {
        if (instance == null) {
            synchronized (Venice.class) {
                if (instance == null) {
                    instance = new Venice();
                }
            }
        }

        return instance;
    }

    private Venice() {
        VeniceLog.setLogLevel(16);
    }

    /**
     * If this is called before init, the listener is dropped, because there is no helper yet to
     * hold it.
     */
    public void setErrorListener(ErrorListener callback) {
        if (helper != null) {
            helper.setErrorListener(callback);
        }
    }

    public void init(Context context) {
        helper = VeniceHelper.getInstance(context);
        helper.initialize();
    }

    public void load() {
        if (helper != null) {
            helper.load();
        }
    }

    public void unload() {
        if (helper != null) {
            helper.unload();
        }
    }

    /**
     * Null or empty input gives false, and so does any URL containing ONLY_AUDIO_FLAG.
     */
    public boolean isConvertible(String original) {
        return !TextUtils.isEmpty(original) && !original.contains(ONLY_AUDIO_FLAG);
    }

    public void convertStream(String original, LoadListener listener) {
        if (helper != null) {
            helper.convertStream(original, listener);
        }
    }

    public void stop() {
        if (helper != null) {
            helper.stop();
        }
    }

    public String getP2PData() {
        if (helper != null) {
            return helper.getP2PData();
        }

        return "";
    }

}
