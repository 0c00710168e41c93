package tv.panda.hudong.xingxiu.anchor.view.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.MainFragmentActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import appserver.AppServer;
import start.StandInServer;
import tv.panda.hudong.library.biz.notice.RoomNoticeMarqueeLayout;
import tv.panda.hudong.library.biz.notice.RoomNoticeMsgEvent;
import tv.panda.hudong.xingxiu.anchor.sdk.XingxiuAnchorSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * A signed-in host goes live as a xingxiu anchor: the start page shows the room the server keeps, and Start opens the
 * record room with the host's push address and room; the push then stops at the missing native library.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordRoomActivityTest {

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
    public void startingLiveOpensTheRecordRoom() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        StandInServer.settle(server);
        XingxiuAnchorSdk.startLive(main);
        StandInServer.settle(server);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(StartSettingActivity.class.getName(), open.getComponent().getClassName());

        StartSettingActivity setting = Robolectric.buildActivity(StartSettingActivity.class, open).setup().visible().get();
        StandInServer.settle(server);
        List<String> texts = StandInServer.texts(setting.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Lin sings"));
        setting.getWindow().getDecorView().findViewById(R.id.txt_start_record).performClick();
        StandInServer.settle(server);
        Intent record = shadowOf(setting).getNextStartedActivity();
        assertEquals(RecordRoomActivity.class.getName(), record.getComponent().getClassName());

        ActivityController<RecordRoomActivity> controller = Robolectric.buildActivity(RecordRoomActivity.class, record);
        // The push itself needs the streaming SDK's native library, which this machine does not have (README).
        try {
            controller.setup().visible();
            StandInServer.settle(server);
            fail("the push started without its native library");
        } catch (LinkageError noLibrary) {
            assertTrue(noLibrary.getMessage(), noLibrary.getMessage().contains("livesdk"));
        }
        RecordRoomActivity room = controller.get();
        StandInServer.settle(server);
        texts = StandInServer.texts(room.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Lin"));
    }

    @Test
    public void tappingNoticeInTheRecordRoomOpensTheNoticeDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        StandInServer.settle(server);
        XingxiuAnchorSdk.startLive(main);
        StandInServer.settle(server);
        StartSettingActivity setting = Robolectric.buildActivity(StartSettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().visible().get();
        StandInServer.settle(server);
        setting.getWindow().getDecorView().findViewById(R.id.txt_start_record).performClick();
        StandInServer.settle(server);
        ActivityController<RecordRoomActivity> controller = Robolectric.buildActivity(RecordRoomActivity.class,
                shadowOf(setting).getNextStartedActivity());
        try {
            controller.setup().visible();
        } catch (LinkageError noLibrary) {
            // The push needs the streaming SDK's native library (README); the room's controls are in place.
        }
        RecordRoomActivity room = controller.get();
        StandInServer.settle(server);
        room.findViewById(R.id.iv_more).performClick();
        room.findViewById(R.id.ll_notice).performClick();
        StandInServer.settle(server);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertNotNull("no notice dialog", notice);
        assertTrue(notice.isShowing());
        assertNotNull(notice.findViewById(R.id.btn_drop_notify));
    }

    /** A room notice that comes before the room's id (and so cannot show) does not hold back the admin's next notice. */
    @Test
    public void aNoticeAfterOneThatCouldNotShowStillShows() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        RoomNoticeMarqueeLayout marquee = new RoomNoticeMarqueeLayout(controller.get());
        controller.get().setContentView(marquee);
        controller.start().resume().visible();
        marquee.setData(30, "First");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        marquee.setXid("8003");
        marquee.onEventMainThread(new RoomNoticeMsgEvent(0, "8003", "{\"xid\":\"8003\",\"notice\":\"Second\"}"));
        shadowOf(Looper.getMainLooper()).runOneTask(); // the queued notice goes up as a card
        TextView content = (TextView) marquee.findViewById(R.id.tv_marquee_room_notice_marquee_content);
        assertEquals("Second", content == null ? null : content.getText().toString());
    }
}
