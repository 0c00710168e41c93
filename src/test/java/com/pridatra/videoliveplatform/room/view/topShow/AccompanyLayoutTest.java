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
}
