package com.pridatra.videoliveplatform.room;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.pridatra.videoliveplatform.activity.EntryActivity;
import com.pridatra.videoliveplatform.activity.SchemeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import appserver.AppServer;
import start.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** What the tests of the other room kinds share: a deep link followed as the system and the app follow it, screen after screen. */
public final class RoomLink {

    private RoomLink() {
    }

    /** Opens the link in SchemeActivity, then each activity the last one starts (EntryActivity, the room ...), and returns the last. */
    public static Activity follow(AppServer server, String link) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent next = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app, SchemeActivity.class);
        Activity last = null;
        for (int i = 0; next != null && i < 6; i++) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            last = Robolectric.buildActivity(type, next).setup().visible().get();
            StandInServer.settle(server);
            next = shadowOf(app).getNextStartedActivity();
            // EntryActivity asks for the room info on a worker thread: on a busy machine its request may come after a settle.
            for (int j = 0; next == null && last instanceof EntryActivity && !last.isFinishing() && j < 10; j++) {
                StandInServer.settle(server);
                next = shadowOf(app).getNextStartedActivity();
            }
        }
        return last;
    }
}
