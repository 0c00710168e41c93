package tv.panda.update.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started with the app (AppInitializer): a sticky service that keeps the process alive, so that
 * an update download that UpdateManager runs in the background is not cut off with the last
 * activity.
 */
public class LiveService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
