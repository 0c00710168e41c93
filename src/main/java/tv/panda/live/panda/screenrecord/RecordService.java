package tv.panda.live.panda.screenrecord;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.greenrobot.eventbus.EventBus;

import tv.panda.live.log.Logger;
import tv.panda.live.panda.model.FlagSet;

/**
 * The screen-record service that ScreenRecordManager binds: it keeps the push address and the record, privacy
 * and mute states. The screen capture, its encoder and the push are a device: they are not driven here.
 * PandaScreenService adds the room's pushes, danmu and float view on top.
 */
public class RecordService extends Service {
    private static final String TAG = "RecordService";

    private final RecordBinder binder = new RecordBinder(this);
    protected String streamUrl = "";
    protected boolean recording;
    protected boolean privacyMode;
    protected boolean muted;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        stopRecord();
        super.onDestroy();
    }

    /** Records to url; the record's start is announced as FlagSet(true) (the prepare screen then opens the live screen). */
    void startRecord(Activity activity, String url) {
        streamUrl = url;
        recording = true;
        Logger.i(TAG, "startRecord " + url);
        EventBus.getDefault().post(new FlagSet(true));
    }

    void stopRecord() {
        recording = false;
    }

    void setPrivacyMode(boolean privacy) {
        privacyMode = privacy;
    }

    void setMute(boolean mute) {
        muted = mute;
    }
}
