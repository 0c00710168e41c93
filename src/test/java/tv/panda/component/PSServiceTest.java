package tv.panda.component;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.EntryActivity;
import com.pridatra.videoliveplatform.activity.LiveRoomActivity;
import com.pridatra.videoliveplatform.activity.MainFragmentActivity;
import com.pridatra.videoliveplatform.receiver.EnterRoomReceiverTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;
import appserver.PacketServer;
import start.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.panda.live.panda.prepare.LivePrepareActivityTest.next;

/**
 * The push and notice sockets as a signed-in user gets them (stubs/appserver/signed-in.json): the app finds the
 * PandaSocket and Wukong stand-ins through its dispatch requests, PSService (started as Android would) connects as the
 * user of the session, and what the servers send the user (the data file's push and gift notice, then a chat error and
 * a push of the message server) ends as notifications that open the rooms, a chat error toast and a gift toast.
 * (One test: the app's socket clients are singletons of the process, as on a device.)
 */
@RunWith(RobolectricTestRunner.class)
public class PSServiceTest {

    private static AppServer server;

    @BeforeClass
    public static void startServers() throws Exception {
        server = StandInServer.start("stubs/appserver/signed-in.json");
    }

    @AfterClass
    public static void stopServers() throws Exception {
        StandInServer.stop(server); // and with it the process's socket clients
    }

    @Test
    public void aSignedInUserGetsRoomPushesThatOpenTheRoomsChatAcksAndGiftNotices() throws Exception {
        final Application app = start();
        StandInServer.runServices(server);
        StandInServer.settle(server);
        PacketServer ps = (PacketServer) server.attached("ps");
        PacketServer wk = (PacketServer) server.attached("wk");
        // the servers bind the connections to the user of the session (the PS dispatch's cookie, the Wukong bind's rid)
        assertTrue("the app did not connect to the push server", ps.await("user:7001"));
        assertTrue("the app did not connect to the message server", wk.await("user:7001"));
        ps.send("user:7001", 1000, "{\"msgid\":\"m1\",\"errno\":\"10004\",\"errmsg\":\"Sending too fast\",\"context\":{\"rnd\":\"1\"}}");
        wk.send("user:7001", 7, "{\"type\":\"PUSH\",\"body\":{\"push_id\":\"p1\",\"title\":\"Bo is live\",\"content\":\"Speedrun\","
                + "\"action\":{\"method\":\"xroom\",\"room_id\":\"10002\",\"display_type\":\"1\",\"style_type\":\"301\"}}}");

        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(manager).getNotification(8101) != null && shadowOf(manager).getNotification(10002) != null
                        && ShadowToast.showedToast("Sending too fast") && !giftToast(app).isEmpty();
            }
        });
        Notification notification = shadowOf(manager).getNotification(8101);
        assertEquals("Star Mia is live", shadowOf(notification).getContentTitle().toString());
        assertTrue(giftToast(app), giftToast(app).endsWith("Rose×10"));
        assertEquals("a toast for each notice: the chat error, the gift", 2, shadowOf(app).getShownToasts().size());

        // the tap: Android broadcasts the notification's intent to the app
        app.sendBroadcast(shadowOf(notification.contentIntent).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(EntryActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("push", started.getStringExtra("TALMETRO_SRC"));
        Activity room = next(server, Robolectric.buildActivity(EntryActivity.class, started).setup().get());
        assertEquals(LiveRoomActivity.class, room.getClass());
        assertTrue(StandInServer.texts(room.getWindow().getDecorView()).contains("Star Mia"));
        // the message server's push: its notification opens the xingyan room
        app.sendBroadcast(shadowOf(shadowOf(manager).getNotification(10002).contentIntent).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        started = shadowOf(app).getNextStartedActivity();
        assertEquals("xroom 10002 301", started.getStringExtra("TALMETRO_CMD") + " " + started.getStringExtra("idRoom")
                + " " + started.getStringExtra("style_type"));
    }

    /**
     * The program's main screen: it sets up the push components, and the app's session check finds the session that
     * the server keeps (its cookie), so LOGIN is broadcast.
     */
    private static Application start() throws Exception {
        new EnterRoomReceiverTest().newProcess(); // no earlier test's push service is registered with its broadcasts
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Robolectric.buildActivity(MainFragmentActivity.class, new Intent(app, MainFragmentActivity.class)).setup();
        StandInServer.settle(server);
        return app;
    }

    /** The text of the latest gift toast (its own view), or "". */
    private static String giftToast(Application app) {
        String gift = "";
        for (Toast toast : shadowOf(app).getShownToasts()) {
            if (toast.getView() != null && toast.getView().findViewById(R.id.tv_desc) != null) {
                gift = ((TextView) toast.getView().findViewById(R.id.tv_desc)).getText().toString();
            }
        }
        return gift;
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue("nothing came of the packets: " + ShadowToast.shownToastCount() + " toasts", done.call());
    }
}
