package tv.panda.account.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.MainFragmentActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import appserver.AppServer;
import start.StandInServer;
import tv.panda.network.HostRedirect;
import tv.panda.safewebview.jsInterface.JsCallbackResult;
import tv.panda.videoliveplatform.AppServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in from the account drawer: the login page reports the user through the app's JS bridge. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebLoginActivityTest {

    private static AppServer server;
    private static AppServer signedIn;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop(server);
    }

    /** Each test starts as a new user on the first server, who granted the app's permissions at the first start. */
    @Before
    public void newUser() {
        System.setProperty(HostRedirect.SETTING, server.url());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void stopSignedIn() {
        if (signedIn != null) {
            signedIn.stop();
            signedIn = null;
        }
    }

    @Test
    public void thePageSignsTheUserInFromTheDrawer() throws Exception {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().visible().get();
        StandInServer.settle(server);
        AppServices app = (AppServices) main.getApplication();
        assertFalse(app.getAccountService().isLoggedIn());

        main.findViewById(R.id.rl_userinfo).performClick();
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        WebLoginActivity page = Robolectric.buildActivity(WebLoginActivity.class, login).setup().visible().get();
        StandInServer.settle(server);
        WebView webView = (WebView) page.findViewById(tv.panda.account.R.id.webview);
        // The login page gets the app's version and channel.
        Uri link = Uri.parse(page.getLink());
        assertEquals("1.0.0.0", link.getQueryParameter("__version"));
        assertEquals("local", link.getQueryParameter("__channel"));

        // The page has signed the user in at the server (its session), then calls the bridge.
        signedIn = StandInServer.start("stubs/appserver/signed-in.json");
        JsCallbackResult bridge = (JsCallbackResult) shadowOf(webView).getJavascriptInterface("talmetro");
        bridge.loginSucc("{\"nickName\":\"Lin\",\"avatar\":\"\",\"email\":\"\",\"mobile\":\"\",\"time\":\"1\","
                + "\"modifyTime\":\"1\",\"ishost\":0,\"badge\":\"\",\"level\":{}}");
        StandInServer.settle(signedIn);

        assertTrue(page.isFinishing());
        assertEquals(256, shadowOf(page).getResultCode());
        assertTrue(app.getAccountService().isLoggedIn());
        assertEquals(7001, app.getAccountService().getUserInfo().rid);
        assertEquals("Lin", ((TextView) main.findViewById(R.id.nav_view).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void theLoginPageLeadsToRegistration() throws Exception {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().visible().get();
        StandInServer.settle(server);
        AppServices app = (AppServices) main.getApplication();
        main.findViewById(R.id.rl_userinfo).performClick();
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        WebLoginActivity page = Robolectric.buildActivity(WebLoginActivity.class, login).setup().visible().get();
        StandInServer.settle(server);
        WebView webView = (WebView) page.findViewById(tv.panda.account.R.id.webview);
        ((JsCallbackResult) shadowOf(webView).getJavascriptInterface("talmetro")).intoRegisterView();
        StandInServer.settle(server);
        Intent register = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(MobileWebRegisterActivity.class.getName(), register.getComponent().getClassName());
        MobileWebRegisterActivity form = Robolectric.buildActivity(MobileWebRegisterActivity.class, register).setup().visible().get();
        StandInServer.settle(server);

        // The new account's session is kept by the server; the registration page reports the account.
        signedIn = StandInServer.start("stubs/appserver/signed-in.json");
        WebView formView = (WebView) form.findViewById(tv.panda.account.R.id.webview);
        ((JsCallbackResult) shadowOf(formView).getJavascriptInterface("talmetro")).registerSucc("{\"rid\":7001,\"nickName\":\"Lin\","
                + "\"avatar\":\"\",\"email\":\"\",\"mobile\":\"138****0000\",\"time\":\"1\",\"modifyTime\":\"1\"}");
        StandInServer.settle(signedIn);
        assertTrue(form.isFinishing());
        assertEquals(256, shadowOf(form).getResultCode());
        shadowOf(page).receiveResult(register, 256, shadowOf(form).getResultIntent());

        // The login page closes with the registered user signed in.
        assertTrue(page.isFinishing());
        assertEquals(256, shadowOf(page).getResultCode());
        assertTrue(app.getAccountService().isLoggedIn());
        assertEquals("Lin", ((TextView) main.findViewById(R.id.nav_view).findViewById(R.id.tv_name)).getText().toString());
    }
}
