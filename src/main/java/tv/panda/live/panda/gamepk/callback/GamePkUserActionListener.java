/*
 * Receives the start, cancel and refuse actions from GamePkRequestAdapter's row buttons, each with
 * that row's GamePKUserInfo.
 */
package tv.panda.live.panda.gamepk.callback;

import tv.panda.live.biz2.model.gamepk.GamePKUserInfo;

public interface GamePkUserActionListener {

    void onStartPk(GamePKUserInfo gamePkUserInfo);

    void onCancelPk(GamePKUserInfo gamePkUserInfo);

    void onRefusePk(GamePKUserInfo gamePkUserInfo);
}
