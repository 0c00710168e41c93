package tv.panda.live.panda.activity;

import android.app.Application;
import android.content.Intent;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.SettingActivity;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings open "About", a screen of the anchor side's BaseActivity, with the app's name and version. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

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
    public void theSettingsOpenAbout() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().visible().get();
        settings.findViewById(R.id.my_account_about).performClick();
        Intent about = shadowOf(app).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().visible().get();
        StandInServer.settle(server);
        List<String> texts = StandInServer.texts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.app_name)) && texts.contains("Version 1.0.0.0"));
    }
}
