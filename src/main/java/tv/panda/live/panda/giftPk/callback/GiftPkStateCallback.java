package tv.panda.live.panda.giftPk.callback;

import tv.panda.live.biz2.model.giftpk.GiftPkStateModel;

/** Gift-PK state that GiftPkManager reports to the stream. */
public interface GiftPkStateCallback {
    void onResult(boolean isRandom, String errMsg);

    void onStateResult(boolean isSucc, String errMsg, GiftPkStateModel pkStateModel);
}
