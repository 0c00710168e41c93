/*
 * Reads a JSON reply's errno field and reacts to the known error codes.
 */
package com.pridatra.videoliveplatform.util;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.event.MessageEvent2;

public class ResultChecker {
    /**
     * Returns true only for errno 0. Code 200 logs the account out when an app is given and posts
     * a start-login event; 210 posts the unbound-mobile event carrying errmsg. Unparsable text or
     * a missing errno throws inside the try, is logged when an app is given, and yields false.
     */
    public static boolean checkResult(AppServices pandaApp, String strResult) {
        boolean result = false;
        try {
            JSONObject jsonroot = new JSONObject(strResult);
            int errno = jsonroot.getInt("errno");
            String errmsg = jsonroot.optString("errmsg");
            if (0 == errno) {
                result = true;
            } else if (200 == errno) {
                if (pandaApp != null) {
                    pandaApp.getAccountService().logout();
                }
                EventBus.getDefault().post(new MessageEvent2("MAS_START_LOGIN_UI", ""));
            } else if (210 == errno) {
                EventBus.getDefault().post(new MessageEvent2("MSG_MOBILE_NOT_BIND_ERR", errmsg));
            }
        } catch (Exception e) {
            if (pandaApp != null) {
                pandaApp.getLogService().error("CheckResultErrorUtils", e.toString());
            }
        }
        return result;
    }
}
