package tv.panda.live.login;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;

import appserver.AppServer;
import start.StandInServer;
import tv.panda.broadcast.BroadcastManager;
import tv.panda.live.sesame.activity.HostIdentificationActivity;
import tv.panda.live.webview.jsinterface.JsCallbackResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The anchor's login screens: the permissions asked at the start, the country list, the web login page and the pages it opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginScreensTest {

    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The server's country list has no country in it.
        server = StandInServer.start("stubs/appserver/anchor.json", new JsonParser().parse(
                "{\"static.api.m.panda.tv/common/intermobile.json\": {\"errno\": 0, \"errmsg\": \"\", \"data\": []}}").getAsJsonObject());
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop(server);
    }

    /** The anchor side starts, as the app starts it before its screens open (BroadcastManager). */
    @Before
    public void startTheAnchorSide() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each test runs a new Application in the same JVM: the anchor side starts again with it, as in a new process.
        for (String field : new String[]{"started", "session"}) {
            Field f = BroadcastManager.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, field.equals("started") ? (Object) false : null);
        }
        app.getApplicationInfo().nativeLibraryDir = new File("target").getAbsolutePath(); // set on a device
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        BroadcastManager.start(app);
    }

    @Test
    public void theLoginScreenStaysOpenWhenThePhonePermissionIsMissing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue("the permission dialog asks", ask != null && ask.isShowing());
        assertFalse("the login screen stays", login.isFinishing());
    }

    @Test
    public void theCountryListStopsRefreshingWhenTheServerListsNoCountry() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
        StandInServer.settle(server);
        login.findViewById(R.id.tv_select_country).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        Activity countries = Robolectric.buildActivity(CountryListActivity.class, intent).setup().visible().get();
        StandInServer.settle(server);
        assertFalse("the spinner stops", ((SwipeRefreshLayout) countries.findViewById(R.id.swipe_fans_refresh)).isRefreshing());
    }

    @Test
    public void theLoginPageAndAPageOfTheSiteThatItOpensLoad() throws Exception {
        Activity login = Robolectric.buildActivity(WebLoginActivity.class).setup().visible().get();
        WebView web = (WebView) login.findViewById(R.id.web_view_wrapper_nativeWebView);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://m.panda.tv/login.html?"));
        assertLoads(login, url);

        // The page asks for another page of the site.
        shadowOf(web).pushEntryToHistory(url);
        ((JsCallbackResult) shadowOf(web).getJavascriptInterface("talmetro")).newWebView("https://m.panda.tv/help.html");
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(WebDetailActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(WebDetailActivity.class, intent).setup().visible().get();
        assertLoads(page, "https://m.panda.tv/help.html");
    }

    @Test
    public void aSignInOnThePageKeepsARegionOfSeveralDigitsForTheLoginScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity page = Robolectric.buildActivity(WebLoginActivity.class).setup().visible().get();
        WebView web = (WebView) page.findViewById(R.id.web_view_wrapper_nativeWebView);
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        ((JsCallbackResult) shadowOf(web).getJavascriptInterface("talmetro")).loginSucc(
                "{\"rid\": \"3001\", \"nickName\": \"Anchor Ann\", \"mobile\": \"852-51234567\", \"pt_sign\": \"tk1\", \"pt_time\": \"1700000000\"}");
        StandInServer.settle(server);

        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
        assertEquals("+852", ((TextView) login.findViewById(R.id.tv_select_country)).getText().toString());
        assertEquals("51234567", ((TextView) login.findViewById(R.id.login_user_name_text)).getText().toString());
    }

    @Test
    public void aPageWithoutALinkClosesWithoutACrash() {
        ActivityController<WebDetailActivity> page = Robolectric.buildActivity(WebDetailActivity.class).create();
        assertTrue(page.get().isFinishing());
        page.destroy();
    }

    /** The real-name form that the login's authentication prompt opens can be submitted only with a name. */
    @Test
    public void theRealNameFormCannotBeSubmittedOnceItsNameIsCleared() {
        Activity form = Robolectric.buildActivity(HostIdentificationActivity.class).setup().visible().get();
        EditText name = (EditText) form.findViewById(tv.panda.live.sesame.R.id.ed_auth_input_name);
        View submit = form.findViewById(tv.panda.live.sesame.R.id.btn_auth_input_submit);
        name.setText("Lin Wei");
        ((EditText) form.findViewById(tv.panda.live.sesame.R.id.ed_auth_input_card_id)).setText("110105199003071234");
        assertTrue(submit.isEnabled());
        name.setText("");
        assertFalse(submit.isEnabled());
    }

    /** The web view of the screen fetches url and shows it when it has loaded, with no error view over it. */
    private static void assertLoads(Activity screen, String url) {
        WebView web = (WebView) screen.findViewById(R.id.web_view_wrapper_nativeWebView);
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertNull("fetched, not answered with an empty page", client.shouldInterceptRequest(web, url));
        client.onPageFinished(web, url);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertFalse("no error view", screen.findViewById(R.id.web_view_wrapper_layout_load_error).isShown());
    }
}
