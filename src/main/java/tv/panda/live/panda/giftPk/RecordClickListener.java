/*
 * Holds one GiftPKRecord and passes it, with each clicked view, to GiftPKRecord.access$3400.
 */
package tv.panda.live.panda.giftPk;

import android.view.View;

final class RecordClickListener implements View.OnClickListener {
    private final GiftPKRecord record;

    private RecordClickListener(GiftPKRecord record) {
        this.record = record;
    }

    public static View.OnClickListener create(GiftPKRecord record) {
        return new RecordClickListener(record);
    }

    @Override
    public void onClick(View view) {
        GiftPKRecord.access$3400(record, view);
    }
}
