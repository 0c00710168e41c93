package tv.panda.live.panda.pk.callback;

import java.util.List;

import tv.panda.live.biz.bean.rtc.RtcUser;

/** Changes of the list of PK users. */
public interface PkUserListener {
    void onUsersLoaded(List<RtcUser> removeList);

    void onUserAdded(RtcUser pkUser);

    void onUserRemoved(RtcUser pkUser);

    void onUserUpdated(RtcUser pkUser);

    void onUserSelected(RtcUser pkUser);
}
