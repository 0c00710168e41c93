package tv.panda.hudong.xingyan.liveroom.fragment;

import android.app.Activity;

import com.pridatra.videoliveplatform.activity.LiveRoomActivity;
import com.pridatra.videoliveplatform.room.RoomLink;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.Socket;
import java.util.List;

import appserver.AppServer;
import start.PacketServer;
import start.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The xingyan room (style 301): its link opens the room through EntryActivity, with the host and the star value the server gives, and its socket's messages. */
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

    /** Job 65: the room finds its socket server through the dispatch answer; the chat and gifts it sends show in the room's chat. */
    @Test
    public void theRoomsSocketBringsItsChatAndGifts() throws Exception {
        PacketServer ps = new PacketServer();
        server = StandInServer.start("stubs/appserver/data.json", ps.dispatchAnswer());
        try {
            Activity room = RoomLink.follow(server, "xingyan://openroom/8001");
            Socket socket = ps.awaitPandaSocket();
            StandInServer.settle(server);
            PacketServer.send(socket, PacketServer.psPacket(2001, "{\"type\":\"chat\",\"to\":\"8001\",\"from\":{\"rid\":\"5\","
                    + "\"nick\":\"Mia\"},\"data\":{\"text\":\"Lovely song\"}}"));
            PacketServer.send(socket, PacketServer.psPacket(2001, "{\"type\":\"gift\",\"to\":\"8001\",\"from\":{\"rid\":\"6\","
                    + "\"nick\":\"Leo\"},\"data\":{\"gift_id\":\"g1\",\"gift_name\":\"Rose\",\"count\":3}}"));
            // a gift to another room is not this room's
            PacketServer.send(socket, PacketServer.psPacket(2001, "{\"type\":\"gift\",\"to\":\"9009\",\"from\":{\"rid\":\"7\","
                    + "\"nick\":\"Zed\"},\"data\":{\"gift_id\":\"g1\",\"gift_name\":\"Rose\",\"count\":9}}"));
            StandInServer.settle(server);
            List<String> texts = StandInServer.texts(room.getWindow().getDecorView());
            assertTrue(texts.toString(), texts.contains("Mia：Lovely song"));
            assertTrue(texts.toString(), texts.contains("Leo 送了3个Rose "));
            assertFalse(texts.toString(), texts.toString().contains("Zed"));
        } finally {
            ps.stop();
        }
    }
}
