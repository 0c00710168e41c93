package com.pridatra.videoliveplatform.receiver;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.pridatra.videoliveplatform.activity.EntryActivity;
import com.pridatra.videoliveplatform.activity.MainFragmentActivity;
import com.pridatra.videoliveplatform.gift.gift_broadcast.GiftBroadcastFactory;
import com.pridatra.videoliveplatform.model.chat.GiftBroadcastInfo;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import appserver.AppServer;
import start.StandInServer;
import tv.panda.component.PSAgent;
import tv.panda.component.WukongAgent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A tap on a gift banner of another room asks EnterRoomReceiver, by a local broadcast, to open that room. */
@RunWith(RobolectricTestRunner.class)
public class EnterRoomReceiverTest {

    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop(server);
    }

    /**
     * As in a new process: the support library's LocalBroadcastManager is a process singleton that would still hold an
     * earlier test's application (and hand it to its receivers); the push agents, process singletons registered with
     * it, begin anew with it.
     */
    @Before
    public void newProcess() throws Exception {
        for (Class<?> singleton : new Class<?>[] {LocalBroadcastManager.class, PSAgent.class, WukongAgent.class}) {
            Field instance = singleton.getDeclaredField(singleton == LocalBroadcastManager.class ? "mInstance" : "instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Test
    public void aGiftBannerOfAnotherRoomOpensThatRoom() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        MainFragmentActivity home = Robolectric.buildActivity(MainFragmentActivity.class,
                new Intent(app, MainFragmentActivity.class)).setup().get();
        // a gift broadcast of room 10002 (type 3604 jumps on a tap), shown in room 10001
        GiftBroadcastInfo info = new GiftBroadcastInfo(3604);
        info.roomid = "10002";
        GiftBroadcastFactory.create(home, "10001", info).onClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        do {
            started = shadowOf(app).getNextStartedActivity();
        } while (!EntryActivity.class.getName().equals(started.getComponent().getClassName()));
        assertEquals("10002", started.getStringExtra("idRoom"));
        assertEquals("room", started.getStringExtra("TALMETRO_CMD"));
        assertEquals("gift", started.getStringExtra("TALMETRO_SRC"));
    }
}
