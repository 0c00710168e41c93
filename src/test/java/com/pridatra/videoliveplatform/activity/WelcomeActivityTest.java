package com.pridatra.videoliveplatform.activity;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.PandaApplication;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.follow.FollowRecommendActivity;
import com.pridatra.videoliveplatform.onboard.OnBoardRecommendActivity;
import com.pridatra.videoliveplatform.util.AppPreferences;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

import appserver.AppServer;
import start.StandInServer;
import tv.panda.utils.PreferenceUtils2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start: the manifest's application, the launcher's splash with the server's image, then the main
 * screen's home list from the server; back from the background, the splash again; a new user's category picks, and on
 * the next start the hosts to follow.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
    }

    /**
     * The server's splash leaves with this test: the app keeps its preferences for the process, and a later test's main
     * screen, started without the welcome screen, would show it as after a return from the background.
     */
    @AfterClass
    public static void stopServer() {
        StandInServer.stop(server);
        PreferenceUtils2.putConfString(RuntimeEnvironment.getApplication(), "splash_info", null);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSplashOpensTheMainScreenWithTheHomeListOfTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof PandaApplication);
        // the user allows what the manifest asks for
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        StandInServer.settle(server);
        assertNotNull(((ImageView) welcome.findViewById(R.id.ivSplash)).getDrawable());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());

        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class, next).setup().visible().get();
        StandInServer.settle(server);
        List<String> texts = StandInServer.texts(main.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Evening chess match"));
        assertTrue(texts.contains("Strategy night"));
        boolean asked = false;
        for (AppServer.Received request : server.requests()) {
            asked |= request.path.equals("/ajax_card_newlist") && "index".equals(request.params.get("cate"));
        }
        assertTrue(asked);
    }

    @Test
    public void theSplashOfTheServerShowsAgainWhenTheAppComesBackFromTheBackground() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int configs = count("/ajax_get_config"); // an earlier test's start may have asked already
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Robolectric.buildActivity(WelcomeActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().pause().stop();
        ActivityController<MainFragmentActivity> main = Robolectric.buildActivity(MainFragmentActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().visible();
        // the app's config (the time in the background after which the splash shows again: 1 s) comes 3 s after the start
        for (int i = 0; i < 10 && count("/ajax_get_config") == configs; i++) {
            StandInServer.settle(server);
        }
        StandInServer.settle(server);
        main.pause().stop();
        Thread.sleep(1500);
        main.restart().start().resume();
        StandInServer.settle(server);

        Intent wake = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashWakeActivity.class.getName(), wake.getComponent().getClassName());
        SplashWakeActivity splash = Robolectric.buildActivity(SplashWakeActivity.class, wake).setup().visible().get();
        ImageView image = (ImageView) splash.findViewById(R.id.ivSplash);
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(image.getDrawable());
        assertEquals("Skip 3", ((TextView) splash.findViewById(R.id.tvSkip)).getText().toString());
        // the server's 3 s later it closes over the main screen
        StandInServer.settle(server);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aNewUserPicksCategoriesThenGetsHostsToFollowOnTheNextStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Robolectric.buildActivity(WelcomeActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        StandInServer.settle(server);
        Robolectric.buildActivity(MainFragmentActivity.class, shadowOf(app).getNextStartedActivity()).setup().visible();
        StandInServer.settle(server);
        Intent onboard = shadowOf(app).getNextStartedActivity();
        assertEquals(OnBoardRecommendActivity.class.getName(), onboard.getComponent().getClassName());
        OnBoardRecommendActivity picks = Robolectric.buildActivity(OnBoardRecommendActivity.class, onboard).setup().visible().get();
        List<String> texts = StandInServer.texts(picks.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Chess", "Music", "Racing", "Skip", "Submit")));
        picks.findViewById(R.id.tv_submit).performClick();
        assertTrue(picks.isFinishing());
        // the picks of a guest stay on the device: the default ones (Music is not one)
        String kept = AppPreferences.getOnboardLocaleConf(app);
        assertTrue(kept, kept.contains("chess") && kept.contains("racing") && !kept.contains("music"));

        // the config that turns the follow guide on comes 3 s after the start, then the hosts to follow
        for (int i = 0; i < 10 && !asked("/ajax_get_follow_list"); i++) {
            StandInServer.settle(server);
        }
        Robolectric.buildActivity(MainFragmentActivity.class).setup().visible();
        StandInServer.settle(server);
        Intent follow = shadowOf(app).getNextStartedActivity();
        assertEquals(FollowRecommendActivity.class.getName(), follow.getComponent().getClassName());
        FollowRecommendActivity hosts = Robolectric.buildActivity(FollowRecommendActivity.class, follow).setup().visible().get();
        texts = StandInServer.texts(hosts.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Ann", "Chess every evening", "Fay", "Follow", "Skip")));
    }

    private static boolean asked(String path) {
        return count(path) > 0;
    }

    private static int count(String path) {
        int count = 0;
        for (AppServer.Received request : server.requests()) {
            if (request.path.equals(path)) {
                count++;
            }
        }
        return count;
    }
}
