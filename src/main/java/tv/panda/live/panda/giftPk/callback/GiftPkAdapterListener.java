package tv.panda.live.panda.giftPk.callback;

import tv.panda.live.biz.bean.rtc.RtcUser;

/** The buttons of a gift-PK request row. */
public interface GiftPkAdapterListener {
    void onApply(RtcUser user);

    void onCancel(RtcUser user);

    void onAgree(RtcUser user);

    void onRefuse(RtcUser user);
}
