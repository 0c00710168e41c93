/*
 * Implements the PSSetting.PSSettingStub methods by reading and writing handler class names and
 * the push-notify flag in the PSPreferences singleton. The getter that returns a stored value is
 * often not the one named like its setter. For example, setToken writes the push message handler
 * class and getDeviceId returns it. Only setServerUrl/getServerUrl, setUserId/getUserId and
 * setEnabled/isEnabled read back what their own counterpart writes.
 */
package tv.panda.component.ps;

import android.content.Context;

import tv.panda.util.FileLogger;
import tv.panda.component.PSSetting;

public class AgentBinder extends PSSetting.PSSettingStub {
    private Context context;

    public AgentBinder(Context context) {
        this.context = context;
    }

    @Override
    public String getServerUrl() {
        return PSPreferences.getInstance(context).getConnEventHandlerClassName();
    }

    @Override
    public void setServerUrl(String connEventHandlerCls) {
        // PSPreferences ignores empty or null names here, so the stored value then stays
        // unchanged.
        PSPreferences.getInstance(context).setConnEventHandlerClassName(connEventHandlerCls);
    }

    @Override
    public void setEnabled(boolean bEnable) {
        FileLogger.logWithTime("PandaSocket", "PSAgentBinder.setEnablePushNotify | bEnable:" + bEnable);
        // Persisted at once; getInstance ignores this context if the singleton already exists.
        PSPreferences.getInstance(context).setEnablePushNotify(bEnable);
    }

    @Override
    public String getUserId() {
        return PSPreferences.getInstance(context).getSendResultHandlerClassName();
    }

    @Override
    public void setUserId(String sendResultHandlerCls) {
        PSPreferences.getInstance(context).setSendResultHandlerClassName(sendResultHandlerCls);
    }

    @Override
    public void setToken(String pushMessageHandlerCls) {
        FileLogger.logWithTime("PandaSocket", "PSAgentBinder.setPushMessageHandlerClassName | " +
                pushMessageHandlerCls);
        // Read back by getDeviceId. Empty or null is stored as given, unlike most other setters.
        PSPreferences.getInstance(context).setPushMessageHandlerClassName(pushMessageHandlerCls);
    }

    @Override
    public boolean isEnabled() {
        return PSPreferences.getInstance(context).isEnablePushNotify();
    }

    @Override
    public String getDeviceId() {
        return PSPreferences.getInstance(context).getPushMessageHandlerClassName();
    }

    @Override
    public void setDeviceId(String notifyClickHandlerCls) {
        FileLogger.logWithTime("PandaSocket", "PSAgentBinder.setNotifyClickHandlerClassName | " +
                notifyClickHandlerCls);
        // Read back by getCookie; stored without an empty-name check.
        PSPreferences.getInstance(context).setNotifyClickHandlerClassName(notifyClickHandlerCls);
    }

    @Override
    public String getCookie() {
        return PSPreferences.getInstance(context).getNotifyClickHandlerClassName();
    }

    @Override
    public void setCookie(String commonMsgHandlerCls) {
        // Read back by getRoomId; stored without an empty-name check.
        PSPreferences.getInstance(context).setCommonMsgHandlerClassName(commonMsgHandlerCls);
    }

    @Override
    public String getRoomId() {
        return PSPreferences.getInstance(context).getCommonMsgHandlerClassName();
    }

    @Override
    public void setRoomId(String chatMsgHandlerCls) {
        // Read back by getAccount; empty or null names are ignored.
        PSPreferences.getInstance(context).setChatMsgHandlerClassName(chatMsgHandlerCls);
    }

    @Override
    public String getAccount() {
        return PSPreferences.getInstance(context).getChatMsgHandlerClassName();
    }

    @Override
    public void setAccount(String lianmaiHandlerCls) {
        // Read back by getNickname; empty or null names are ignored.
        PSPreferences.getInstance(context).setLianmaiHandlerClassName(lianmaiHandlerCls);
    }

    @Override
    public String getNickname() {
        return PSPreferences.getInstance(context).getLianmaiHandlerClassName();
    }

    @Override
    public void setNickname(String statisticHandlerCls) {
        // Read back by getLanguage; empty or null names are ignored.
        PSPreferences.getInstance(context).setStatisticHandlerClassName(statisticHandlerCls);
    }

    @Override
    public String getLanguage() {
        return PSPreferences.getInstance(context).getStatisticHandlerClassName();
    }
}
