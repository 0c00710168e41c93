package tv.panda.live.panda.screenrecord.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import appserver.AppServer;
import start.StandInServer;
import tv.panda.live.panda.R;
import tv.panda.live.panda.screenrecord.PandaScreenService;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.panda.live.panda.prepare.LivePrepareActivityTest.next;
import static tv.panda.live.panda.prepare.LivePrepareActivityTest.openFromTheBroadcastEntry;

/** Game live: the phone's screen streamed, from the broadcast entry's game item. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenRecordDanmuActivityTest {

    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start("src/test/resources/tv/panda/live/panda/prepare/anchor.json");
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop(server);
    }

    @Test
    public void theGameEntryStreamsTheScreen() throws Exception {
        // Android creates the record service when the prepare screen binds it
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, PandaScreenService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                Robolectric.buildService(PandaScreenService.class, bind).create().get().onBind(bind));
        Activity prepare = openFromTheBroadcastEntry(server, 1);
        prepare.findViewById(R.id.pl_libpanda_tv_start).performClick();
        StandInServer.settle(server);
        Activity record = next(server, prepare);
        assertTrue(record instanceof ScreenRecordDanmuActivity);
        assertTrue(prepare.isFinishing());
        assertTrue(StandInServer.texts(record.getWindow().getDecorView()).contains("Anchor Ann"));
    }
}
