package com.pridatra.videoliveplatform.dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.LiveRoomActivity;
import com.pridatra.videoliveplatform.room.LiveRoomStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.TimeUnit;

import appserver.AppServer;
import start.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A room behind a password: the server asks for it, the password popup sends it, and the room opens. */
@RunWith(RobolectricTestRunner.class)
public class PasswordDialogTest {

    private AppServer server;

    @After
    public void stop() throws Exception {
        StandInServer.stop(server);
    }

    @Test
    public void thePasswordOpensTheRoom() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
        LiveRoomStart.signIn();
        LiveRoomActivity room = LiveRoomStart.open(server, "10006");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View popup = null;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(room.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view.findViewById(R.id.edit_pwd) != null) {
                popup = view;
            }
        }
        assertNotNull(popup);
        ((EditText) popup.findViewById(R.id.edit_pwd)).setText("k1ng");
        popup.findViewById(R.id.ok_btn).performClick();
        StandInServer.settle(server);
        assertTrue(LiveRoomStart.requested(server, "/ajax_get_liveroom_baseuserinfo", "transferParam", "10006", "invcode", "k1ng"));
        assertTrue(popup.getWindowToken() == null && !room.isFinishing());
        // the room's controls show its id (they hide themselves 7 s later, which a slow machine's settle may pass)
        assertEquals("Room id: 10006", ((TextView) room.getWindow().getDecorView().findViewById(R.id.mini_room_id)).getText().toString());
    }
}
