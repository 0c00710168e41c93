package tv.panda.hudong.xingyan.liveroom.fragment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.LiveRoomActivity;
import com.pridatra.videoliveplatform.room.LiveRoomStart;
import com.pridatra.videoliveplatform.room.RoomLink;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import appserver.AppServer;
import appserver.PacketServer;
import start.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The xingyan room (style 301): its link opens the room through EntryActivity, with the host and the star value the server gives, and its socket's messages, and a viewer's danmu and gift. */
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

    /**
     * Job 65: the room finds the PandaSocket stand-in through the dispatch answer; the chat and gift that the data file
     * lists for the room show in the room's chat.
     */
    @Test
    public void theRoomsSocketBringsItsChatAndGifts() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
        PacketServer ps = (PacketServer) server.attached("ps");
        Activity room = RoomLink.follow(server, "xingyan://openroom/8001");
        assertTrue(ps.await("room:8001"));
        // a gift to another room is not this room's
        ps.send("room:8001", 2001, "{\"type\":\"gift\",\"to\":\"9009\",\"from\":{\"rid\":\"7\","
                + "\"nick\":\"Zed\"},\"data\":{\"gift_id\":\"g1\",\"gift_name\":\"Rose\",\"count\":9}}");
        StandInServer.settle(server);
        List<String> texts = StandInServer.texts(room.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Mia：Lovely song"));
        assertTrue(texts.toString(), texts.contains("Leo 送了3个Rose "));
        assertFalse(texts.toString(), texts.toString().contains("Zed"));
    }

    /** Job 65: a signed-in viewer's danmu from the comment dialog goes out on the room's socket as a chat (2001) and shows in the room's chat under the viewer's nick. */
    @Test
    public void aViewersDanmuGoesOutOnTheSocketAndShowsInTheChat() throws Exception {
        JsonObject answers = new JsonObject();
        answers.add("m.api.streaming.example/user/myinfo", new JsonParser().parse("{\"errno\":0,\"errmsg\":\"\",\"data\":"
                + "{\"user\":{\"rid\":\"7001\",\"nickName\":\"Kim\",\"avatar\":\"\"},\"level\":{\"sitelevel\":\"3\"}}}"));
        server = StandInServer.start("stubs/appserver/data.json", answers);
        PacketServer ps = (PacketServer) server.attached("ps");
        LiveRoomStart.signIn();
        Activity room = RoomLink.follow(server, "xingyan://openroom/8001");
        assertTrue(ps.await("room:8001"));
        room.findViewById(R.id.send_cmt_btn).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.commentcontent)).setText("Encore");
        dialog.findViewById(R.id.emotion_send_btn).performClick();
        StandInServer.settle(server);
        String sent = ps.received().toString();
        assertTrue(sent, sent.contains("2001 {") && sent.contains("\"text\":\"Encore\""));
        List<String> texts = StandInServer.texts(room.getWindow().getDecorView());
        // the viewer's own line, with the nick from the server's answer about the viewer
        assertTrue(texts.toString(), texts.contains("Kim：Encore"));
    }

    /**
     * Job 65: a signed-in viewer picks the first of the server's gifts in the gift dialog (with the balance the server gives)
     * and sends it to the room's host; once the server takes it, the send button gives way to the combo button.
     */
    @Test
    public void aViewerSendsAGiftFromTheGiftDialog() throws Exception {
        JsonObject answers = new JsonObject();
        JsonParser parser = new JsonParser();
        answers.add("gift.live.videohost.example/gifts", parser.parse("{\"errno\":0,\"errmsg\":\"\",\"data\":["
                + "{\"id\":\"g1\",\"name\":\"Rose\",\"price\":\"10\",\"type\":\"1\",\"combo_interval\":\"60\"},"
                + "{\"id\":\"g2\",\"name\":\"Comet\",\"price\":\"900\",\"type\":\"1\",\"combo_interval\":\"60\"}]}"));
        answers.add("gift.live.videohost.example/balance", parser.parse("{\"errno\":0,\"errmsg\":\"\",\"data\":{\"balance\":\"500\"}}"));
        answers.add("gift.live.videohost.example/gifts/send", parser.parse("{\"errno\":0,\"errmsg\":\"\",\"data\":"
                + "{\"giftid\":\"g1\",\"count\":\"1\",\"combo\":\"1\",\"cmbact\":\"0\",\"freecount\":\"0\"}}"));
        server = StandInServer.start("stubs/appserver/data.json", answers);
        LiveRoomStart.signIn();
        Activity room = RoomLink.follow(server, "xingyan://openroom/8001");
        // the gift button's red dot wraps it in a frame that takes its id: the button is the frame's first child
        ((ViewGroup) room.findViewById(R.id.img_gift)).getChildAt(0).performClick();
        StandInServer.settle(server);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<String> texts = StandInServer.texts(dialog);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("500", "Rose", "10", "Comet", "900")));
        dialog.findViewById(R.id.llt_item).performClick();
        dialog.findViewById(R.id.txt_send).performClick();
        StandInServer.settle(server);
        AppServer.Received sent = StandInServer.sent(server, "/gifts/send");
        assertEquals("30001 g1 1", sent.params.get("hostid") + " " + sent.params.get("giftid") + " " + sent.params.get("count"));
        assertTrue(dialog.findViewById(R.id.flt_combo).isShown());
        assertFalse(dialog.findViewById(R.id.txt_send).isShown());
    }

    /** The host's star value opens the score rank: each page shows the server's top entries, and below them the signed-in viewer's own row (day: place 15) or, unranked (week), the prompt to send a gift. */
    @Test
    public void theStarValueOpensTheScoreRankWithTheViewersOwnRow() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
        LiveRoomStart.signIn();
        Activity room = RoomLink.follow(server, "xingyan://openroom/8001");
        room.findViewById(R.id.txt_host_star_val).performClick();
        StandInServer.settle(server);
        View dialog = null;
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.findViewById(R.id.vpr_score_rank) != null) {
                dialog = shown.getWindow().getDecorView();
            }
        }
        List<String> texts = StandInServer.texts(dialog);
        int own = texts.indexOf("Me Viewer");
        assertEquals(texts.toString(), Arrays.asList("15", "Me Viewer", "Live rank score: 120"), texts.subList(own - 1, own + 2));
        assertTrue(texts.toString(), texts.contains("Send a gift to get on the rank"));
    }
}
