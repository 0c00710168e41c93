package com.pridatra.videoliveplatform.room.view.player.internal;

import android.view.View;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.LiveRoomActivity;
import com.pridatra.videoliveplatform.dialog.MobileNetAlertDialog;
import com.pridatra.videoliveplatform.room.LiveRoomStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;
import start.StandInServer;
import tv.danmaku.ijk.media.player.widget.media.IjkVideoView;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The mobile-data guard: on a mobile network the room's stream waits behind the prompt, and plays once the user goes on. */
@RunWith(RobolectricTestRunner.class)
public class NonWifiPromptLayoutTest {

    private AppServer server;

    @After
    public void stop() throws Exception {
        StandInServer.stop(server);
    }

    @Test
    public void theStreamPlaysOnceTheUserGoesOnOverMobileData() throws Exception {
        // A new process: the choice to go on over mobile data lasts for the process, and an earlier test made it.
        MobileNetAlertDialog.soundOnlyAllowed = true;
        server = StandInServer.start("stubs/appserver/data.json");
        LiveRoomStart.signIn();
        LiveRoomActivity room = LiveRoomStart.open(server);
        View decor = room.getWindow().getDecorView();
        View prompt = decor.findViewById(R.id.non_wifi_parent_view);
        IjkVideoView video = (IjkVideoView) decor.findViewById(R.id.video_view);
        assertTrue(prompt.isShown());
        assertTrue(StandInServer.texts(prompt).contains("Dialog title use mobile net"));
        assertFalse(video.isPlaying());

        decor.findViewById(R.id.btn_non_wifi_continue).performClick();
        StandInServer.settle(server);
        assertFalse(prompt.isShown());
        assertTrue(video.isPlaying());
    }
}
