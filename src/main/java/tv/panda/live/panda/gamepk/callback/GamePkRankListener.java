/*
 * Receives a loaded PK rank model, or notice that the rank was cleared.
 */
package tv.panda.live.panda.gamepk.callback;

import tv.panda.live.biz2.model.gamepk.GamePKRankModel;

public interface GamePkRankListener {

    void onRankLoaded(GamePKRankModel gamePKRankModel);

    void onRankCleared();
}
