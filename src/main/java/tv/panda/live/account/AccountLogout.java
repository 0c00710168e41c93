package tv.panda.live.account;

import android.content.Context;

import tv.panda.live.net.impl2.NetClient;
import tv.panda.session.AppSession;
import tv.panda.stream.LiveStreamManager;

/**
 * Signs the anchor out of their own account (the anchor login, not the viewer app's): the stored
 * cookies, the stream state and the session go.
 */
public class AccountLogout {

    public static void logout(Context context) {
        NetClient.getInstance().clearCookies(context);
        LiveStreamManager.getInstance().clearState();
        AppSession.getInstance().clear();
    }
}
