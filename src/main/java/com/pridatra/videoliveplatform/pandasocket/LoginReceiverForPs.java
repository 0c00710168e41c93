/*
 * Forwards login and logout broadcasts to both PSAgent and WukongAgent. On login it builds a
 * cookie header from the account service's cookies, sends it with the user's rid, and then sends
 * the wake-up broadcast. On logout it sends only the logout calls. Any other action does nothing.
 */
package com.pridatra.videoliveplatform.pandasocket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tv.panda.account.base.CookieUtils;
import tv.panda.component.PSAgent;
import tv.panda.component.WukongAgent;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

/**
 *
 * 监测登陆状态的接收器
 * 当登陆状态改变时，通知PandaSocket
 */
public class LoginReceiverForPs extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The cast assumes the application context is an AppServices; any other type throws
        // ClassCastException.
        AppServices app = (AppServices)context.getApplicationContext();
        if ("com.pridatra.videoliveplatform.action.LOGIN".equals(action)) {
            PlayerService accountService = app.getAccountService();
            String cookie = CookieUtils.buildCookieHeader(accountService.getCookies());
            // The rid is sent as its string form, for example 42 becomes "42".
            String rid = String.valueOf(accountService.getUserInfo().rid);
            PSAgent.getInstance(context).sendUserLogin(rid, cookie);
            WukongAgent.getInstance(context).sendUserLogin(rid, cookie);
            // 唤醒wk
            WukongAgent.getInstance(context).sendWakeUpBroadcast();
        } else if ("com.pridatra.videoliveplatform.action.LOGOUT".equals(action)) {
            PSAgent.getInstance(context).sendUserLogout();
            WukongAgent.getInstance(context).sendUserLogout();
        }

    }
}
