package tv.panda.hudong.xingyan.anchor;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.MainFragmentActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import appserver.AppServer;
import start.StandInServer;
import tv.panda.hudong.xingyan.anchor.sdk.XingyanAnchorSdk;

import static org.junit.Assert.assertEquals;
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
}
