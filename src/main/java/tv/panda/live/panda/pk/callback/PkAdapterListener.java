package tv.panda.live.panda.pk.callback;

import tv.panda.live.biz.bean.rtc.RtcUser;

/** The buttons of a PK request row. */
public interface PkAdapterListener {
    void onPkApply(RtcUser pkUser);

    void cancelPk(RtcUser pkUser);

    void agreePk(RtcUser pkUser);

    void refusePk(RtcUser pkUser);
}
