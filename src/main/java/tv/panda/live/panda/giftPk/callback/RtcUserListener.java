package tv.panda.live.panda.giftPk.callback;

import java.util.List;

import tv.panda.live.biz.bean.rtc.RtcUser;

/** Changes of the gift-PK friend page's users, told to the stream. */
public interface RtcUserListener {
    void onUserAdded(RtcUser pkUser);

    void onUserRemoved(RtcUser pkUser);

    void onUserUpdated(RtcUser pkUser);

    void onUsersChanged(List<RtcUser> removeList);
}
