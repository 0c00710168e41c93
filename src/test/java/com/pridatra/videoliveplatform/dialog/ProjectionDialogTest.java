package com.pridatra.videoliveplatform.dialog;

import android.app.Dialog;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.LiveRoomActivity;
import com.pridatra.videoliveplatform.room.LiveRoomStart;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import appserver.AppServer;
import start.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Casting the room to a TV, where the app's SDK switches turn casting on (they are fetched as the app starts, so the
 * server runs before it): the cast button looks for receivers, and the cast SDK's stand-in finds none on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectionDialogTest {

    private static AppServer server;

    @BeforeClass
    public static void serve() throws Exception {
        JsonObject answers = new JsonObject();
        answers.add("api.m.video.example/sdk/list", new JsonParser().parse("{\"errno\": \"0\", \"data\": {\"switch\": {\"lebo\": \"1\"}}}"));
        server = StandInServer.start("stubs/appserver/data.json", answers);
    }

    @AfterClass
    public static void stop() throws Exception {
        StandInServer.stop(server);
    }

    @Test
    public void theCastButtonLooksForReceivers() throws Exception {
        LiveRoomStart.signIn();
        LiveRoomActivity room = LiveRoomStart.open(server);
        View cast = room.getWindow().getDecorView().findViewById(R.id.iv_touping);
        assertEquals(View.VISIBLE, cast.getVisibility());
        cast.performClick();
        StandInServer.settle(server);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProjectionDialog && dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_tou_ping_no_device_view).getVisibility());
    }
}
