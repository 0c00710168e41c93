package tv.panda.hudong.xingyan.liveroom.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;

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

import java.io.File;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import appserver.AppServer;
import appserver.PacketServer;
import start.StandInServer;
import tv.danmaku.ijk.media.player.widget.media.IjkVideoView;
import tv.panda.hudong.library.bean.RoomTempStatusInfo;
import tv.panda.hudong.xingyan.liveroom.view.LuckPackLayout;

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
     * The room finds the PandaSocket stand-in through the dispatch answer; the chat and gift that the data file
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

    /** A super gift (type 2) to another room whose message gives an empty gift name shows in the gift marquee with the gift's banner text. */
    @Test
    public void aSuperGiftWithAnEmptyNameShowsInTheMarquee() throws Exception {
        JsonObject answers = new JsonObject();
        answers.add("gift.live.videohost.example/gifts", new JsonParser().parse("{\"errno\":0,\"errmsg\":\"\",\"data\":["
                + "{\"id\":\"g2\",\"name\":\"Comet\",\"type\":\"1\",\"icon\":{\"android\":{\"effect3_content\":\"made a wish\"}}}]}"));
        server = StandInServer.start("stubs/appserver/data.json", answers);
        PacketServer ps = (PacketServer) server.attached("ps");
        Activity room = RoomLink.follow(server, "xingyan://openroom/8001");
        assertTrue(ps.await("room:8001"));
        StandInServer.settle(server);
        View decor = room.getWindow().getDecorView();
        // the marquee comes and goes within one settle: its text is looked for whenever the room is laid out
        final boolean[] shown = {false};
        decor.getViewTreeObserver().addOnGlobalLayoutListener(() -> shown[0] |= StandInServer.textView(decor, "Zed 陪 Ann made a wish") != null);
        ps.send("room:8001", 2001, "{\"type\":\"gift\",\"to\":\"9009\",\"from\":{\"rid\":\"7\",\"nick\":\"Zed\"},"
                + "\"data\":{\"gift_id\":\"g2\",\"gift_name\":\"\",\"gift_type\":\"2\",\"host_nick\":\"Ann\"}}");
        StandInServer.settle(server);
        assertTrue(shown[0]);
    }

    /** A signed-in viewer's danmu from the comment dialog goes out on the room's socket as a chat (2001) and shows in the room's chat under the viewer's nick. */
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
     * A signed-in viewer picks the first of the server's gifts in the gift dialog (with the balance the server gives)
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

    /** The guard icon's request for the room's guards fails (the server has no answer): the loading spinner closes, the room is not left behind it. */
    @Test
    public void aFailedGuardListClosesTheLoadingSpinner() throws Exception {
        JsonObject data;
        try (FileReader in = new FileReader("stubs/appserver/data.json")) {
            data = new JsonParser().parse(in).getAsJsonObject();
        }
        data.remove("m.api.streaming.example/guard/list?hostid=30001&roomid=8001");
        File file = File.createTempFile("data", ".json", new File("stubs/appserver"));
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        server = StandInServer.start(file.getPath());
        Activity room = RoomLink.follow(server, "xingyan://openroom/8001");
        room.findViewById(R.id.gdl_guard).findViewById(R.id.img_guard).performClick();
        StandInServer.settle(server);
        file.delete();
        assertTrue(StandInServer.sent(server, "/guard/list") != null);
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown.isShowing() && hasSpinner(shown.getWindow().getDecorView()));
        }
    }

    private static boolean hasSpinner(View view) {
        if (view instanceof ProgressBar) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasSpinner(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The backpack holds a main-site parcel that gives no type: once it is picked, the panel goes to the gifts and back to the backpack, where it can be used. */
    @Test
    public void aMainSiteParcelWithoutATypeStaysPickedInTheBackpack() throws Exception {
        JsonObject answers = new JsonObject();
        JsonParser parser = new JsonParser();
        answers.add("parlist.live.example/gift", parser.parse("{\"errno\":0,\"errmsg\":\"\",\"data\":"
                + "[{\"id\":\"p1\",\"name\":\"Cake\",\"type\":\"gift\"}]}"));
        answers.add("parlist.live.example/list", parser.parse("{\"errno\":0,\"errmsg\":\"\",\"data\":"
                + "[{\"id\":\"c1\",\"goods_id\":\"m1\",\"parcel_source\":\"1\",\"panda_pid\":\"5\",\"panda_name\":\"Bamboo hat\","
                + "\"number\":\"2\",\"goods_status\":1}]}"));
        server = StandInServer.start("stubs/appserver/data.json", answers);
        LiveRoomStart.signIn();
        Activity room = RoomLink.follow(server, "xingyan://openroom/8001");
        ((ViewGroup) room.findViewById(R.id.img_gift)).getChildAt(0).performClick();
        StandInServer.settle(server);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.tv_parcel).performClick();
        StandInServer.settle(server);
        List<String> texts = StandInServer.texts(dialog);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Bamboo hat", "2")));
        dialog.findViewById(R.id.rlt_item).performClick();
        dialog.findViewById(R.id.tv_gift).performClick();
        dialog.findViewById(R.id.tv_parcel).performClick();
        StandInServer.settle(server);
        assertTrue(dialog.findViewById(R.id.txt_send).isEnabled());
    }

    /** The backpack holds a parcel whose info gives no icon: the backpack still shows it with its info's name. */
    @Test
    public void aParcelWhoseInfoHasNoIconShowsInTheBackpack() throws Exception {
        JsonObject answers = new JsonObject();
        JsonParser parser = new JsonParser();
        answers.add("parlist.live.example/gift", parser.parse("{\"errno\":0,\"errmsg\":\"\",\"data\":"
                + "[{\"id\":\"p1\",\"name\":\"Cake\",\"type\":\"gift\"}]}"));
        answers.add("parlist.live.example/list", parser.parse("{\"errno\":0,\"errmsg\":\"\",\"data\":"
                + "[{\"id\":\"c1\",\"goods_id\":\"p1\",\"parcel_source\":\"0\",\"number\":\"2\",\"goods_status\":1}]}"));
        server = StandInServer.start("stubs/appserver/data.json", answers);
        LiveRoomStart.signIn();
        Activity room = RoomLink.follow(server, "xingyan://openroom/8001");
        ((ViewGroup) room.findViewById(R.id.img_gift)).getChildAt(0).performClick();
        StandInServer.settle(server);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.tv_parcel).performClick();
        StandInServer.settle(server);
        List<String> texts = StandInServer.texts(dialog);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Cake", "2")));
    }

    /** The room's status says the host has paused and a PK is on: the room shows the host's pause and does not turn into the PK room. */
    @Test
    public void aPausedHostsRoomDoesNotStartThePk() throws Exception {
        JsonObject answers = new JsonObject();
        answers.add("m.api.streaming.example/room/tempstatus?xid=8001", new JsonParser().parse("{\"errno\":0,\"errmsg\":\"\",\"data\":"
                + "{\"weekly\":{\"status\":0,\"linkurl\":\"\"},\"play_pause\":{\"status\":1},\"pk\":{\"status\":1,\"sid\":\"s1\",\"gid\":\"g1\"}}}"));
        server = StandInServer.start("stubs/appserver/data.json", answers);
        Activity room = RoomLink.follow(server, "xingyan://openroom/8001");
        StandInServer.settle(server);
        assertTrue(StandInServer.sent(server, "/room/tempstatus") != null);
        FragmentManager fragments = ((FragmentActivity) room).getSupportFragmentManager();
        assertFalse(hasFragment(fragments, XYPKLiveRoomFragment.class));
        assertTrue(hasFragment(fragments, XYLiveRoomFragment.class));
        List<String> texts = StandInServer.texts(room.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Live room host leavetemporarily"));
    }

    private static boolean hasFragment(FragmentManager manager, Class<?> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment != null && (type.isInstance(fragment) || hasFragment(fragment.getChildFragmentManager(), type))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The room's stream fails (its file is not there) and comes back: once the server says the room is live, with no
     * backup address, the player opens the room's stream again and plays.
     */
    @Test
    public void theStreamPlaysAgainOnceTheRoomIsLiveAfterAnError() throws Exception {
        File dir = Files.createTempDirectory("stream").toFile();
        dir.deleteOnExit();
        File stream = new File(dir, "8001.flv");
        stream.deleteOnExit();
        JsonObject base;
        try (FileReader in = new FileReader("stubs/appserver/data.json")) {
            base = new JsonParser().parse(in).getAsJsonObject().getAsJsonObject("m.api.streaming.example/room/baseinfo?xid=8001");
        }
        base.getAsJsonObject("data").getAsJsonObject("videoinfo").addProperty("streamurl", stream.getPath());
        JsonObject answers = new JsonObject();
        answers.add("m.api.streaming.example/room/baseinfo?xid=8001", base);
        answers.add("common.api.live.videohost.example/room/status", new JsonParser().parse(
                "{\"errno\":0,\"errmsg\":\"\",\"data\":{\"status\":\"1\",\"backup\":\"\"}}"));
        server = StandInServer.start("stubs/appserver/data.json", answers);
        Activity room = RoomLink.follow(server, "xingyan://openroom/8001");
        IjkVideoView video = (IjkVideoView) room.findViewById(R.id.videoview);
        assertFalse(video.isPlaying());
        Files.write(stream.toPath(), new byte[]{0});
        StandInServer.settle(server);
        assertTrue(video.isPlaying());
    }

    /** In clear mode (a downward fling), the score rank opens and closes: the chat and the gifts stay hidden. */
    @Test
    public void theRoomStaysClearAfterTheScoreRankCloses() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
        Activity room = RoomLink.follow(server, "xingyan://openroom/8001");
        View clear = room.findViewById(R.id.clearScreenLayout);
        fling(clear, 100, 500);
        try {
            StandInServer.settle(server);
            assertEquals(View.INVISIBLE, room.findViewById(R.id.clear_container).getVisibility());
            room.findViewById(R.id.txt_host_star_val).performClick();
            StandInServer.settle(server);
            for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
                if (shown.findViewById(R.id.vpr_score_rank) != null) {
                    shown.findViewById(R.id.xy_score_rank_close_layout).performClick();
                }
            }
            StandInServer.settle(server);
            assertEquals(View.INVISIBLE, room.findViewById(R.id.clear_container).getVisibility());
            assertEquals(View.INVISIBLE, room.findViewById(R.id.layout_gift_content).getVisibility());
        } finally {
            // clear mode is the process's: an upward fling leaves it for the next test
            fling(clear, 500, 100);
        }
    }

    /** A quick vertical fling on the view, from y to toY. */
    private static void fling(View view, float y, float toY) {
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, (y + toY) / 2, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /** A room activity that the server lists without an action type shows in the room's banner; a tap on it leaves the room as it is. */
    @Test
    public void aRoomActivityWithoutAnActionTypeLeavesTheRoomWhenTapped() throws Exception {
        JsonObject answers = new JsonObject();
        answers.add("m.api.streaming.example/room/activity?xid=8001", new JsonParser().parse("{\"errno\":0,\"errmsg\":\"\",\"data\":"
                + "{\"interval\":\"5\",\"list\":[{\"icon\":\"\",\"actionvalue\":\"\",\"name\":\"Spring party\"}]}}"));
        server = StandInServer.start("stubs/appserver/data.json", answers);
        Activity room = RoomLink.follow(server, "xingyan://openroom/8001");
        assertTrue(room.findViewById(R.id.layout_room_activity).isShown());
        ViewGroup pages = (ViewGroup) ((ViewGroup) room.findViewById(R.id.cbr_activity_img)).getChildAt(0);
        pages.getChildAt(0).performClick();
        assertFalse(room.isFinishing());
    }

    /** The room's luck pack is taken off the screen, then reset and given a new pack: it counts down again, no crash. */
    @Test
    public void aLuckPackOffTheScreenCountsDownAgainOnANewPack() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
        Activity room = RoomLink.follow(server, "xingyan://openroom/8001");
        LuckPackLayout pack = (LuckPackLayout) room.findViewById(R.id.layout_luck_pack);
        ((ViewGroup) pack.getParent()).removeView(pack);
        pack.reset();
        RoomTempStatusInfo.Luckpack data = new RoomTempStatusInfo.Luckpack();
        data.status = 1;
        data.queue = 1;
        pack.setData(data);
        assertTrue(pack.getLuckProgressView().isRunning());
    }

    /** A viewer of the room's viewer row who comes in again with another rank stays in the row, moved by the new rank. */
    @Test
    public void aViewerWhoComesInAgainWithAnotherRankStaysInTheViewerRow() throws Exception {
        JsonObject answers = new JsonObject();
        answers.add("m.api.streaming.example/room/users?xid=8001", new JsonParser().parse("{\"errno\":0,\"errmsg\":\"\",\"data\":["
                + "{\"rid\":\"7401\",\"nick\":\"Ivy\",\"head\":\"\",\"room_order\":10},"
                + "{\"rid\":\"7203\",\"nick\":\"Viewer Cy\",\"head\":\"\",\"room_order\":5}]}"));
        server = StandInServer.start("stubs/appserver/data.json", answers);
        PacketServer ps = (PacketServer) server.attached("ps");
        Activity room = RoomLink.follow(server, "xingyan://openroom/8001");
        assertTrue(ps.await("room:8001"));
        RecyclerView viewers = (RecyclerView) room.findViewById(R.id.rcv_room_user);
        assertEquals(2, viewers.getAdapter().getItemCount());
        ps.send("room:8001", 2001, "{\"type\":\"room\",\"to\":\"8001\",\"from\":{\"rid\":\"7203\",\"nick\":\"Viewer Cy\"},"
                + "\"data\":{\"action\":\"enter\",\"room_order\":7}}");
        StandInServer.settle(server);
        assertEquals(2, viewers.getAdapter().getItemCount());
    }
}
