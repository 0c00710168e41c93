/*
 * Delivers the outcome of a PK info fetch: a success flag, a message and the model.
 */
package tv.panda.live.panda.gamepk.callback;

import tv.panda.live.biz2.model.gamepk.GamePKInfoModel;

public interface GamePkInfoListener {
    void onInfoResult(boolean success, String msg, GamePKInfoModel gamePKInfoModel);
}
