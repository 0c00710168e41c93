/*
 * Actions on a single RTC user entry: refuse, with or without a reason, cancel, connect and
 * disconnect.
 */
package tv.panda.live.panda.rtc.widgets;

import tv.panda.live.biz.bean.rtc.RtcUser;

public interface RtcUserActionListener {
    void onRefuse(RtcUser data);

    void onRefuseWithReason(RtcUser data, String reason);

    void onCancel(RtcUser data);

    void onDisconnect(RtcUser data);

    void onConnect(RtcUser data);
}
