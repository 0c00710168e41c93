package com.pridatra.videoliveplatform.room.view.extend.hostInfo;

import android.view.View;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.LiveRoomActivity;
import com.pridatra.videoliveplatform.room.LiveRoomStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;
import start.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Following the host: the host tab's follow button asks the server, and the host's fan count grows by the new fan. */
@RunWith(RobolectricTestRunner.class)
public class HostInfoLayoutTest {

    private AppServer server;

    @After
    public void stop() throws Exception {
        StandInServer.stop(server);
    }

    @Test
    public void theFollowButtonFollowsTheRoomAndCountsTheFan() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
        LiveRoomStart.signIn();
        LiveRoomActivity room = LiveRoomStart.open(server);
        assertTrue(LiveRoomStart.requested(server, "/ajax_has_followed", "roomid", "10001"));
        View decor = room.getWindow().getDecorView();
        TextView fans = (TextView) decor.findViewById(R.id.txt_host_people);
        assertEquals("0", fans.getText().toString());
        assertEquals("10001 (room number)", ((TextView) decor.findViewById(R.id.txt_host_room_id)).getText().toString());

        View follow = decor.findViewById(R.id.follow_img);
        assertTrue(follow.getHeight() > 8);
        follow.performClick();
        StandInServer.settle(server);
        assertTrue(LiveRoomStart.requested(server, "/ajax_follow", "roomid", "10001"));
        assertEquals("1", fans.getText().toString());
    }
}
