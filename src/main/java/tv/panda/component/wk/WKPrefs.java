/*
 * Process-wide store of two handler class names, cached in fields and persisted in the "wk_prefs"
 * preferences through BasePrefs. The constructor loads both values, so the getters return the
 * cached fields and never reread the preferences; the setters update field and preferences
 * together.
 */
package tv.panda.component.wk;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import tv.panda.component.agent.BasePrefs;

public class WKPrefs extends BasePrefs {
    private static WKPrefs sInstance;

    private String connEventHandlerCls;
    private String commonMsgHandlerCls;

    protected WKPrefs(Context context) {
        super(context);
        load();
    }

    /**
     * Synchronized so concurrent first calls build one instance; the context of the first call is
     * the one used, and later contexts are ignored.
     */
    public synchronized static WKPrefs getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WKPrefs(context);
        }
        return sInstance;
    }

    @NonNull
    @Override
    protected String getPrefsName() {
        return "wk_prefs";
    }

    public void setConnectionEventHandlerClass(Class<?> cls) {
        if (cls != null) setConnectionEventHandlerClassName(cls.getName());
    }

    /**
     * Null or empty names are ignored, keeping the previous value.
     */
    public void setConnectionEventHandlerClassName(String cls) {
        if (!TextUtils.isEmpty(cls)) {
            this.connEventHandlerCls = cls;
            putString("WKCONNEVENTHANDLERCLS", cls);
        }
    }

    public void setCommonMessageHandlerClass(Class<?> cls) {
        if (cls != null) setCommonMessageHandlerClassName(cls.getName());
    }
    /**
     * Unlike the connection setter, this accepts null or empty and stores it as given.
     */
    public synchronized void setCommonMessageHandlerClassName(String cls) {
        this.commonMsgHandlerCls = cls;
        putString("WKCOMMONMSGHANDLERCLS", cls);
    }

    public void load() {
        SharedPreferences prefs = getPreferences();
        if (prefs != null) {
            // Missing keys load as empty strings; when getPreferences returns null the fields stay
            // null.
            connEventHandlerCls = prefs.getString("WKCONNEVENTHANDLERCLS", "");
            commonMsgHandlerCls = prefs.getString("WKCOMMONMSGHANDLERCLS", "");
        }
    }

    public String getConnectionEventHandlerClassName() {
        return connEventHandlerCls;
    }

    public String getCommonMessageHandlerClassName() {
        return commonMsgHandlerCls;
    }
}
