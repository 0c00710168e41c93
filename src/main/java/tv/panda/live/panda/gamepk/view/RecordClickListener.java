/*
 * Forwards each click to GamePKRecord.handleClick with the record given to create; the constructor
 * is private, so create is the only way to build one.
 */
package tv.panda.live.panda.gamepk.view;

import android.view.View;

final class RecordClickListener implements View.OnClickListener {
    private final GamePKRecord record;

    private RecordClickListener(GamePKRecord record) {
        this.record = record;
    }

    public static View.OnClickListener create(GamePKRecord record) {
        return new RecordClickListener(record);
    }

    @Override
    public void onClick(View v) {
        GamePKRecord.handleClick(record, v);
    }
}
