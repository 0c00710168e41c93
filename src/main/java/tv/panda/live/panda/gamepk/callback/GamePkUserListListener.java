/*
 * Receives the whole updated PK user list when it changes, or notice that it was cleared.
 */
package tv.panda.live.panda.gamepk.callback;

import java.util.List;

import tv.panda.live.biz2.model.gamepk.GamePKUserInfo;

public interface GamePkUserListListener {
    void onListChanged(List<GamePKUserInfo> gamePKUserInfoList);

    void onListCleared();
}
