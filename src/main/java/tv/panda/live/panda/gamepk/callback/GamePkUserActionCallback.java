/*
 * Three user actions on a PK row, start, cancel and refuse, each passed the row's GamePKUserInfo.
 */
package tv.panda.live.panda.gamepk.callback;

import tv.panda.live.biz2.model.gamepk.GamePKUserInfo;

public interface GamePkUserActionCallback {

    void onStartPk(GamePKUserInfo gamePkUserInfo);

    void onCancelPk(GamePKUserInfo gamePkUserInfo);

    void onRefusePk(GamePKUserInfo gamePkUserInfo);
}
