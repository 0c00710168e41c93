package com.pridatra.videoliveplatform.room.view.thirdparty;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import com.pridatra.videoliveplatform.activity.LiveRoomActivity;
import com.pridatra.videoliveplatform.activity.MainFragmentActivity;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import appserver.AppServer;
import cn.com.dalsano.zalrivik.norvarex.view.lottery.CraneLotteryTagView;
import start.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The interaction SDK in room 10042 of the start's data, whose info switches it on: on the first entry it logs the room
 * in and subscribes to its user's topic, where the stand-in's broker sends a crane lottery; the tag hides in the
 * portrait small player and shows once the phone turns.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoAdViewTest {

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
    public void theRoomsLotteryArrivesThroughTheBrokerAndShowsInLandscape() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        MainFragmentActivity home = Robolectric.buildActivity(MainFragmentActivity.class,
                new Intent(app, MainFragmentActivity.class)).setup().visible().get();
        StandInServer.settle(server);
        LiveRoomNavigator.startLiveRoom(home, "10042", "1", null, null, 0);
        ActivityController<LiveRoomActivity> room =
                Robolectric.buildActivity(LiveRoomActivity.class, shadowOf(home).getNextStartedActivity()).setup().visible();
        View tag = null;
        for (int i = 0; i < 50 && tag == null; i++) {
            StandInServer.settle(server);
            tag = find(room.get().getWindow().getDecorView());
        }
        assertEquals("the room is the SDK's platform user", "10042",
                StandInServer.sent(server, "/api/v1/getUser").params.get("platformUserId"));
        assertNotNull("the lottery of the user's topic", tag);
        assertEquals("hidden in the portrait small player", View.GONE, tag.getVisibility());
        RuntimeEnvironment.setQualifiers("+land");
        room.configurationChange();
        assertEquals(View.VISIBLE, tag.getVisibility());
    }

    private static View find(View view) {
        if (view instanceof CraneLotteryTagView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
