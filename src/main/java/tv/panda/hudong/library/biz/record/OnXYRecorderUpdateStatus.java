/*
 * Extends the recorder status callbacks with a notification for a recorder shift.
 */
package tv.panda.hudong.library.biz.record;

import tv.panda.livesdk.recorder.IMediaRecorder;

public interface OnXYRecorderUpdateStatus extends IMediaRecorder.OnRecorderUpdateStatus {
    void onRecorderShift();
}
