/*
 * Delivers a PK result with a success flag, a message and a GamePkModel.
 */
package tv.panda.live.panda.gamepk.callback;

import tv.panda.live.biz2.model.gamepk.GamePkModel;

public interface GamePkResultListener {
    void onGamePkResult(boolean success, String msg,GamePkModel gamePkModel);
}
