package tv.panda.hudong.xingyan.anchor;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;

import com.google.gson.JsonParser;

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

import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;
import start.StandInServer;
import tv.panda.hudong.xingyan.anchor.sdk.XingyanAnchorSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * A signed-in host goes live as a xingyan anchor: the live check lets the host in, the push address and the room come
 * from the server, and Start opens the live room screen; the push then stops at the missing native library.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRecorderActivityTest {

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
    public void startingLiveOpensTheRoomOfTheHost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        StandInServer.settle(server);
        XingyanAnchorSdk.startLive(main);
        StandInServer.settle(server);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveRecorderActivity.class.getName(), open.getComponent().getClassName());

        LiveRecorderActivity recorder = Robolectric.buildActivity(LiveRecorderActivity.class, open).setup().visible().get();
        StandInServer.settle(server);
        List<String> texts = StandInServer.texts(recorder.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Lin sings") && texts.contains("Songs every night"));

        recorder.getWindow().getDecorView().findViewById(R.id.start_push_btn).performClick();
        // The push itself needs the streaming SDK's native library, which this machine does not have (README).
        try {
            StandInServer.settle(server);
            fail("the push started without its native library");
        } catch (LinkageError noLibrary) {
            assertTrue(noLibrary.getMessage(), noLibrary.getMessage().contains("livesdk"));
        }
        StandInServer.settle(server);
        assertTrue(recorder.getCurrentFragment().getClass().getName(),
                recorder.getCurrentFragment() instanceof tv.panda.hudong.xingyan.anchor.fragment.RecordRoomFragment);
        texts = StandInServer.texts(recorder.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Lin"));
    }

    @Test
    public void aRoomStatusWithoutPkGuessStillShowsTheRanks() throws Exception {
        // the room's status has no pkguess block
        restartWith("m.api.streaming.example/room/tempstatus?xid=8201", "{\"warning\": {\"status\": 0}, \"hostmic\": {\"status\": 1}, "
                + "\"weekly\": {\"status\": 1, \"linkurl\": \"\"}}");
        try {
            LiveRecorderActivity recorder = Robolectric.buildActivity(LiveRecorderActivity.class, openLive()).setup().visible().get();
            StandInServer.settle(server);
            recorder.getWindow().getDecorView().findViewById(R.id.start_push_btn).performClick();
            try {
                StandInServer.settle(server);
            } catch (LinkageError noLibrary) {
                // the push needs the streaming SDK's native library (README)
            }
            StandInServer.settle(server);
            assertNotNull(((ViewPager) recorder.findViewById(R.id.vp_rank)).getAdapter());
        } finally {
            restartWith(null, null);
        }
    }

    @Test
    public void leavingBeforeTheCoverStatusArrivesKeepsTheAppRunning() throws Exception {
        restartWith("m.api.streaming.example/room/coverstatus", "{\"status\": \"1\", \"old\": \"\", \"reason\": \"\"}");
        try {
            ActivityController<LiveRecorderActivity> recorder = Robolectric.buildActivity(LiveRecorderActivity.class, openLive()).setup();
            StandInServer.settle(server);
            // back on the start screen (its resume asks for the cover status again), the host leaves it at once
            recorder.pause().resume().pause().stop().destroy();
            // an error that a response's handler throws on the main thread crashes the app (RxJava hands it to the thread)
            final List<Throwable> crashes = new ArrayList<>();
            Thread.UncaughtExceptionHandler before = Thread.currentThread().getUncaughtExceptionHandler();
            Thread.currentThread().setUncaughtExceptionHandler((thread, error) -> crashes.add(error));
            try {
                StandInServer.settle(server);
            } finally {
                Thread.currentThread().setUncaughtExceptionHandler(before);
            }
            assertNotNull(StandInServer.sent(server, "/room/coverstatus"));
            assertEquals("[]", crashes.toString());
        } finally {
            restartWith(null, null);
        }
    }

    /** The start of a live from the main screen, as startingLiveOpensTheRoomOfTheHost takes it. */
    private static Intent openLive() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        StandInServer.settle(server);
        XingyanAnchorSdk.startLive(main);
        StandInServer.settle(server);
        return shadowOf(main).getNextStartedActivity();
    }

    /** Serves the file again, with the server's answer data for key in place of its own (none: the file alone). */
    private static void restartWith(String key, String data) throws Exception {
        StandInServer.stop(server);
        server = key == null ? StandInServer.start("stubs/appserver/signed-in.json") : StandInServer.start("stubs/appserver/signed-in.json",
                new JsonParser().parse("{\"" + key + "\": {\"errno\": 0, \"errmsg\": \"\", \"data\": " + data + "}}").getAsJsonObject());
    }
}
