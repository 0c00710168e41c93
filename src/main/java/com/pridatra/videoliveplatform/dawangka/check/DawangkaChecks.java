/*
 * Static helpers: one decides whether to warn about mobile data use, and the other whether a room
 * offers stream number 14.
 */
package com.pridatra.videoliveplatform.dawangka.check;

import android.content.Context;
import android.text.TextUtils;

import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.config.DawangkaKeys;
import com.pridatra.videoliveplatform.dataplan.DataPlanManager;
import com.pridatra.videoliveplatform.model.room.VideoInfo;

import java.util.ArrayList;

import tv.panda.utils.NetworkUtil;
import tv.panda.utils.PreferenceUtils2;

public class DawangkaChecks {

    public static boolean shouldWarnMobileData(Context context) {
        boolean should = false;
        try {
            final boolean isWifiNetwork = NetworkUtil.isWifi(context);
            // True only off Wi-Fi, with the Dawangka config enabled, a stored status of true, and
            // data-plan traffic not enabled; an exception returns false.
            should = !isWifiNetwork && ConfigManager.isDawangkaEnabled() &&
                    PreferenceUtils2.getDefaultBoolean(context, DawangkaKeys.statusKey, false) &&
                    !DataPlanManager.isTrafficEnabled();
            return should;
        } catch (Exception e) {
            return should;
        }

    }

    public static boolean hasStreamNum14(VideoInfo roomInfo) {
        boolean has14 = true;

        // Checks the current plFlag first, then each entry of plFlagList in order; a null roomInfo
        // or a null list throws NullPointerException.
        String currentPlFlag = roomInfo.plFlag;
        String flagStream = roomInfo.getStreamNum(currentPlFlag);

        if (!TextUtils.isEmpty(flagStream) && "14".equals(flagStream)) {
            return has14;
        }

        ArrayList<String> plFlagList = roomInfo.plFlagList;
        for (String plFlag : plFlagList) {
            flagStream = roomInfo.getStreamNum(plFlag);
            if (!TextUtils.isEmpty(flagStream) && "14".equals(flagStream)) {
                return has14;
            }
        }

        return false;
    }

}
