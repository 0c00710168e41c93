/*
 * Answers the WKSetting stub calls from stored WKPrefs values and from the live Wukong connection
 * state. Both URL accessors use the slot WKPrefs names the connection event handler class name,
 * and both cookie accessors use its common message handler class name slot.
 */
package tv.panda.component.wk;

import android.content.Context;

import tv.panda.Wukong.WukongManager;
import tv.panda.component.WKSetting;
import tv.panda.util.FileLogger;

public class WKAgentBinder extends WKSetting.WKSettingStub {
    private Context context;
    public WKAgentBinder(Context context) {
        this.context = context;
    }

    @Override
    public String getWkServerUrl() {
        return WKPrefs.getInstance(context).getConnectionEventHandlerClassName();
    }

    @Override
    public void setWkServerUrl(String url) {
        // An empty or null url is ignored by WKPrefs, so the earlier value stays.
        WKPrefs.getInstance(context).setConnectionEventHandlerClassName(url);
    }

    @Override
    public String getWkCookie() {
        return WKPrefs.getInstance(context).getCommonMessageHandlerClassName();
    }

    @Override
    public void setWkCookie(String cookie) {
        FileLogger.logWithTime("PandaSocket", "WKAgentBinder.setCommonMessageHandlerClassName | " + cookie);
        WKPrefs.getInstance(context).setCommonMessageHandlerClassName(cookie);
    }

    @Override
    public boolean isWkEnabled() {
        // Reports whether the Wukong connection is up at this moment, not a stored flag.
        return WukongManager.getInstance().isConnected();
    }
}
