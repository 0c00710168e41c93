package tv.panda.live.panda.giftPk.callback;

import java.util.List;

import tv.panda.live.biz.bean.rtc.RtcUser;

/** Results of the gift-PK requests that GiftPkManager sends for the friend page. */
public interface GiftPkViewCallback {
    void onFlagResult(boolean success, String errMsg, boolean isApplyPk);

    void onFlagUserResult(boolean success, String errMsg, boolean isApplyPK, RtcUser rtcUser);

    void onError(boolean success, String errMsg);

    void onCancelResult(boolean success, String errMsg);

    void onUserUpdate(boolean success, String errMsg, RtcUser pkUser);

    void onUserResult(RtcUser requestUser, boolean success, String errMsg);

    void onUserCancel(RtcUser requestUser, boolean success, String errMsg);

    void onUserClose(RtcUser requestUser, boolean success, String errMsg);

    void onListResult(boolean success, List<RtcUser> searchResult, String msg);
}
