/*
 * Reports the outcome of a PK application and of the connection that follows, each with a success
 * flag and a message.
 */
package tv.panda.live.panda.gamepk.callback;

import tv.panda.live.biz2.model.gamepk.GamePKUserInfo;

public interface GamePkConnectListener {

    void onApplyResult(GamePKUserInfo gamePkUserInfo, boolean success, String msg);

    void onConnectResult(GamePKUserInfo gamePkUserInfo, boolean success, String msg);
}
