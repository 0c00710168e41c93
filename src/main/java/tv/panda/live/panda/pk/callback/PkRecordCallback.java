package tv.panda.live.panda.pk.callback;

import tv.panda.live.biz.bean.rtc.RtcUser;
import tv.panda.live.biz.pk.PkBiz.PkRecordInfo;
import tv.panda.live.biz.pk.PkBiz.PkRecordInfo.Item;

/** The PK record list: its load, and accepting or refusing one of its requests. */
public interface PkRecordCallback {
    void onRecordResult(boolean success, String errMsg, PkRecordInfo data);

    void onRecordItem(RtcUser from, Item info);

    void onRecordItemRemoved(RtcUser from, Item bean);

    void onRecordItemResult(boolean success, String msg, Item bean);

    void onRecordItemFailed(boolean success, String msg, Item data);
}
