/*
 * Returns the outcome of a PK setting: a success flag, a message and the setting data.
 */
package tv.panda.live.panda.gamepk.callback;

import tv.panda.live.biz2.model.gamepk.GamePKSettingModel;

public interface GamePkSettingListener {
    void settingResult(boolean success, String msg, GamePKSettingModel.Data settingModelData);
}
