package tv.panda.live.panda.pk.callback;

import tv.panda.live.biz2.model.Pk.PkStateModel;

/** PK state and panel changes that PkManager reports to the stream. */
public interface PkStateCallback {
    void onStateDone(boolean isRandom, String errorMsg);

    void onStateError(boolean isSucc, String errorMsg);

    void onStateChanged2(boolean isSucc, String errorMsg);

    void onStateModel(boolean isSucc, String errorMsg, PkStateModel pkStateModel);
}
