package tv.panda.hudong.xingxiu.liveroom.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;
import appserver.PacketServer;
import start.StandInServer;
import tv.panda.hudong.library.biz.redpacket.RedPacketOpenDialog;
import tv.panda.hudong.library.biz.redpacket.bean.RedPacketInfo;
import tv.panda.hudong.library.eventbus.ChinaJoyStatusEvent;
import tv.panda.hudong.library.eventbus.RoomLittleWarnEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.eventbus.RoomRectificationMsgEvent;
import tv.panda.hudong.xingxiu.liveroom.presenter.LiveRoomPresenter;
import tv.panda.hudong.xingxiu.liveroom.view.widget.LandscapePanelView;
import tv.panda.hudong.xingxiu.liveroom.view.widget.LiveStatusView;
import tv.panda.hudong.xingxiu.liveroom.view.widget.LiveView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

    /** The room's socket (the stand-in, found through the dispatch answer) brings the chat that the data file lists for the room into its chat tab. */
    @Test
    public void theRoomsSocketBringsItsChat() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
        Activity room = RoomLink.follow(server, "xingyan://openroom/8003");
        assertTrue(((PacketServer) server.attached("ps")).await("room:8003"));
        StandInServer.settle(server);
        List<String> texts = StandInServer.texts(room.findViewById(R.id.chat_msg_layout));
        // the nick and the text, joined by the code's separator (an empty literal: README)
        assertEquals(texts.toString(), Arrays.asList("MiaGreat moves"), texts);
    }

    /** A hero's chat whose skill carries no bullet flag shows in the chat tab like any other. */
    @Test
    public void aHerosChatWithoutABulletFlagShowsInTheChat() throws Exception {
        JsonObject answers = new JsonObject();
        answers.add("ps:room:8003", new JsonParser().parse("[{\"command\": 2001, \"body\": {\"type\": \"chat\", \"to\": \"8003\", "
                + "\"from\": {\"rid\": \"5\", \"nick\": \"Mia\"}, \"data\": {\"text\": \"Great moves\", \"hero\": {\"cate\": \"monthcard\", \"level\": 1, \"skill\": {}}}}}]"));
        server = StandInServer.start("stubs/appserver/data.json", answers);
        Activity room = RoomLink.follow(server, "xingyan://openroom/8003");
        assertTrue(((PacketServer) server.attached("ps")).await("room:8003"));
        StandInServer.settle(server);
        List<String> texts = StandInServer.texts(room.findViewById(R.id.chat_msg_layout));
        assertEquals(texts.toString(), Arrays.asList("MiaGreat moves"), texts);
    }

    /** A signed-in viewer picks one of the server's gifts in the gift panel, types a count and sends it to the room's host. */
    @Test
    public void aViewerSendsAGiftFromTheGiftPanel() throws Exception {
        JsonObject answers = new JsonObject();
        JsonParser parser = new JsonParser();
        answers.add("gift.live.videohost.example/gifts", parser.parse("{\"errno\":0,\"errmsg\":\"\",\"data\":["
                + "{\"id\":\"g1\",\"name\":\"Rose\",\"price\":\"10\",\"type\":\"1\"},"
                + "{\"id\":\"g2\",\"name\":\"Comet\",\"price\":\"900\",\"type\":\"1\"}]}"));
        answers.add("gift.live.videohost.example/gifts/send", parser.parse("{\"errno\":0,\"errmsg\":\"\",\"data\":"
                + "{\"giftid\":\"g2\",\"count\":\"1\",\"combo\":\"1\",\"cmbact\":\"0\",\"freecount\":\"0\"}}"));
        server = StandInServer.start("stubs/appserver/data.json", answers);
        LiveRoomStart.signIn();
        Activity room = RoomLink.follow(server, "xingyan://openroom/8003");
        room.findViewById(R.id.img_gift).performClick();
        StandInServer.settle(server);
        View dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) { // a room that an earlier test left open may show its own
            if (shown.findViewById(R.id.txt_send) != null) {
                dialog = shown.getWindow().getDecorView();
            }
        }
        List<String> texts = StandInServer.texts(dialog);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Rose", "Comet")));
        View cell = StandInServer.textView(dialog, "Comet");
        while (!cell.hasOnClickListeners()) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
        // a gift with no preset counts starts at 100 and takes the count the viewer types
        EditText count = dialog.findViewById(R.id.edt_count_custom);
        assertEquals("100", count.getText().toString());
        count.setText("3");
        dialog.findViewById(R.id.txt_send).performClick();
        StandInServer.settle(server);
        AppServer.Received sent = StandInServer.sent(server, "/gifts/send");
        assertEquals("30003 g2 3", sent.params.get("hostid") + " " + sent.params.get("giftid") + " " + sent.params.get("count"));
        assertEquals(room.getString(R.string.xx_gift_and_parcel_panel_send_gift_success), ShadowToast.getTextOfLatestToast());
    }

    /** A gift whose tag icon's name holds "_h" but no size (tag_hot.png) still shows in the gift panel. */
    @Test
    public void aGiftWithAnUnsizedTagIconShowsInTheGiftPanel() throws Exception {
        JsonObject answers = new JsonObject();
        answers.add("gift.live.videohost.example/gifts", new JsonParser().parse("{\"errno\":0,\"errmsg\":\"\",\"data\":["
                + "{\"id\":\"g1\",\"name\":\"Rose\",\"price\":\"10\",\"type\":\"1\",\"tag_icon\":\"https://img.videohost.example/tag_hot.png\"}]}"));
        server = StandInServer.start("stubs/appserver/data.json", answers);
        LiveRoomStart.signIn();
        Activity room = RoomLink.follow(server, "xingyan://openroom/8003");
        room.findViewById(R.id.img_gift).performClick();
        StandInServer.settle(server);
        View dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.findViewById(R.id.txt_send) != null) {
                dialog = shown.getWindow().getDecorView();
            }
        }
        assertTrue(StandInServer.texts(dialog).toString(), StandInServer.texts(dialog).contains("Rose"));
    }

    /** The Fans tab's total rank link opens the total rank dialog with the server's total rank of the host. */
    @Test
    public void theFansTabsTotalRankLinkShowsTheHostsTotalRank() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
        Activity room = RoomLink.follow(server, "xingyan://openroom/8003");
        ((View) StandInServer.textView(room.getWindow().getDecorView(), "Fans").getParent()).performClick(); // its tab
        room.findViewById(R.id.rank_tab_total).performClick(); // the rank's Total tab, which shows the link
        room.findViewById(R.id.xx_total_rank_entry).performClick();
        StandInServer.settle(server);
        View dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.findViewById(R.id.total_rank_recyclerView) != null) {
                dialog = shown.getWindow().getDecorView();
            }
        }
        List<String> texts = StandInServer.texts(dialog);
        // the first three on the podium (second, first, third), then the fourth with its place
        assertEquals(texts.toString(), Arrays.asList("Second Ben", "Top Ada", "Third Cy", "4", "Fourth Dee"), texts.subList(0, 5));
    }

    /** The Viewers tab that the server's tab list names opens on the room's heroes with their count; its second page lists the room's viewers. */
    @Test
    public void theViewersTabListsTheHeroesAndTheViewers() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
        Activity room = RoomLink.follow(server, "xingyan://openroom/8003");
        ((View) StandInServer.textView(room.getWindow().getDecorView(), "Viewers").getParent()).performClick(); // its tab
        room.findViewById(R.id.look_rb).performClick();
        StandInServer.settle(server);
        List<String> texts = StandInServer.texts(room.findViewById(R.id.hero_look_view_pager));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Heroes: 2", "Knight Ray", "Duke Sol", "Viewer Ann", "Viewer Bo")));
    }

    /** The national day panel that the room's temp status shows has its step row, the way to its page, in the window above the chat bar. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text lines as high as on Android and the start
    public void theNationalDayStepRowLiesAboveTheChatBarAndOpensItsPage() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
        Activity room = RoomLink.follow(server, "xingyan://openroom/8003");
        View step = room.findViewById(R.id.national_day_step_layout);
        int[] at = new int[2];
        int[] bar = new int[2];
        step.getLocationInWindow(at);
        room.findViewById(R.id.chat_bottom_layout).getLocationInWindow(bar);
        assertTrue(at[1] + "+" + step.getHeight(), step.isShown() && step.getHeight() > 0 && at[1] + step.getHeight() <= bar[1]);
        step.performClick();
        assertEquals("https://m.live.example/hd/NationalDay.html", shadowOf(room).getNextStartedActivity().getStringExtra("link"));
    }

    /** The Host tab's page scrolls to its last row, Sixin, which opens a signed-in viewer's private chats. */
    @Test
    public void theHostTabScrollsToSixinWhichOpensThePrivateChats() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
        LiveRoomStart.signIn();
        Activity room = RoomLink.follow(server, "xingyan://openroom/8003");
        ((View) StandInServer.textView(room.getWindow().getDecorView(), "Host").getParent()).performClick(); // its tab
        View sixin = room.findViewById(R.id.sixin_layout);
        for (View v = sixin; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.canScrollVertically(1)) {
                v.scrollBy(0, 470); // a swipe up the window on what scrolls around it, to its end
            }
        }
        int[] at = new int[2];
        sixin.getLocationInWindow(at);
        assertTrue(at[1] + "+" + sixin.getHeight(), sixin.getHeight() > 0 && at[1] + sixin.getHeight() <= room.getWindow().getDecorView().getHeight());
        sixin.performClick();
        assertEquals(ChatListActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());
    }

    /** The host's avatar opens the host card with the server's host info, also for a host whose info carries no star value. */
    @Test
    public void theAvatarOpensTheHostCardOfAHostWithoutAStarValue() throws Exception {
        JsonObject answers = new JsonObject();
        answers.add("m.api.streaming.example/room/anchorinfo?hostid=8003", new JsonParser().parse("{\"errno\":0,\"errmsg\":\"\",\"data\":"
                + "{\"rid\":\"30003\",\"xid\":\"8003\",\"avatar\":\"\",\"nickName\":\"Dancer Dot\",\"signature\":\"\",\"height\":\"0\","
                + "\"fansnum\":\"1300\",\"sitelevel\":\"3\",\"guardlevel\":\"0\",\"guardnumber\":\"0\",\"label\":[],\"medal\":[]}}"));
        server = StandInServer.start("stubs/appserver/data.json", answers);
        Activity room = RoomLink.follow(server, "xingyan://openroom/8003");
        room.findViewById(R.id.chat_follow_avatar_iv).performClick();
        StandInServer.settle(server);
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue("the server's host info", card != null && card.isShowing()
                && StandInServer.texts(card.getWindow().getDecorView()).containsAll(Arrays.asList("Dancer Dot", "Dialog host card fans count: 1300")));
    }

    /** A lucky red packet (type 2) whose rank list is empty opens its dialog with the sender's nick. */
    @Test
    public void aLuckyRedPacketWithoutRankEntriesOpensItsDialog() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
        Activity room = RoomLink.follow(server, "xingyan://openroom/8003");
        RedPacketOpenDialog open = new RedPacketOpenDialog(room, "30003", "", "2", false);
        open.setRedPacketInfo(new Gson().fromJson("{\"type\":\"2\",\"nickName\":\"Dot\",\"rank\":[]}", RedPacketInfo.class));
        open.show();
        List<String> texts = StandInServer.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Dot 发放的红包"));
    }

    /** A ChinaJoy status that the room's socket pushes before the card's own status request has returned shows on the card. */
    @Test
    public void aStatusPushedBeforeTheCardsRequestShowsOnTheChinaJoyCard() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
        Activity room = RoomLink.follow(server, "xingyan://openroom/8003");
        room.findViewById(R.id.cj_icon).performClick();
        XYEventBus.getEventBus().post(new ChinaJoyStatusEvent(0, "8003", "{\"status\":1,\"group_name\":\"Group A\",\"stage\":\"st4\"}"));
        assertEquals("Group A", ((TextView) room.findViewById(R.id.cj_layout).findViewById(R.id.cj_group_tv)).getText().toString());
    }

    /** A second little warning that comes while the first one shows stays for its own time, not for the rest of the first one's. */
    @Test
    public void aSecondLittleWarningStaysForItsOwnTime() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
        Activity room = RoomLink.follow(server, "xingyan://openroom/8003");
        String warning = "{\"nickName\":\"Mia\",\"reason\":\"Spam\",\"s_lefttime\":10}";
        XYEventBus.getEventBus().post(new RoomLittleWarnEvent(0, "8003", warning, true));
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
        XYEventBus.getEventBus().post(new RoomLittleWarnEvent(0, "8003", warning, true));
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, room.findViewById(R.id.little_warning_view).getVisibility());
    }

    /** A rectification the room hears twice (its temp status and its socket) leaves no overlay over the video when it ends. */
    @Test
    public void aRectificationHeardTwiceLeavesNoOverlayWhenItEnds() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
        Activity room = RoomLink.follow(server, "xingyan://openroom/8003");
        LiveStatusView status = views(room.getWindow().getDecorView(), LiveStatusView.class).get(0);
        int before = status.getChildCount();
        XYEventBus.getEventBus().post(new RoomRectificationMsgEvent(2403, "8003", "", true));
        XYEventBus.getEventBus().post(new RoomRectificationMsgEvent(2403, "8003", "", true));
        XYEventBus.getEventBus().post(new RoomRectificationMsgEvent(2404, "8003", "", false));
        assertEquals(before, status.getChildCount());
    }

    /** In the full-screen chat, a live that starts and then loads again puts the PK layer back right after the status layer, below the panel. */
    @Test
    public void aLiveThatLoadsAgainPutsThePkLayerBackAfterTheStatus() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
        Activity room = RoomLink.follow(server, "xingyan://openroom/8003");
        LiveView live = views(room.getWindow().getDecorView(), LiveView.class).get(0);
        live.showDanmu();
        LandscapePanelView panel = views(live, LandscapePanelView.class).get(0);
        panel.onLiveStateChanged(LiveRoomPresenter.LiveState.LIVE_START);
        panel.onLiveStateChanged(LiveRoomPresenter.LiveState.LIVE_LOADING);
        assertEquals(panel.indexOfChild(panel.findViewById(R.id.live_panel_status_container_bottom)) + 1,
                panel.indexOfChild(panel.findViewById(R.id.live_panel_pk_container)));
    }

    private static <T> List<T> views(View view, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return out;
    }
}
