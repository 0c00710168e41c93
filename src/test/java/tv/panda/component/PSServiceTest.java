package tv.panda.component;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.EntryActivity;
import com.pridatra.videoliveplatform.activity.MainFragmentActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;
import start.PacketServer;
import start.StandInServer;
import tv.panda.PandaSocket.SocketManager;
import tv.panda.Wukong.WukongManager;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.model.UserInfo2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.PacketServer.psPacket;
import static start.PacketServer.read;
import static start.PacketServer.send;
import static start.PacketServer.wkPacket;

/**
 * The push and notice sockets as a signed-in user gets them: the app finds the stand-in socket servers of this test
 * through its dispatch requests (answered by the stand-in data), PSService (started as Android would) connects, and
 * the packets the servers send end as notifications that open the rooms, a chat error toast and a gift toast.
 * (One test: the app's socket clients are singletons of the process, as on a device.)
 */
@RunWith(RobolectricTestRunner.class)
public class PSServiceTest {

    private static PacketServer psServer;
    private static PacketServer wkServer;
    private static AppServer server;

    @BeforeClass
    public static void startServers() throws Exception {
        psServer = new PacketServer();
        wkServer = new PacketServer();
        JsonObject data = psServer.dispatchAnswer();
        data.add("api.m.live.example/ajax_get_token_and_login", new JsonParser().parse(
                "{\"errno\":0,\"data\":{\"is_login\":\"true\",\"token\":\"t1\",\"time\":\"1\"}}"));
        data.add("api.m.live.example/ajax_get_myinfo", new JsonParser().parse(
                "{\"errno\":0,\"data\":{\"rid\":42,\"nickName\":\"Kim\"}}"));
        data.add("dispatch.service.example/getinfo", new JsonParser().parse("{\"errno\":0,\"data\":{\"rid\":\"42\","
                + "\"sign\":\"s1\",\"authtype\":1,\"ts\":1,\"addrs\":[\"127.0.0.1:" + wkServer.port() + "\"]}}"));
        server = StandInServer.start("stubs/appserver/data.json", data);
    }

    @AfterClass
    public static void stopServers() throws Exception {
        // as PSService does on its stop actions: the process's socket clients end here
        SocketManager.getInstance().stop();
        WukongManager.getInstance().stop();
        StandInServer.stop(server);
        psServer.stop();
        wkServer.stop();
    }

    @Test
    public void aSignedInUserGetsRoomPushesThatOpenTheRoomsChatAcksAndGiftNotices() throws Exception {
        final Application app = signIn();
        Socket[] sockets = accept(app);
        try (Socket ps = sockets[0]; Socket wk = sockets[1]) {
            // PS: the handshake, a 24-byte header of version 3 and command 0x80000001
            byte[] head = read(ps.getInputStream(), 24);
            assertEquals(3, head[0]);
            assertEquals(0x80000001, ByteBuffer.wrap(head, 12, 4).getInt());
            send(ps, psPacket(3, "{\"title\":\"Ann is live\",\"content\":\"Evening chess match\","
                    + "\"action\":{\"method\":\"room\",\"room_id\":\"10001\"}}"));
            send(ps, psPacket(1000, "{\"msgid\":\"m1\",\"errno\":\"10004\",\"errmsg\":\"Sending too fast\",\"context\":{\"rnd\":\"1\"}}"));
            // Wukong: the bind packet, a 10-byte header of version 1 and op 3, then a gift notice and a push (op 7)
            head = read(wk.getInputStream(), 10);
            assertEquals(1, head[0]);
            assertEquals(3, head[1]);
            read(wk.getInputStream(), ByteBuffer.wrap(head, 2, 4).getInt());
            send(wk, wkPacket("{\"type\":\"NOTICE\",\"body\":{\"type\":1002,\"data\":{\"name\":\"Rose\",\"num\":\"10\"}}}"));
            send(wk, wkPacket("{\"type\":\"PUSH\",\"body\":{\"push_id\":\"p1\",\"title\":\"Bo is live\",\"content\":\"Speedrun\","
                    + "\"action\":{\"method\":\"xroom\",\"room_id\":\"10002\",\"display_type\":\"1\",\"style_type\":\"301\"}}}"));

            final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return shadowOf(manager).getNotification(10001) != null && shadowOf(manager).getNotification(10002) != null
                            && ShadowToast.shownToastCount() >= 2;
                }
            });
            Notification notification = shadowOf(manager).getNotification(10001);
            assertEquals("Ann is live", shadowOf(notification).getContentTitle().toString());
            assertTrue(ShadowToast.showedToast("Sending too fast"));
            String gift = "";
            for (Toast toast : shadowOf(app).getShownToasts()) {
                if (toast.getView() != null && toast.getView().findViewById(R.id.tv_desc) != null) {
                    gift = ((TextView) toast.getView().findViewById(R.id.tv_desc)).getText().toString();
                }
            }
            assertTrue(gift, gift.endsWith("Rose×10"));

            // the tap: Android broadcasts the notification's intent to the app
            app.sendBroadcast(shadowOf(notification.contentIntent).getSavedIntent());
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(EntryActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("10001", started.getStringExtra("idRoom"));
            assertEquals("push", started.getStringExtra("TALMETRO_SRC"));
            // the message server's push: its notification opens the xingyan room
            app.sendBroadcast(shadowOf(shadowOf(manager).getNotification(10002).contentIntent).getSavedIntent());
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
            assertEquals("xroom 10002 301", started.getStringExtra("TALMETRO_CMD") + " " + started.getStringExtra("idRoom")
                    + " " + started.getStringExtra("style_type"));
        }
    }

    /**
     * The main screen (it sets up the push components), then the web login page's last steps: the session's cookie and
     * user are kept, and LOGIN is broadcast. The stand-in's session checks answer that user 42 is signed in.
     */
    private static Application signIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Robolectric.buildActivity(MainFragmentActivity.class, new Intent(app, MainFragmentActivity.class)).setup();
        AppServices services = (AppServices) app;
        services.getAccountService().syncCookie("https://www.streamsite.example", "R=42; M=t0k");
        UserInfo2 user = new UserInfo2();
        user.rid = 42;
        user.nickName = "Kim";
        services.getAccountService().saveUserInfo(user);
        app.sendBroadcast(new Intent("com.pridatra.videoliveplatform.action.LOGIN").setPackage(app.getPackageName()));
        return app;
    }

    /**
     * Runs the app (Android's part: the services it starts get their intents) until both socket servers are reached
     * and the app is done with its reconnects (a sign-in reconnects); the last connections are the live ones.
     */
    private static Socket[] accept(Application app) throws Exception {
        ServiceController<PSService> service = Robolectric.buildService(PSService.class).create();
        final Socket[] accepted = new Socket[2];
        long end = System.currentTimeMillis() + 20000;
        long quiet = 0;
        int id = 0;
        while (quiet < 50 && System.currentTimeMillis() < end) {
            Intent next;
            quiet++;
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                if (PSService.class.getName().equals(next.getComponent().getClassName())) {
                    service.withIntent(next).startCommand(0, ++id);
                    quiet = 0;
                }
            }
            accepted[0] = psServer.client();
            accepted[1] = wkServer.client();
            if (accepted[0] == null || accepted[1] == null) {
                quiet = 0;
            }
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertNotNull("the app did not connect to the push server", accepted[0]);
        assertNotNull("the app did not connect to the message server", accepted[1]);
        return accepted.clone();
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
