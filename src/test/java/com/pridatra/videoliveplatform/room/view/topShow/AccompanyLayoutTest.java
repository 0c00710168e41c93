package com.pridatra.videoliveplatform.room.view.topShow;

import android.content.Intent;
import android.view.View;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.LiveRoomActivity;
import com.pridatra.videoliveplatform.room.LiveRoomStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import appserver.AppServer;
import start.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The host's play-along order: its icon opens the order, a grab goes to the server, then the user can message the host. */
@RunWith(RobolectricTestRunner.class)
public class AccompanyLayoutTest {

    private AppServer server;

    @After
    public void stop() throws Exception {
        StandInServer.stop(server);
    }

    @Test
    public void anOrderIsGrabbedAndTheHostMessaged() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
        LiveRoomStart.signIn();
        LiveRoomActivity room = LiveRoomStart.open(server);
        View decor = room.getWindow().getDecorView();
        assertEquals(View.VISIBLE, decor.findViewById(R.id.iv_accompany).getVisibility());
        decor.findViewById(R.id.iv_accompany).performClick();
        StandInServer.settle(server);
        List<String> texts = StandInServer.texts(decor);
        assertTrue(texts.toString(), texts.contains("Chess together"));

        decor.findViewById(R.id.btn_grab_order).performClick();
        StandInServer.settle(server);
        boolean grabbed = false;
        for (AppServer.Received request : server.requests()) {
            grabbed |= request.path.equals("/order/order_make") && "o501".equals(request.params.get("order_id"));
        }
        assertTrue(grabbed);
        decor.findViewById(R.id.btn_grab_order).performClick();
        Intent started = shadowOf(room).getNextStartedActivityForResult().intent;
        assertEquals("5001", started.getStringExtra("to_user_rid"));
    }

    @Test
    public void aNewOrderReplacesTheShownOne() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
        LiveRoomStart.signIn();
        LiveRoomActivity room = LiveRoomStart.open(server);
        View decor = room.getWindow().getDecorView();
        decor.findViewById(R.id.iv_accompany).performClick();
        StandInServer.settle(server);

        // the host posts another order while the first one is shown
        server.danmu.send("{\"type\":\"8008\",\"time\":\"1765770100\",\"data\":{\"from\":{},\"to\":{\"toroom\":\"10001\",\"type\":\"add\"},"
                + "\"content\":{\"id\":\"2\",\"order_id\":\"o502\",\"room_id\":\"10001\",\"host_id\":\"5001\",\"title\":\"Go together\","
                + "\"brief\":\"One game of Go\",\"gift_id\":\"g101\",\"gift_num\":\"5\",\"gift_name\":\"Rose\",\"status\":\"1\",\"expire\":600,"
                + "\"audittime\":1765770100,\"host_name\":\"Ann\",\"time\":1765770100}}}");
        StandInServer.settle(server);
        List<String> texts = StandInServer.texts(decor);
        assertTrue(texts.toString(), texts.contains("Go together") && !texts.contains("Chess together"));
    }
}
