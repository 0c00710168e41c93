package com.pridatra.videoliveplatform.dialog;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import tv.panda.mob.controler.client.ControlerClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Casting to a receiver on the Wi-Fi: the dialog scans for three seconds, then connects to the one receiver found. */
@RunWith(RobolectricTestRunner.class)
public class ScreenCastDialogTest {

    @Test
    public void aDialogClosedDuringTheScanConnectsToNothing() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        try (ServerSocket tv = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             DatagramSocket receiver = new DatagramSocket()) {
            ScreenCastDialog dialog = new ScreenCastDialog(activity, null, "10042");
            dialog.open("10042");
            // the receiver answers the scan
            byte[] answer = ("{\"IP\":\"127.0.0.1\",\"port\":" + tv.getLocalPort() + ",\"socketType\":\"TCP\"}")
                    .getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < 8 && ControlerClient.getInstance().getValuableServer().isEmpty(); i++) {
                receiver.send(new DatagramPacket(answer, answer.length, InetAddress.getLoopbackAddress(),
                        ControlerClient.LOCAL_UDP_PORT));
                Thread.sleep(300);
            }
            assertEquals(1, ControlerClient.getInstance().getValuableServer().size());
            dialog.dismiss();
            shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
            tv.setSoTimeout(2000);
            try {
                tv.accept();
                fail("the closed dialog connected to the receiver");
            } catch (SocketTimeoutException expected) {
            }
        }
    }
}
