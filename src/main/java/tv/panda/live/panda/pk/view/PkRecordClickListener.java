/*
 * Wraps a PKRecord as a View.OnClickListener, created only via the static factory, passing every
 * click straight to the record's onClick.
 */
package tv.panda.live.panda.pk.view;

import android.view.View;

final class PkRecordClickListener implements View.OnClickListener {
    private final PKRecord record;

    private PkRecordClickListener(PKRecord record) {
        this.record = record;
    }

    public static View.OnClickListener create(PKRecord record) {
        return new PkRecordClickListener(record);
    }

    @Override
    public void onClick(View view) {
        record.onClick(view);
    }
}
