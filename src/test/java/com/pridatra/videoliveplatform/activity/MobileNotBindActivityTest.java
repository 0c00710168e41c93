package com.pridatra.videoliveplatform.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridatra.videoliveplatform.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import appserver.AppServer;
import de.greenrobot.event.EventBus;
import start.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A signed-in user without a mobile number who applies to be a host is asked to bind one, and led to the binding page. */
@RunWith(RobolectricTestRunner.class)
public class MobileNotBindActivityTest {

    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        JsonObject answers = new JsonObject();
        answers.add("api.m.live.example/ajax_get_myinfo", new JsonParser().parse(
                "{\"errno\": 0, \"errmsg\": \"\", \"data\": {\"rid\": 7001, \"nickName\": \"Lin\", \"mobile\": \"\"}}"));
        server = StandInServer.start("stubs/appserver/signed-in.json", answers);
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop(server);
    }

    @Test
    public void aHostApplicationWithoutMobileLeadsToBindingOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the main screens of the tests before, still on the shared bus, would take the event (and the click throttle)
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Robolectric.buildActivity(MainFragmentActivity.class).setup().visible();
        StandInServer.settle(server);
        Activity apply = Robolectric.buildActivity(ApplyHostActivity.class).setup().visible().get();
        // the splash that an app coming back from the background shows is not this path's
        shadowOf(app).clearNextStartedActivities();
        apply.findViewById(R.id.old_examine).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MobileNotBindActivity.class.getName(), next.getComponent().getClassName());

        Activity notBind = Robolectric.buildActivity(MobileNotBindActivity.class, next).setup().visible().get();
        List<String> texts = StandInServer.texts(notBind.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Your account has no mobile number. Bind one to go on."));
        StandInServer.settle(server);
        notBind.findViewById(R.id.btn_help).performClick();
        Intent web = shadowOf(notBind).getNextStartedActivity();
        assertEquals(WebDetailActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("link"), web.getStringExtra("link").startsWith("https://m.live.example/bindmobile.html"));
        assertTrue(notBind.isFinishing());
    }
}
