package com.pridatra.videoliveplatform.room.view.player.internal;

import android.view.View;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.LiveRoomActivity;
import com.pridatra.videoliveplatform.room.LiveRoomStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import appserver.AppServer;
import start.StandInServer;

import static org.junit.Assert.assertEquals;

/** The full screen's line button names the quality picked in the line dialog. */
@RunWith(RobolectricTestRunner.class)
public class FullscreenControlLayoutTest {

    private AppServer server;

    @After
    public void stop() throws Exception {
        StandInServer.stop(server);
    }

    @Test
    public void theLineButtonNamesThePickedQuality() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
        LiveRoomActivity room = LiveRoomStart.open(server);
        View decor = room.getWindow().getDecorView();
        decor.findViewById(R.id.btn_non_wifi_continue).performClick();
        decor.findViewById(R.id.iv_player_enlarge).performClick();
        StandInServer.settle(server);
        TextView line = (TextView) decor.findViewById(R.id.button_full_control_src_select);
        int[] buttons = {R.id.btn_chaoqing, R.id.btn_puqing, R.id.btn_gaoqing};
        for (int id : buttons) {
            line.performClick();
            StandInServer.settle(server);
            TextView quality = (TextView) ShadowDialog.getLatestDialog().findViewById(id);
            quality.performClick();
            StandInServer.settle(server);
            assertEquals(quality.getText().toString(), line.getText().toString());
        }
    }

    /** A hint that the room gives (showRoomNotice) stands in the full screen's input. */
    @Test
    public void theInputShowsTheGivenHint() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
        LiveRoomActivity room = LiveRoomStart.open(server);
        View decor = room.getWindow().getDecorView();
        decor.findViewById(R.id.btn_non_wifi_continue).performClick();
        decor.findViewById(R.id.iv_player_enlarge).performClick();
        StandInServer.settle(server);
        FullscreenControlLayout control = (FullscreenControlLayout) decor.findViewById(R.id.layout_fullscreen_control);
        control.setInputHint("Be kind in chat");
        TextView input = (TextView) control.findViewById(R.id.textview_full_control_text_msg);
        assertEquals("Be kind in chat", String.valueOf(input.getHint()));
    }
}
