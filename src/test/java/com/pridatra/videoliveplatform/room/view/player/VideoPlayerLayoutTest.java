package com.pridatra.videoliveplatform.room.view.player;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.MainFragmentActivity;
import com.pridatra.videoliveplatform.room.LiveRoomStart;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import appserver.AppServer;
import start.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The room's player on Wi-Fi, as its play statistics report it: room 10001 plays through its P2P service. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerLayoutTest {

    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop(server);
    }

    @Test
    public void onWifiTheRoomPlaysThroughItsP2PService() throws Exception {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        // the room opens from the home list, once the app has its sdk switches (Xingyu's on)
        MainFragmentActivity home = LiveRoomStart.home();
        StandInServer.settle(server);
        VideoPlayerLayout player = (VideoPlayerLayout) LiveRoomStart.open(server, home, "10001").getWindow().getDecorView().findViewById(R.id.layout_video_player);
        // P2P status 1 through Xingyu (the room's xy_stat), the player on the address of its engine's local proxy
        assertTrue("the video fills the player", player.getHeight() > 0 && player.findViewById(R.id.video_view).getHeight() == player.getHeight());
        assertEquals("1", player.statInfoProvider.getRoomId());
        assertEquals("xingyu", player.statInfoProvider.getSessionId());
        assertTrue(player.statInfoProvider.getExtra(), player.statInfoProvider.getExtra().startsWith("http://127.0.0.1:"));
    }
}
