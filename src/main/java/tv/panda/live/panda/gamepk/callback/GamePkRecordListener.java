/*
 * Receives a loaded PK record model, or notice that the record was cleared.
 */
package tv.panda.live.panda.gamepk.callback;

import tv.panda.live.biz2.model.gamepk.GamePKRecordModel;

public interface GamePkRecordListener {

    void onRecordLoaded(GamePKRecordModel gamePKRecordModel);

    void onRecordCleared();
}
