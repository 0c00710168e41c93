package com.pridatra.videoliveplatform.group.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.MainFragmentActivity;
import com.pridatra.videoliveplatform.activity.SchemeActivity;
import com.pridatra.videoliveplatform.album.view.activity.AlbumCommentsActivity;
import com.pridatra.videoliveplatform.album.view.activity.AlbumDetailActivity;
import com.pridatra.videoliveplatform.fleet.view.activity.FleetPushSwitchActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import appserver.AppServer;
import start.StandInServer;

import static start.StandInServer.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The interaction message centre from its deep link: the messages, reading one, and the push switches it leads to. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageCenterActivityTest {

    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start("stubs/appserver/signed-in.json");
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop(server);
    }

    @Test
    public void theLinkOpensTheMessagesAndTheirPushSwitches() throws Exception {
        // The app is running, its user signed in, when the link comes.
        Robolectric.buildActivity(MainFragmentActivity.class).setup().visible().get();
        StandInServer.settle(server);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("talmetro://interaction"))
                .setClass(RuntimeEnvironment.getApplication(), SchemeActivity.class);
        Robolectric.buildActivity(SchemeActivity.class, link).create();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity center = Robolectric.buildActivity(MessageCenterActivity.class, intent).setup().visible().get();
        StandInServer.settle(server);

        ViewGroup list = (ViewGroup) center.findViewById(R.id.rv_list);
        List<String> texts = StandInServer.texts(list);
        // A message without a topic is left out; several senders are counted.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Unread: 1", "Tonight's setlist",
                "Bo and others (3) commented on your dynamic", "Ann commented on your album")));
        assertEquals(4, list.getChildCount());

        // Opening the unread message marks it read at the server.
        list.getChildAt(1).findViewById(R.id.layout_group_message).performClick();
        StandInServer.settle(server);
        assertEquals("901", sent(server, "/tavern/sona/message/set_state").params.get("id"));
        assertTrue(StandInServer.texts(list).contains("Unread: 0"));

        center.findViewById(R.id.iv_setting).performClick();
        Activity switches = Robolectric.buildActivity(FleetPushSwitchActivity.class, shadowOf(center).getNextStartedActivity())
                .setup().visible().get();
        StandInServer.settle(server);
        ViewGroup rows = (ViewGroup) switches.findViewById(R.id.recyclerview);
        // The main switch first; a switch without a key is left out.
        assertEquals(Arrays.asList("All fleet notices", "New fleet topics", "Fleet red packets"), StandInServer.texts(rows));
        rows.getChildAt(2).findViewById(R.id.switch_push).performClick();
        StandInServer.settle(server);
        AppServer.Received set = sent(server, "/tavern/zed/pushswitch/set");
        assertEquals("fleet_redpacket", set.params.get("key"));
        assertEquals("true", set.params.get("status"));
    }

    @Test
    public void aPhotoCommentsReportAndDeleteAnswerWithTheirOwnWords() throws Exception {
        Activity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().visible().get();
        StandInServer.settle(server);
        // as the reply message of Ann's album (904) opens it
        AlbumDetailActivity.startWithTopic(main, "5001", "403");
        Activity album = Robolectric.buildActivity(AlbumDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible().get();
        StandInServer.settle(server);
        album.findViewById(R.id.tv_album_comment_num).performClick();
        Activity comments = Robolectric.buildActivity(AlbumCommentsActivity.class, shadowOf(album).getNextStartedActivity()).setup().visible().get();
        StandInServer.settle(server);
        // the page's head shows the photo's comment count
        assertEquals("2", ((TextView) comments.findViewById(R.id.tv_topic_cmt_num)).getText().toString());

        // Bo's comment is reported: its own words, and the count stays
        confirm(comments, "Lin, you missed the encore", "Campus comment action report");
        assertEquals("c6", sent(server, "/tavern/wisp/comment/report").params.get("commentid"));
        assertEquals("Report success", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(comments).getResultIntent());
        // the user's own comment is deleted: the count goes from 2 to 1
        confirm(comments, "What a final", "Campus comment action del");
        assertEquals("c5", sent(server, "/tavern/wisp/comment/del").params.get("commentid"));
        assertEquals("Delete success", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(comments).getResultIntent().getIntExtra("total_comment", -1));
    }

    /** Taps the comment that shows text, the action in the sheet, then the dialog's continue button. */
    private static void confirm(Activity comments, String text, String action) throws Exception {
        View row = StandInServer.textView(comments.getWindow().getDecorView(), text);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        float x = at[0] + row.getWidth() / 2f;
        float y = at[1] + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        row.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        row.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        StandInServer.textView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), action).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_continue).performClick();
        StandInServer.settle(server);
    }
}
