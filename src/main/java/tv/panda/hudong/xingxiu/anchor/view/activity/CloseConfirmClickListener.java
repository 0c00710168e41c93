/*
 * Passes a dialog button click to RecordRoomActivity._lambda$close$6, with the dialog and the
 * which value unchanged.
 */
package tv.panda.hudong.xingxiu.anchor.view.activity;

import android.content.DialogInterface;

/**
 * 关闭对话框点击监听器.
 */
final class CloseConfirmClickListener implements DialogInterface.OnClickListener {
    private final RecordRoomActivity activity;

    private CloseConfirmClickListener(RecordRoomActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call returns a new listener. It holds a reference to the activity for as long as the
     * listener is reachable.
     */
    public static DialogInterface.OnClickListener create(RecordRoomActivity activity) {
        return new CloseConfirmClickListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity._lambda$close$6(dialog, which);
    }
}
