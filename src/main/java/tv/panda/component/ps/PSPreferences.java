/*
 * Process-wide singleton that keeps handler class names and the push-notify flag both in fields
 * and in the "ps_prefs" SharedPreferences file. The constructor loads every stored value into the
 * fields, so getters read memory and never touch the file. Setters update the field and then
 * persist it with commit. Class-based setters store Class.getName() and ignore null. Some name
 * setters reject empty input and some do not, which decides whether a value can be cleared.
 */
package tv.panda.component.ps;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import tv.panda.component.agent.BasePrefs;

public class PSPreferences extends BasePrefs {
    /**
     * Created by the first getInstance call; the Context passed then is kept for all later file
     * access.
     */
    private static PSPreferences instance;

    protected PSPreferences(Context context) {
        super(context);
        loadPreferences();
    }

    private String pushMessageHandlerCls;
    private String notifyClickHandlerCls;
    private String commonMsgHandlerCls;
    private String chatMsgHandlerCls;
    private String connEventHandlerCls;
    private String sendResultHandlerCls;
    private String lianmaiHandlerCls;
    private String statisticHandlerCls;

    /**
     * Default used before loading and when the file has no ENABLEPUSHNOTIFY entry.
     */
    private boolean enablePushNotify = true;

    /**
     * Later calls ignore their context argument and return the existing instance; synchronization
     * means concurrent first calls create only one instance.
     */
    public static synchronized PSPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new PSPreferences(context);
        }
        return instance;
    }

    @NonNull
    @Override
    protected String getPrefsName() {
        return "ps_prefs";
    }

    public void setPushMessageHandlerClass(Class<?> pushMessageHandlerCls) {
        if (null != pushMessageHandlerCls) {
            setPushMessageHandlerClassName(pushMessageHandlerCls.getName());
        }
    }

    /**
     * Accepts null or empty. A null value makes putString remove the key, so the next load yields
     * the "" default.
     */
    public synchronized void setPushMessageHandlerClassName(String pushMessageHandlerCls) {
        this.pushMessageHandlerCls = pushMessageHandlerCls;
        putString("PUSHMESSAGEHANDLERCLS", this.pushMessageHandlerCls);
    }

    public synchronized void setEnablePushNotify(boolean enablePushNotify) {
        this.enablePushNotify = enablePushNotify;
        putBoolean("ENABLEPUSHNOTIFY", this.enablePushNotify);
    }

    public void setNotifyClickHandlerClass(Class<?> notifyClickHandlerCls) {
        if (null != notifyClickHandlerCls) {
            setNotifyClickHandlerClassName(notifyClickHandlerCls.getName());
        }
    }

    public synchronized void setNotifyClickHandlerClassName(String notifyClickHandlerCls) {
        this.notifyClickHandlerCls = notifyClickHandlerCls;
        putString("NOTIFYCLICKHANDLERCLS", this.notifyClickHandlerCls);
    }

    /**
     * Overwrites every field from the file, using "" for missing names and true for a missing
     * flag; being public, it can be called again to reread the file.
     */
    public void loadPreferences() {
        SharedPreferences pref = getPreferences();
        if (pref != null) {
            this.enablePushNotify = pref.getBoolean("ENABLEPUSHNOTIFY", true);
            this.connEventHandlerCls = pref.getString("PSCONNEVENTHANDLERCLS", "");
            this.sendResultHandlerCls = pref.getString("PSSENDRESULTHANDLERCLS", "");
            this.pushMessageHandlerCls = pref.getString("PUSHMESSAGEHANDLERCLS", "");
            this.notifyClickHandlerCls = pref.getString("NOTIFYCLICKHANDLERCLS", "");
            this.chatMsgHandlerCls = pref.getString("CHATMSGHANDLERCLS", "");
            this.lianmaiHandlerCls = pref.getString("PSLIANMAIHANDLERCLS", "");
            this.commonMsgHandlerCls = pref.getString("COMMONMSGHANDLERCLS", "");
            this.statisticHandlerCls = pref.getString("PSSTATISTICHANDLERCLS", "");
        }
    }

    public void setCommonMsgHandlerClass(Class<?> commonMsgHandler) {
        if (null != commonMsgHandler) {
            setCommonMsgHandlerClassName(commonMsgHandler.getName());
        }
    }

    /**
     * Synchronized and unchecked like the push message and notify click setters, so an empty name
     * is stored as is.
     */
    public synchronized void setCommonMsgHandlerClassName(String commonMsgHandler) {
        this.commonMsgHandlerCls = commonMsgHandler;
        putString("COMMONMSGHANDLERCLS", this.commonMsgHandlerCls);
    }

    public void setChatMsgHandlerClass(Class<?> chatMsgHandler) {
        if (null != chatMsgHandler) {
            setChatMsgHandlerClassName(chatMsgHandler.getName());
        }

    }

    /**
     * Empty or null names are ignored, so this value cannot be cleared here:
     * setChatMsgHandlerClassName("") leaves the previous name in place. Unlike the unchecked
     * setters, it is not synchronized.
     */
    public void setChatMsgHandlerClassName(String chatMsgHandlerCls) {
        if (!TextUtils.isEmpty(chatMsgHandlerCls)) {
            this.chatMsgHandlerCls = chatMsgHandlerCls;
            putString("CHATMSGHANDLERCLS", this.chatMsgHandlerCls);
        }
    }

    public boolean isEnablePushNotify() {
        return this.enablePushNotify;
    }

    /**
     * May return null after setPushMessageHandlerClassName(null) until the preferences are
     * reloaded, when it becomes "".
     */
    public String getPushMessageHandlerClassName() {
        return this.pushMessageHandlerCls;
    }

    public void setConnEventHandlerClass(Class<?> connEventHandler) {
        if (null != connEventHandler) {
            setConnEventHandlerClassName(connEventHandler.getName());
        }
    }

    /**
     * Ignores empty or null names and keeps the prior value, like the chat setter.
     */
    public void setConnEventHandlerClassName(String connEventHandlerCls) {
        if (!TextUtils.isEmpty(connEventHandlerCls)) {
            this.connEventHandlerCls = connEventHandlerCls;
            putString("PSCONNEVENTHANDLERCLS", this.connEventHandlerCls);
        }
    }

    public String getNotifyClickHandlerClassName() {
        return this.notifyClickHandlerCls;
    }

    public void setSendResultHandlerClass(Class<?> sendResultHandler) {
        if (null != sendResultHandler) {
            setSendResultHandlerClassName(sendResultHandler.getName());
        }
    }

    public void setSendResultHandlerClassName(String sendResultHandlerCls) {
        if (!TextUtils.isEmpty(sendResultHandlerCls)) {
            this.sendResultHandlerCls = sendResultHandlerCls;
            putString("PSSENDRESULTHANDLERCLS", this.sendResultHandlerCls);
        }
    }

    public String getCommonMsgHandlerClassName() {
        return this.commonMsgHandlerCls;
    }

    // Stores the class name through the statistic handler setter.
    public void setLianmaiHandlerClass(Class<?> pushMessageHandlerCls) {
        if (null != pushMessageHandlerCls) {
            setStatisticHandlerClassName(pushMessageHandlerCls.getName());
        }
    }

    public void setLianmaiHandlerClassName(String lianmaiHandlerCls) {
        if (!TextUtils.isEmpty(lianmaiHandlerCls)) {
            this.lianmaiHandlerCls = lianmaiHandlerCls;
            putString("PSLIANMAIHANDLERCLS", this.lianmaiHandlerCls);
        }
    }

    public String getChatMsgHandlerClassName() {
        return this.chatMsgHandlerCls;
    }

    public void setStatisticHandlerClassName(String statisticHandlerCls) {
        if (!TextUtils.isEmpty(statisticHandlerCls)) {
            this.statisticHandlerCls = statisticHandlerCls;
            putString("PSSTATISTICHANDLERCLS", this.statisticHandlerCls);
        }
    }

    /**
     * Never null: the value is loaded with a "" default, and its setter rejects null and empty
     * names.
     */
    public String getConnEventHandlerClassName() {
        return this.connEventHandlerCls;
    }

    public String getSendResultHandlerClassName() {
        return this.sendResultHandlerCls;
    }

    public String getLianmaiHandlerClassName() {
        return this.lianmaiHandlerCls;
    }

    public String getStatisticHandlerClassName() {
        return this.statisticHandlerCls;
    }

}
