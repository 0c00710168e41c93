package tv.panda.live.panda.screenrecord;

import android.app.Activity;
import android.os.Binder;

/** The handle that ScreenRecordManager gets when it binds the record service. */
public class RecordBinder extends Binder {
    private final RecordService service;

    public RecordBinder(RecordService service) {
        this.service = service;
    }

    public void startRecord(Activity activity, String url) {
        service.startRecord(activity, url);
    }

    public void stop() {
        service.stopRecord();
    }

    public void setPrivacyMode(boolean privacy) {
        service.setPrivacyMode(privacy);
    }

    public void setMute(boolean mute) {
        service.setMute(mute);
    }
}
