package tv.panda.account.avatar;

import android.app.Application;
import android.os.Looper;

import com.pridatra.videoliveplatform.config2.ConfigStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The icon table at the app's start (AppInitializer asks for the reload 4 s on, after the config refresh that
 * ConfigManager stores at 3 s).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountIconUtilTest {

    @Test
    public void anIconShownBeforeTheDelayedReloadStillLetsItReadTheNewConfig() {
        Application app = RuntimeEnvironment.getApplication();
        // a new process: no file of an earlier test's application is cached
        ReflectionHelpers.setStaticField(ConfigStore.class, "prefs", null);
        ConfigStore.init(app);
        ConfigStore.setCurrentConfData("{\"tag_icon\":{\"lv3\":\"https://img.example/lv3-old.png\"}}");
        AccountIconUtil.init(app);
        AccountIconUtil.initDelayed(4000);
        // a chat line shows a level icon during the first seconds
        assertEquals("https://img.example/lv3-old.png", AccountIconUtil.getIconUrl("lv3"));
        // the config refresh stores the server's new config
        ConfigStore.setCurrentConfData("{\"tag_icon\":{\"lv3\":\"https://img.example/lv3-new.png\"}}");
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        assertEquals("https://img.example/lv3-new.png", AccountIconUtil.getIconUrl("lv3"));
    }
}
