package com.pridatra.videoliveplatform.freeplay;

import android.content.Context;

import org.json.JSONObject;

import tv.panda.account.avatar.login.AccountPrefs;

/**
 * Takes the free data-plan state from the server config ("freeplay": {"status": 1} while the
 * carrier's free plan is active); an absent section turns it off.
 */
public class FreePlayTipManager {

    public static void updateFromJson(Context context, JSONObject jsonConf, String confMd5) {
        JSONObject freePlay = jsonConf.optJSONObject("freeplay");
        AccountPrefs.setFreePlayActive(freePlay != null && freePlay.optInt("status", 0) == 1);
    }
}
