package tv.panda.live.panda.screenrecord.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import appserver.AppServer;
import appserver.PacketServer;
import start.StandInServer;
import tv.panda.live.panda.R;
import tv.panda.live.panda.screenrecord.view.FloatLayoutView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.panda.live.panda.prepare.LivePrepareActivityTest.endTheLives;
import static tv.panda.live.panda.prepare.LivePrepareActivityTest.next;
import static tv.panda.live.panda.prepare.LivePrepareActivityTest.openFromTheBroadcastEntry;
import static tv.panda.live.panda.prepare.LivePrepareActivityTest.requested;

/** Game live: the phone's screen streamed, from the broadcast entry's game item, with the room's chat. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenRecordDanmuActivityTest {

    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // the server refuses a change of the game PK level setting; a running game PK's detail, where the rival has no score yet
        server = StandInServer.start("stubs/appserver/anchor.json", new JsonParser()
                .parse("{'api.m.streamhost.example/ajax_game_pk_setting?type=lv': {'errno': 1, 'errmsg': 'Settings are resting'},"
                        + "'api.m.streamhost.example/ajax_gamepk_info': {'errno': 0, 'errmsg': '', 'data': {'is_from': 1, 'secKill': 100, 'duration': 300,"
                        + " 'tInfo': {'rid': '20011', 'nickName': 'Ace Ada'}, 'fInfo': {'rid': '3001', 'nickName': 'Anchor Ann', 'score': '35'}}}}").getAsJsonObject());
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
    public void theGameEntryStreamsTheScreen() throws Exception {
        Activity[] prepare = new Activity[1];
        Activity record = openTheRecordScreen(prepare);
        assertTrue(record instanceof ScreenRecordDanmuActivity);
        assertTrue(prepare[0].isFinishing());
        assertEquals("the floating window's Home brings this screen back", ActivityInfo.LAUNCH_SINGLE_TASK,
                record.getPackageManager().getActivityInfo(record.getComponentName(), 0).launchMode);
        assertTrue(StandInServer.texts(record.getWindow().getDecorView()).contains("Anchor Ann"));
        StandInServer.settle(server);
        View line = StandInServer.textView(record.getWindow().getDecorView(), "Fan Fay: Good move!");
        assertTrue("the room's chat, from its chat push", line != null && line.isShown());
        int[] at = new int[2];
        line.getLocationOnScreen(at);
        assertTrue("on the screen: " + at[1], at[1] + line.getHeight() <= record.getWindow().getDecorView().getHeight());
        record.onBackPressed(); // no panel shows on a fresh live, so the first back asks
        Dialog end = ShadowDialog.getLatestDialog();
        assertEquals("End the live?", ((TextView) end.findViewById(R.id.dialog_title)).getText().toString());
        end.findViewById(R.id.button_ok).performClick();
        StandInServer.settle(server);
        assertTrue("Ok ends the live", record.isFinishing());
    }

    @Test
    public void theGamePkPanelShowsTheLatestDuels() throws Exception {
        Activity record = openTheRecordScreen(null);
        View pk = record.findViewById(R.id.btn_game_pk);
        assertEquals("the host's settings allow game PK", View.VISIBLE, pk.getVisibility());
        pk.performClick();
        StandInServer.settle(server);
        View rank = StandInServer.textView(record.getWindow().getDecorView(), "Game pk rank");
        assertTrue("the game PK menu shows", rank.isShown() && rank.getHeight() > 0);
        rank.performClick();
        StandInServer.settle(server);
        List<String> texts = StandInServer.texts(record.getWindow().getDecorView());
        assertTrue("the server's duel rank and the host's score: " + texts, texts.containsAll(Arrays.asList("Duel Dan", "1200分", "640分")));
        assertFalse("in the menu's place", texts.contains("Game pk record"));
    }

    @Test
    public void theGamePkFriendsPageSearchesHosts() throws Exception {
        Activity record = openTheRecordScreen(null);
        record.findViewById(R.id.btn_game_pk).performClick();
        StandInServer.settle(server);
        View friends = record.findViewById(R.id.iv_game_pk_friend_pk);
        assertTrue("the host's PK level enables the friend entry", friends.isShown() && friends.getWidth() > 0 && friends.hasOnClickListeners());
        friends.performClick();
        record.findViewById(R.id.iv_pk_search).performClick();
        EditText input = (EditText) record.findViewById(R.id.et_pk_edittext);
        input.setText("Ace");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StandInServer.settle(server);
        List<String> found = StandInServer.texts(record.findViewById(R.id.pk_search_result));
        assertEquals("the server's hosts and their PK states", Arrays.asList("Chess", "Ace Ada", "发起PK", "Go", "Ace Abe", "PK中"), found);
    }

    /** A PK setting that the server refuses is not kept: the setting opens again on the one it had. */
    @Test
    public void aRefusedPkSettingIsNotCheckedWhenTheSettingOpensAgain() throws Exception {
        Activity record = openTheRecordScreen(null);
        record.findViewById(R.id.btn_game_pk).performClick();
        StandInServer.settle(server);
        record.findViewById(R.id.iv_game_pk_friend_pk).performClick();
        record.findViewById(R.id.iv_game_pk_friend_setting).performClick();
        PopupWindow setting = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        int had = ((RadioGroup) setting.getContentView().findViewById(R.id.setting_pk_group)).getCheckedRadioButtonId();
        assertEquals("the host's level from the server", R.id.setting_pk_group_all, had);
        setting.getContentView().findViewById(R.id.setting_pk_group_all_refuse).performClick();
        StandInServer.settle(server);
        assertTrue(requested(server, "ajax_game_pk_setting"));
        assertTrue("the server's word", ShadowToast.getTextOfLatestToast().startsWith("Settings are resting"));
        setting.dismiss();
        record.findViewById(R.id.iv_game_pk_friend_setting).performClick();
        setting = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(had, ((RadioGroup) setting.getContentView().findViewById(R.id.setting_pk_group)).getCheckedRadioButtonId());
    }

    /** A game PK that starts while the game PK menu is open shows its panel with the server's scores, the host's own though the rival has none yet. */
    @Test
    public void aStartedGamePkShowsTheHostsScoreOnItsPanel() throws Exception {
        Activity record = openTheRecordScreen(null);
        PacketServer wk = (PacketServer) server.attached("wk");
        assertTrue(wk.await("user:3001"));
        record.findViewById(R.id.btn_game_pk).performClick();
        StandInServer.settle(server);
        wk.send("user:3001", 7, "{\"body\": {\"type\": 9, \"data\": {\"ctype\": 1, \"info\": {\"is_from\": 1, \"secKill\": 100,"
                + " \"startTime\": 1000, \"endTime\": 1300, \"fInfo\": {\"rid\": \"3001\", \"nickName\": \"Anchor Ann\"}, \"tInfo\": {\"rid\": \"20011\", \"nickName\": \"Ace Ada\"}}}}}");
        View panel = record.findViewById(R.id.view_game_pk_panel);
        for (int i = 0; i < 10 && !requested(server, "ajax_gamepk_info"); i++) {
            StandInServer.settle(server);
        }
        StandInServer.settle(server);
        assertTrue(panel.isShown());
        assertEquals("35分", ((TextView) panel.findViewById(R.id.tv_game_pk_panel_own_score)).getText().toString());
    }

    /** Back first closes the gift board's ranks, beside the game PK, and leaves the live on. */
    @Test
    public void backClosesTheGiftBoardBeforeTheLive() throws Exception {
        Activity record = openTheRecordScreen(null);
        record.findViewById(R.id.gift_board_list_v).performClick();
        StandInServer.settle(server);
        View board = record.findViewById(R.id.rank_fragment_container);
        assertTrue(StandInServer.texts(board).contains("Week Wu"));
        record.onBackPressed();
        StandInServer.settle(server);
        assertTrue("closed: " + StandInServer.texts(board), StandInServer.texts(board).isEmpty());
        assertFalse(record.isFinishing());
    }

    @Test
    public void theFloatingWindowLiesOnTheScreenAndOpensItsMenuAndPanel() {
        System.setProperty("robolectric.windowManager.useRequestedSize", "true"); // the start's window layout, as Android's
        FloatLayoutView window = new FloatLayoutView(RuntimeEnvironment.getApplication());
        try {
            window.setVisibility(View.VISIBLE); // as the live's service shows it once the live screen is left
            shadowOf(Looper.getMainLooper()).idle();
            View line = window.findViewById(R.id.tv_float_single_text);
            assertFalse("the menu starts closed", line.isShown());
            assertOnTheScreen(window);
            window.getChildAt(0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("a tap opens the menu with the last chat line", line.isShown() && line.getHeight() > 0);
            window.findViewById(R.id.rl_float_expand_layout).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View chat = window.findViewById(R.id.vp_float_middle_view_pager);
            assertTrue("Expand opens the panel", chat.isShown() && chat.getHeight() > 0 && !line.isShown());
            assertOnTheScreen(window);
            boolean[] privacy = new boolean[1];
            window.setIFloatViewClickCallback(new FloatLayoutView.FloatLayoutListener() {
                @Override public void onPrivacyChanged(boolean isPrivacy) { privacy[0] = isPrivacy; }
                @Override public void onHomeClick() { }
                @Override public void onExitClick() { }
            });
            window.findViewById(R.id.iv_float_bottom_privacy).performClick();
            shadowOf(Looper.getMainLooper()).idle(); // its tip shows as a window toast
            assertTrue("the panel's privacy turns on", privacy[0]);
        } finally {
            window.dismiss();
            System.clearProperty("robolectric.windowManager.useRequestedSize");
        }
    }

    private static void assertOnTheScreen(View window) {
        int[] at = new int[2];
        window.getLocationOnScreen(at);
        int screen = window.getResources().getDisplayMetrics().heightPixels;
        assertTrue("on the screen and smaller: " + window.getHeight() + " at " + at[1], at[1] >= 0 && at[1] + window.getHeight() <= screen && window.getHeight() < screen);
    }

    /** The game live screen, from the broadcast entry's game item and the prepare screen's start; prepare[0] gets the prepare screen. */
    private static Activity openTheRecordScreen(Activity[] prepared) throws Exception {
        // the host creates the record service when the prepare screen binds it, and destroys it when the live unbinds it
        Activity prepare = openFromTheBroadcastEntry(server, 1);
        prepare.findViewById(R.id.pl_libpanda_tv_start).performClick();
        StandInServer.settle(server);
        if (prepared != null) {
            prepared[0] = prepare;
        }
        return next(server, prepare);
    }
}
