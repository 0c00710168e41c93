package com.pridatra.videoliveplatform.service;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.LiveRoomActivity;
import com.pridatra.videoliveplatform.room.LiveRoomStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import appserver.AppServer;
import start.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Leaving a room that plays keeps its stream in a floating mini player, whose full-screen button goes back to the room. */
@RunWith(RobolectricTestRunner.class)
public class MiniVideoServiceTest {

    private AppServer server;

    @After
    public void stop() throws Exception {
        StandInServer.stop(server);
    }

    @Test
    public void theRoomKeepsPlayingInTheMiniPlayer() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
        LiveRoomStart.signIn();
        LiveRoomActivity room = LiveRoomStart.open(server);
        room.getWindow().getDecorView().findViewById(R.id.btn_non_wifi_continue).performClick();
        StandInServer.settle(server);
        // the user has let the app draw over others; each back closes an open panel (the timed task, the prize draws) first
        ShadowSettings.setCanDrawOverlays(true);
        for (int i = 0; i < 5 && !room.isFinishing(); i++) {
            room.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            room.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        assertTrue(room.isFinishing());

        Application app = RuntimeEnvironment.getApplication();
        Intent mini = null;
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (MiniVideoService.class.getName().equals(started.getComponent().getClassName())) {
                mini = started;
            }
        }
        assertNotNull(mini);
        PandaMiniVideoInfo info = (PandaMiniVideoInfo) mini.getSerializableExtra("key_panda_mini_video_info");
        assertEquals("http://pl3.live.example/live_panda/ck10001.flv?sign=s10001&time=1765770000", info.videoPath);

        Robolectric.buildService(MiniVideoService.class, mini).create().startCommand(0, 1);
        StandInServer.settle(server);
        MiniVideoView window = null;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view instanceof MiniVideoView) {
                window = (MiniVideoView) view;
            }
        }
        assertNotNull(window);
        // the mini player lies on the screen, in its corner
        int[] at = new int[2];
        window.getLocationOnScreen(at);
        DisplayMetrics screen = app.getResources().getDisplayMetrics();
        assertTrue(at[0] + window.getWidth() <= screen.widthPixels && at[1] + window.getHeight() <= screen.heightPixels);
        window.findViewById(R.id.full).performClick();
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("10001", back.getStringExtra("idRoom"));
    }
}
