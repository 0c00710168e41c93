package tv.panda.live.panda.stream;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.talmetro.rtc.union.RTCUnionView2;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import appserver.AppServer;
import appserver.PacketServer;
import imaging.view.IMGStickerImageView;
import imaging.view.IMGStickerTextView;
import imaging.view.IMGView;
import start.StandInServer;
import tv.panda.live.panda.R;
import tv.panda.live.util.ViewUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.panda.live.panda.prepare.LivePrepareActivityTest.drawnAtTheCentre;
import static tv.panda.live.panda.prepare.LivePrepareActivityTest.endTheLives;
import static tv.panda.live.panda.prepare.LivePrepareActivityTest.next;
import static tv.panda.live.panda.prepare.LivePrepareActivityTest.openFromTheBroadcastEntry;
import static tv.panda.live.panda.prepare.LivePrepareActivityTest.openTheStreamScreen;
import static tv.panda.live.panda.prepare.LivePrepareActivityTest.requested;

/** The camera live screen: its "more" panel and what its entries open, its gift board, viewers' entries, co-hosting and PK. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PandaStreamActivityTest {

    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // the PK record request fails here
        server = StandInServer.start("stubs/appserver/anchor.json", new JsonParser()
                .parse("{'api.m.stream.example/ajax_cmic_pkrecord': {'errno': 1, 'errmsg': 'Records are resting'},"
                        // a host found for PK, and a PK application and its withdrawal, which the server takes
                        + "'api.m.streaming.example/ajax_search?keyword=Ace': {'errno': 0, 'data': {'items': [{'pk_stat': '1', 'lianmai': '0', 'userinfo': {'rid': '20011', 'nickName': 'Ace Ada'}}]}},"
                        + "'api.m.streamhost.example/ajax_cmic_pkapply': {'errno': 0, 'errmsg': ''}, 'api.m.streamhost.example/ajax_cmic_pkcancelapply': {'errno': 0, 'errmsg': ''},"
                        // Fan Fox is a room manager and a super manager; the host has a host level and a hero icon
                        + "'api.stream.example/ajax_get_user_info?rid=6002': {'errno': 0, 'data': {'rid': '6002', 'nickName': 'Fan Fox', 'level': '2', 'identity': 60, 'sp_identity': 120}},"
                        + "'api.stream.example/ajax_get_host_info': {'errno': 0, 'data': {'rid': '3001', 'nickName': 'Anchor Ann', 'roomid': '20001', 'fans': 1200, 'vip_cate': 'qishi', 'vip_level': 2,"
                        + " 'levelInfo': {'level': '5'}, 'hlevelInfo': {'c_lv': 3, 'val': 150, 'n_lv_val': 300}}}}").getAsJsonObject());
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop(server);
    }

    @After
    public void endTheLive() throws Exception {
        endTheLives(server);
    }

    @Test
    public void aTextStickerGoesOnTheStream() throws Exception {
        Activity stream = openTheStreamScreen(server);
        stream.findViewById(R.id.btn_more).performClick();
        View panel = stream.findViewById(R.id.view_control);
        assertEquals(View.VISIBLE, panel.getVisibility());
        shadowOf(Looper.getMainLooper()).idle(); // the panel is laid out
        View sticker = panel.findViewById(R.id.fl_sticker);
        assertTrue("the push view's capture allows stickers", sticker.isShown() && sticker.getHeight() > 0);
        sticker.performClick();
        StandInServer.settle(server);
        Dialog entry = ShadowDialog.getLatestDialog();
        entry.findViewById(R.id.btn_sticker_text).performClick();
        Dialog text = ShadowDialog.getLatestDialog();
        ((EditText) text.findViewById(R.id.et_text_input)).setText("Good luck");
        text.findViewById(R.id.btn_finish).performClick();
        StandInServer.settle(server);
        assertTrue("the text the server checked", requested(server, "content=Good luck"));
        IMGView canvas = (IMGView) stream.findViewById(R.id.img_sticker_view);
        assertEquals(1, canvas.getChildCount());
        assertEquals("Good luck", ((IMGStickerTextView) canvas.getChildAt(0)).getText().f());
        // The sticker list's row shows its picture at the 32dp that bindHolder loads it at.
        tapInTheMorePanel(stream, R.id.fl_sticker);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sticker_list).performClick();
        StandInServer.settle(server);
        View picture = ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.image);
        int side = ViewUtil.dip2px(stream, 32);
        assertEquals(side + "x" + side, picture.getWidth() + "x" + picture.getHeight());
        assertEquals("the text sticker's icon", 0xFF3C80DB, drawnAtTheCentre(picture));
        // A default image sticker goes on beside the text.
        tapInTheMorePanel(stream, R.id.fl_sticker);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sticker_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.default_sticker_gift).performClick();
        StandInServer.settle(server);
        assertTrue("the gift sticker's image", canvas.getChildAt(1) instanceof IMGStickerImageView);
        // Both are kept when the live ends and are on the stream again when the next live starts.
        endTheLives(server);
        stream = openTheStreamScreen(server);
        canvas = (IMGView) stream.findViewById(R.id.img_sticker_view);
        assertEquals("Good luck", ((IMGStickerTextView) canvas.getChildAt(0)).getText().f());
        assertTrue(canvas.getChildAt(1) instanceof IMGStickerImageView);
        // The list's delete (its newest row first) takes the sticker, and its mirror, off the stream; Back reopens the entry.
        tapInTheMorePanel(stream, R.id.fl_sticker);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sticker_list).performClick();
        StandInServer.settle(server);
        Dialog list = ShadowDialog.getLatestDialog();
        for (int left = 1; left >= 0; left--) {
            ((RecyclerView) list.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.btn_delete).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(left, canvas.getChildCount());
            assertEquals(left, ((ViewGroup) stream.findViewById(R.id.fl_sticker_container)).getChildCount());
            assertTrue("the gift went first", left == 0 || canvas.getChildAt(0) instanceof IMGStickerTextView);
        }
        list.findViewById(R.id.btn_back).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_sticker_image).isShown());
    }

    /** On a first live the microphone is not yet allowed: the screen opens and asks for it. */
    @Test
    public void theScreenOpensWhileItAsksForTheMicrophone() throws Exception {
        Activity prepare = openFromTheBroadcastEntry(server, 0);
        shadowOf(prepare.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        prepare.findViewById(R.id.pl_libpanda_tv_start).performClick();
        StandInServer.settle(server);
        Activity stream = next(server, prepare);
        assertTrue(stream instanceof PandaStreamActivity);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(stream).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void theMorePanelOpensWelfareQuizRedPacketsTasksAndFansNotify() throws Exception {
        Activity stream = openTheStreamScreen(server);
        tapInTheMorePanel(stream, R.id.fl_welfare);
        assertEquals(View.VISIBLE, stream.findViewById(R.id.welfare_view).getVisibility());
        stream.findViewById(R.id.tv_welfare_record).performClick();
        StandInServer.settle(server);
        View records = stream.findViewById(R.id.fvp_welfare_record_viewpager);
        assertTrue("the records have room", records.getHeight() > 0);
        List<String> texts = StandInServer.texts(records);
        assertTrue("both tabs' draws: " + texts, texts.containsAll(Arrays.asList("Fan Fay", "- -", "Lucky Lu", "Lucky Li")));
        tapInTheMorePanel(stream, R.id.fl_guess);
        assertEquals(View.VISIBLE, stream.findViewById(R.id.quiz_parent_layout).getVisibility());
        assertTrue(requested(server, "quiz/host/going"));
        tapInTheMorePanel(stream, R.id.fl_hongbao);
        assertTrue(StandInServer.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Check hongbao"));
        tapInTheMorePanel(stream, R.id.fl_task);
        assertEquals("the task of the server's task config", "Stream 2 hours today for a badge",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_anchor_task_desc)).getText().toString());
        tapInTheMorePanel(stream, R.id.fl_fans_notify);
        Dialog notify = ShadowDialog.getLatestDialog();
        ((EditText) notify.findViewById(R.id.et_fans_notify_content)).setText("Live now");
        notify.findViewById(R.id.tv_fans_notify_right_now).performClick();
        StandInServer.settle(server);
        assertTrue(requested(server, "ajax_host_callin {content=Live now,"));
        assertTrue("sent, the dialog closes", !notify.isShowing());
    }

    @Test
    public void theGiftBoardShowsTheRanksAndTheIncome() throws Exception {
        Activity stream = openTheStreamScreen(server);
        Thread.sleep(600);
        stream.findViewById(R.id.gift_board_list_v).performClick();
        StandInServer.settle(server);
        List<String> texts = StandInServer.texts(stream.getWindow().getDecorView());
        assertTrue("this live's and this week's givers: " + texts, texts.containsAll(Arrays.asList("Fan Fay", "Fan Fox", "Week Wu")));
        stream.findViewById(R.id.rl_rank_income).performClick();
        StandInServer.settle(server);
        assertEquals(3, ((ViewPager) stream.findViewById(R.id.pager)).getCurrentItem());
        texts = StandInServer.texts(stream.getWindow().getDecorView());
        assertTrue("the bamboo and amount sums, a gift row: " + texts, texts.containsAll(Arrays.asList("300", "45", "Rose", "x5")));
    }

    @Test
    public void theHostInfoRowOpensTheHostCard() throws Exception {
        Activity stream = openTheStreamScreen(server);
        View row = stream.findViewById(R.id.ll_streaming_anchor_info);
        assertTrue("the host's name and room on the screen", row.isShown() && row.getHeight() > 0
                && StandInServer.texts(row).contains("Anchor Ann"));
        row.performClick();
        StandInServer.settle(server);
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue("the server's host info", card.isShowing()
                && StandInServer.texts(card.getWindow().getDecorView()).containsAll(Arrays.asList("Anchor Ann", "1200")));
    }

    /** A finger on the hero count, where the screen shows it clear of the chat, opens the room's heroes; back closes them. */
    @Test
    public void theHeroCountOpensTheHeroesWhichBackCloses() throws Exception {
        Activity stream = openTheStreamScreen(server);
        View count = stream.findViewById(R.id.hnv_hero_nums);
        int[] at = new int[2];
        count.getLocationInWindow(at);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            stream.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    at[0] + count.getWidth() / 2f, at[1] + count.getHeight() / 2f, 0));
        }
        StandInServer.settle(server);
        View heroes = stream.findViewById(R.id.hlv_heros_list);
        assertTrue(heroes.isShown() && StandInServer.texts(heroes).containsAll(Arrays.asList("Fan Fay", "Fan Fox")));
        stream.onBackPressed();
        assertFalse(heroes.isShown());
    }

    @Test
    public void theCoHostSwitchOpensCoHostingOnTheServer() throws Exception {
        Activity stream = openTheStreamScreen(server);
        tapInTheMorePanel(stream, R.id.fl_rtc);
        View panel = stream.findViewById(R.id.rtc_view);
        assertEquals("the host's settings allow co-hosts", View.VISIBLE, panel.getVisibility());
        SwitchCompat open = (SwitchCompat) panel.findViewById(R.id.switch_rtc_open);
        open.setPressed(true);
        open.performClick();
        StandInServer.settle(server);
        assertTrue(requested(server, "ajax_cmic_open"));
        assertTrue("the server took it", open.isChecked() && open.isEnabled());
    }

    @Test
    public void aFreshScreenHasNoPkEndAndAFailedPkRecordShowsTheErrorPage() throws Exception {
        Activity stream = openTheStreamScreen(server);
        assertEquals("no PK yet", View.GONE, stream.findViewById(R.id.btn_pk_end).getVisibility());
        stream.findViewById(R.id.btn_pk).performClick();
        StandInServer.settle(server);
        stream.findViewById(R.id.tv_pk_record).performClick();
        StandInServer.settle(server);
        assertTrue(requested(server, "ajax_cmic_pkrecord"));
        assertEquals("Records are resting", ShadowToast.getTextOfLatestToast());
        View record = stream.findViewById(R.id.ll_pk_record);
        assertTrue("the error page in the list's place", record.findViewById(R.id.iv_common_load_error_layout).isShown()
                && !record.findViewById(R.id.rv_pk_record_list).isShown());
    }

    @Test
    public void aChatLineOfTheRoomOpensItsSendersCardWhichBansThem() throws Exception {
        Activity stream = openTheStreamScreen(server);
        TextView line = null;
        for (int i = 0; i < 10 && line == null; i++) { // the room's chat push stand-in sends the room's lines
            StandInServer.settle(server);
            line = StandInServer.textView(stream.getWindow().getDecorView(), "Fan Fay: Good move!");
        }
        line.performClick();
        StandInServer.settle(server);
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(StandInServer.texts(card.getWindow().getDecorView()).contains("Fan Fay"));
        View portrait = card.findViewById(R.id.iv_user_card_portrait);
        assertEquals("the avatar at the 60x60 that it is loaded at", "60x60", portrait.getWidth() + "x" + portrait.getHeight());
        card.findViewById(R.id.ll_user_card_banned).performClick();
        StandInServer.settle(server);
        assertTrue(requested(server, "permission.forbidspeak, roomid=20001, to=6001"));
    }

    /** The cards keep each row inside their window with every icon shown: a manager's and super manager's, whose report carries the line's words, and the host's. */
    @Test
    public void theCardsOfAManagerAndOfTheHostKeepTheirRowsInsideWithTheirIcons() throws Exception {
        System.setProperty("robolectric.windowManager.useRequestedSize", "true"); // the start's window layout, as Android's
        try {
            Activity stream = openTheStreamScreen(server);
            TextView line = null;
            for (int i = 0; i < 10 && line == null; i++) {
                StandInServer.settle(server);
                line = StandInServer.textView(stream.getWindow().getDecorView(), "Fan Fox: Checkmate soon");
            }
            line.performClick();
            StandInServer.settle(server);
            Dialog card = ShadowDialog.getLatestDialog();
            assertTrue(card.findViewById(R.id.iv_user_card_permission1).isShown() && card.findViewById(R.id.iv_user_card_permission2).isShown());
            for (int row : new int[]{R.id.ll_user_card_banned, R.id.ll_user_card_set_manager, R.id.tv_user_card_name, R.id.tv_user_card_report}) {
                assertInside(card.findViewById(row), card.getWindow().getDecorView().getHeight());
            }
            card.findViewById(R.id.tv_user_card_report).performClick();
            StandInServer.settle(server);
            assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
            Map<String, String> report = StandInServer.sent(server, "/report/ajax_report_msg").params;
            assertEquals("the line's own words", "6002 Checkmate soon", report.get("reportRid") + " " + report.get("msgContent"));
            stream.findViewById(R.id.host_head).performClick();
            StandInServer.settle(server);
            Dialog host = ShadowDialog.getLatestDialog();
            assertTrue(host.findViewById(R.id.iv_anchor_card_user_hero_level).isShown());
            assertInside(host.findViewById(R.id.tv_anchor_card_stature), host.getWindow().getDecorView().getHeight());
        } finally {
            System.clearProperty("robolectric.windowManager.useRequestedSize");
        }
    }

    /** The row has a height and ends above bottom, its window's (px). */
    private static void assertInside(View row, int bottom) {
        int[] at = new int[2];
        row.getLocationInWindow(at);
        assertTrue(row.getHeight() + " high at " + at[1], row.getHeight() > 0 && at[1] + row.getHeight() <= bottom);
    }

    /** A random PK needs the room's message socket: the screen connects to the Wukong stand-in, then the match is asked of the server. */
    @Test
    public void aRandomPkIsAskedOfTheServerOverTheConnectedMessageSocket() throws Exception {
        Activity stream = openTheStreamScreen(server);
        assertTrue(((PacketServer) server.attached("wk")).await("user:3001"));
        StandInServer.settle(server);
        stream.findViewById(R.id.btn_pk).performClick();
        Thread.sleep(600); // taps closer together count as one
        stream.findViewById(R.id.pk_view).findViewById(R.id.rl_pk_random).performClick();
        StandInServer.settle(server);
        assertFalse(ShadowToast.showedToast("PK君开小差了,请稍后再试Orz"));
        assertTrue(requested(server, "ajax_cmic_pkrand"));
        assertTrue("the server took it: the match is awaited", stream.findViewById(R.id.ll_pk_stranger).isShown());
    }

    /** The PK friend panel's search by name sends the whole name, its '&' too. */
    @Test
    public void aPkSearchByNameSendsTheWholeName() throws Exception {
        Activity stream = openTheStreamScreen(server);
        stream.findViewById(R.id.btn_pk).performClick();
        Thread.sleep(600); // taps closer together count as one
        View pk = stream.findViewById(R.id.pk_view);
        pk.findViewById(R.id.rl_pk_friend).performClick();
        pk.findViewById(R.id.iv_pk_search).performClick();
        EditText search = (EditText) pk.findViewById(R.id.et_pk_edittext);
        search.setText("Tom & Jerry");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StandInServer.settle(server);
        Map<String, String> sent = StandInServer.sent(server, "/ajax_search").params;
        assertEquals("Tom & Jerry, 1", sent.get("keyword") + ", " + sent.get("is_pk"));
    }

    /** A found host's Start PK sends the host the application, and its Cancel PK then withdraws it. */
    @Test
    public void aPkApplicationToAFoundHostIsSentAndThenWithdrawn() throws Exception {
        Activity stream = openTheStreamScreen(server);
        assertTrue(((PacketServer) server.attached("wk")).await("user:3001")); // Start PK needs the message socket
        StandInServer.settle(server);
        stream.findViewById(R.id.btn_pk).performClick();
        Thread.sleep(600); // taps closer together count as one
        View pk = stream.findViewById(R.id.pk_view);
        pk.findViewById(R.id.rl_pk_friend).performClick();
        pk.findViewById(R.id.iv_pk_search).performClick();
        EditText search = (EditText) pk.findViewById(R.id.et_pk_edittext);
        search.setText("Ace");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StandInServer.settle(server);
        StandInServer.textView(pk.findViewById(R.id.pk_search_result), "发起PK").performClick();
        StandInServer.settle(server);
        assertEquals("20011", StandInServer.sent(server, "/ajax_cmic_pkapply").params.get("torid"));
        pk.findViewById(R.id.tv_pk_cancel).performClick(); // back to the panel's list of sent applications
        shadowOf(Looper.getMainLooper()).idle(); // the list is laid out
        StandInServer.textView(pk.findViewById(R.id.rv_pk_default_recycler), "取消PK").performClick();
        StandInServer.settle(server);
        assertEquals("20011", StandInServer.sent(server, "/ajax_cmic_pkcancelapply").params.get("torid"));
    }

    @Test
    public void theNetworkGestureAndMessageEntriesOpenTheirPanelsWhichBackCloses() throws Exception {
        Activity stream = openTheStreamScreen(server);
        tapInTheMorePanel(stream, R.id.tv_network);
        View network = stream.findViewById(R.id.network_view);
        assertTrue(network.isShown());
        StandInServer.runServices(server); // the check's service
        for (int i = 0; i < 20 && !requested(server, "diagnose.report"); i++) {
            StandInServer.settle(server);
        }
        String log = ((TextView) network.findViewById(R.id.tv_result)).getText().toString();
        assertTrue(log, log.contains("dns resolve localhost result 127.0.0.1") && log.endsWith("诊断结束\n"));
        stream.onBackPressed();
        assertFalse(network.isShown());
        tapInTheMorePanel(stream, R.id.fl_gesture);
        View gestures = stream.findViewById(R.id.gesture_setting_view);
        assertTrue(gestures.isShown());
        stream.onBackPressed();
        assertFalse(gestures.isShown());
        tapInTheMorePanel(stream, R.id.tv_send_message);
        ((EditText) stream.findViewById(R.id.panda_ed_chat_input_msg)).setText("Thanks all");
        stream.findViewById(R.id.panda_chat_send_iv).performClick();
        StandInServer.settle(server);
        assertTrue(requested(server, "content=Thanks all"));
        assertEquals("the sender, the anchor", "3001", StandInServer.sent(server, "/ajax_send_group_msg").params.get("hostid"));
        assertTrue("the anchor's line in the chat", StandInServer.texts(stream.findViewById(R.id.view_danmu)).contains(" Anchor Ann: Thanks all"));
    }

    /** The switch button turns to the phone's other camera (of two), and on the next tap back, and leaves the push to go on. */
    @Test
    public void theSwitchButtonTurnsToTheOtherCameraOnEachTap() throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
        Activity stream = openTheStreamScreen(server);
        Field facing = RTCUnionView2.class.getDeclaredField("cameraFacingIndex");
        facing.setAccessible(true);
        View view = stream.findViewById(R.id.stream_view);
        int before = facing.getInt(view);
        stream.findViewById(R.id.btn_switch_front).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // one switch 200 ms after the last tap
        assertEquals((before + 1) % 2, facing.getInt(view));
        stream.findViewById(R.id.btn_switch_front).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("the switch was reported, so the next tap switches", before, facing.getInt(view));
    }

    /** The beauty button opens the beauty panel; a level moved there reaches the push view, and back closes the panel. */
    @Test
    public void theBeautyPanelsLevelReachesThePushView() throws Exception {
        Activity stream = openTheStreamScreen(server);
        stream.findViewById(R.id.btn_beauty).performClick();
        StandInServer.settle(server); // the panel's items load off the main thread
        View panel = stream.findViewById(R.id.beauty_setting_view);
        ((View) StandInServer.textView(panel, "Whiten").getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the level's bar shows and is laid out
        SeekBar level = (SeekBar) panel.findViewById(R.id.seekbar_beauty);
        assertTrue(level.isShown());
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) { // a tap at 80% of the bar
            level.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, level.getWidth() * 0.8f, level.getHeight() / 2f, 0));
        }
        Field white = RTCUnionView2.class.getDeclaredField("beautyWhiteLevel");
        white.setAccessible(true);
        assertTrue("moved: " + level.getProgress(), level.getProgress() > 60);
        assertEquals(level.getProgress() / 100f, white.getFloat(stream.findViewById(R.id.stream_view)), 0.001f);
        stream.onBackPressed();
        assertFalse(panel.isShown());
    }

    /** Event opens the event page at the screen's right, over its whole height, at a width of its own (the window takes its content's). */
    @Test
    public void eventOpensTheEventPageOverTheWholeHeight() throws Exception {
        System.setProperty("robolectric.windowManager.useRequestedSize", "true"); // the start's window layout, as Android's
        try {
            Activity stream = openTheStreamScreen(server);
            stream.findViewById(R.id.open_panda_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View page = ShadowDialog.getLatestDialog().findViewById(R.id.xy_live_room_webView);
            float dp = stream.getResources().getDisplayMetrics().density;
            assertTrue(page.getWidth() + "x" + page.getHeight(), page.getWidth() >= 280 * dp && page.getHeight() >= 400 * dp);
        } finally {
            System.clearProperty("robolectric.windowManager.useRequestedSize");
        }
    }

    /** An ordinary viewer's entry, from the room's message socket, shows its banner. */
    @Test
    public void aViewersEntryShowsItsBanner() throws Exception {
        Activity stream = openTheStreamScreen(server);
        PacketServer wk = (PacketServer) server.attached("wk");
        assertTrue(wk.await("user:3001"));
        wk.send("user:3001", 7, "{\"body\": {\"type\": 2, \"data\": {\"ctype\": 1, \"info\": "
                + "{\"rid\": \"6003\", \"nickName\": \"Guest Gus\", \"level\": \"3\", \"text\": \"came in\", \"HighLevel\": 0}}}}");
        View banner = stream.findViewById(R.id.enter_room_view);
        for (int i = 0; i < 100 && !StandInServer.texts(banner).contains("Guest Gus"); i++) { // a task at a time: it shows for 3 s
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(Arrays.asList("Guest Gus", "came in"), StandInServer.texts(banner));
    }

    /** Turned, the screen is made anew and keeps one message socket: a viewer's entry shows once in its chat. */
    @Test
    public void aTurnedScreenShowsAViewersEntryOnce() throws Exception {
        Activity stream = openTheStreamScreen(server);
        PacketServer wk = (PacketServer) server.attached("wk");
        assertTrue(wk.await("user:3001"));
        stream.recreate();
        StandInServer.settle(server);
        View chat = null;
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            chat = window.findViewById(R.id.view_danmu) != null ? window.findViewById(R.id.view_danmu) : chat;
        }
        wk.send("user:3001", 7, "{\"body\": {\"type\": 2, \"data\": {\"ctype\": 1, \"info\": "
                + "{\"rid\": \"6004\", \"nickName\": \"Guest Gil\", \"level\": \"3\", \"text\": \"came in\", \"HighLevel\": 1}}}}");
        StandInServer.settle(server);
        List<String> lines = StandInServer.texts(chat);
        assertEquals(lines.toString(), 1, lines.stream().filter(line -> line.contains("Guest Gil")).count());
    }

    /** Opens the "more" panel and taps its entry id. */
    private static void tapInTheMorePanel(Activity stream, int id) throws Exception {
        Dialog open = ShadowDialog.getLatestDialog();
        if (open != null) {
            open.dismiss();
        }
        stream.findViewById(R.id.btn_more).performClick();
        Thread.sleep(600); // taps closer together count as one
        stream.findViewById(R.id.view_control).findViewById(id).performClick();
        StandInServer.settle(server);
    }
}
