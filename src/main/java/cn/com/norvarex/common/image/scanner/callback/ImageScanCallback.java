/*
 * Receives image scan results: a loaded cursor, or a reset notice.
 */
package cn.com.norvarex.common.image.scanner.callback;

import android.database.Cursor;

public interface ImageScanCallback {
    void onReset();

    void onCursorLoaded(Cursor cursor);
}
