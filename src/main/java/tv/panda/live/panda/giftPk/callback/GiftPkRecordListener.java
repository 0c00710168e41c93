package tv.panda.live.panda.giftPk.callback;

import tv.panda.live.biz.bean.rtc.RtcUser;
import tv.panda.live.biz2.model.giftpk.GiftPkRecordModel;

/** The gift-PK record list: its load, and answering or cancelling one of its requests. */
public interface GiftPkRecordListener {
    void onRecordList(boolean success, String msg, GiftPkRecordModel result);

    void onRecordUser(RtcUser pkUser, GiftPkRecordModel.Item item);

    void onRecordUserCancel(RtcUser pkUser, GiftPkRecordModel.Item item);

    void onRecordItem(boolean success, String msg, GiftPkRecordModel.Item item);

    void onRecordItemCancel(boolean success, String msg, GiftPkRecordModel.Item item);
}
