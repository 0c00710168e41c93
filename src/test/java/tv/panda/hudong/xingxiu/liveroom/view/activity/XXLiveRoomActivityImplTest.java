package tv.panda.hudong.xingxiu.liveroom.view.activity;

import android.app.Activity;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.LiveRoomActivity;
import com.pridatra.videoliveplatform.room.RoomLink;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.Socket;
import java.util.Arrays;
import java.util.List;

import appserver.AppServer;
import start.PacketServer;
import start.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The xingxiu room (style 303): a xingyan link to a room whose server info says xtype 1 opens the xingxiu room with its host and tabs. */
@RunWith(RobolectricTestRunner.class)
public class XXLiveRoomActivityImplTest {

    private AppServer server;

    @After
    public void stop() {
        StandInServer.stop(server);
    }

    @Test
    public void aXingyanLinkToAXingxiuRoomOpensItWithTheServersInfo() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
        Activity room = RoomLink.follow(server, "xingyan://openroom/8003");
        assertEquals(LiveRoomActivity.class, room.getClass());
        assertEquals("303", room.getIntent().getStringExtra("style_type"));
        List<String> texts = StandInServer.texts(room.getWindow().getDecorView());
        // the tabs the server's tab list names, in its order, the chat tab's page below them
        assertEquals(texts.toString(), 0, texts.indexOf("Chat"));
        assertEquals(texts.toString(), 1, texts.indexOf("Host"));
        assertEquals(texts.toString(), 2, texts.indexOf("Fans"));
        assertTrue(room.findViewById(R.id.chat_msg_layout).isShown());
    }

    /** Job 68: the room's socket (found through the dispatch answer) brings the room's chat into its chat tab. */
    @Test
    public void theRoomsSocketBringsItsChat() throws Exception {
        PacketServer ps = new PacketServer();
        server = StandInServer.start("stubs/appserver/data.json", ps.dispatchAnswer());
        try {
            Activity room = RoomLink.follow(server, "xingyan://openroom/8003");
            Socket socket = ps.awaitPandaSocket();
            StandInServer.settle(server);
            PacketServer.send(socket, PacketServer.psPacket(2001, "{\"type\":\"chat\",\"to\":\"8003\",\"from\":{\"rid\":\"5\","
                    + "\"nick\":\"Mia\"},\"data\":{\"text\":\"Great moves\"}}"));
            StandInServer.settle(server);
            List<String> texts = StandInServer.texts(room.findViewById(R.id.chat_msg_layout));
            // the nick and the text, joined by the code's separator (an empty literal: README)
            assertEquals(texts.toString(), Arrays.asList("MiaGreat moves"), texts);
        } finally {
            ps.stop();
        }
    }
}
