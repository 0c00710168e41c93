package tv.panda.live.panda.pk.callback;

import java.util.List;

import tv.panda.live.biz.bean.rtc.RtcUser;

/** Results of the PK requests that PkManager sends for the friend panel. */
public interface PkResultCallback {
    void onFlagResult(boolean success, String errMsg, boolean isApplyPk);

    void onFlagUserResult(boolean success, String errMsg, boolean isApplyPK, RtcUser rtcUser);

    void onStatus(boolean success, String errMsg);

    void onFailed(boolean success, String errMsg);

    void onUserResult(boolean success, String errMsg, RtcUser pkUser);

    void onResult(RtcUser requestUser, boolean success, String errMsg);

    void onUserFailed(RtcUser requestUser, boolean success, String errMsg);

    void onUserCancelled(RtcUser requestUser, boolean success, String errMsg);

    void onListResult(boolean success, List<RtcUser> searchResult, String msg);
}
