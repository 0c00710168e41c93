package tv.panda.hudong.xingyan.liveroom.fragment;

import android.app.Activity;

import com.pridatra.videoliveplatform.activity.LiveRoomActivity;
import com.pridatra.videoliveplatform.room.RoomLink;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import appserver.AppServer;
import start.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The xingyan room (style 301): its link opens the room through EntryActivity, with the host and the star value the server gives. */
@RunWith(RobolectricTestRunner.class)
public class XYLiveRoomFragmentTest {

    private AppServer server;

    @After
    public void stop() {
        StandInServer.stop(server);
    }

    @Test
    public void aXingyanLinkOpensTheRoomWithItsHostFromTheServer() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
        Activity room = RoomLink.follow(server, "xingyan://openroom/8001");
        assertEquals(LiveRoomActivity.class, room.getClass());
        assertEquals("301", room.getIntent().getStringExtra("style_type"));
        List<String> texts = StandInServer.texts(room.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Lily"));
        // 56000 stars, shown in units of ten thousand
        assertTrue(texts.toString(), texts.contains("Live room host star val: 5.60万"));
        assertTrue(texts.toString(), texts.contains("Live room id: 8001"));
    }
}
