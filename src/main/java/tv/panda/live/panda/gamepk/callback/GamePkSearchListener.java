/*
 * Callbacks for a search for PK opponents: the result model, an error with its message, and the
 * outcome of inviting a user who was found.
 */
package tv.panda.live.panda.gamepk.callback;

import tv.panda.live.biz2.model.gamepk.GamePKSearchUserInfoModel;
import tv.panda.live.biz2.model.gamepk.GamePKUserInfo;

public interface GamePkSearchListener {

    void onSearchResult(boolean success, GamePKSearchUserInfoModel searchUserInfoModel, String msg);

    void onSearchError(boolean success, String msg);

    void onInviteResult(GamePKUserInfo gamePkUserInfo, boolean success, String msg);
}
