package com.pridatra.videoliveplatform.mainpage.base.view;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.SchemeActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import appserver.AppServer;
import start.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A list screen built on CommonListFragment (the activity center, from its link) shows the rows the server gives. */
@RunWith(RobolectricTestRunner.class)
public class CommonListFragmentTest {

    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start("src/test/resources/com/pridatra/videoliveplatform/mainpage/base/view/activities.json");
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop(server);
    }

    @Test
    public void theActivityCenterListsTheServedActivities() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SchemeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("talmetro://view/act_center")).setPackage(app.getPackageName())).create();
        Intent list = shadowOf(app).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(
                Class.forName(list.getComponent().getClassName()).asSubclass(Activity.class), list).setup().visible().get();
        StandInServer.settle(server);
        List<String> texts = StandInServer.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Spring cup") && texts.contains("03-01 to 03-15") && texts.contains("Night of songs"));
        assertTrue(activity.findViewById(R.id.iv_pic).getHeight() > 8);
    }
}
