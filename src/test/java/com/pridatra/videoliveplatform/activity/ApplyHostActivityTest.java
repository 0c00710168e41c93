package com.pridatra.videoliveplatform.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import appserver.AppServer;
import start.StandInServer;
import tv.panda.safewebview.jsInterface.JsCallbackResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.StandInServer.sent;

/**
 * Applying to become a host from the account drawer: the guide page hands over to the application, whose identity
 * form is checked by the server and then by the identity service, whose stand-in cancels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ApplyHostActivityTest {

    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start("stubs/appserver/signed-in.json");
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop(server);
    }

    @Test
    public void theDrawerLeadsToTheIdentityCheck() throws Exception {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().visible().get();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        StandInServer.settle(server);
        main.findViewById(R.id.nav_view).findViewById(R.id.layout_apply_host).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        WebDetailActivity guide = Robolectric.buildActivity(WebDetailActivity.class, intent).setup().visible().get();
        StandInServer.settle(server);
        WebView webView = (WebView) guide.findViewById(R.id.webview);
        shadowOf(webView).pushEntryToHistory(intent.getStringExtra("link"));
        // The server's configuration turns the in-app application on (certifiedtype 1).
        ((JsCallbackResult) shadowOf(webView).getJavascriptInterface("talmetro")).openHostAuth();
        StandInServer.settle(server);
        intent = shadowOf(guide).getNextStartedActivity();
        assertEquals(ApplyHostActivity.class.getName(), intent.getComponent().getClassName());
        Activity apply = Robolectric.buildActivity(ApplyHostActivity.class, intent).setup().visible().get();

        apply.findViewById(R.id.new_examine).performClick();
        Activity form = Robolectric.buildActivity(HostIdentificationActivity.class, shadowOf(apply).getNextStartedActivity())
                .setup().visible().get();
        StandInServer.settle(server);
        // Without the default category among the server's, the first one is chosen.
        assertEquals("Music", ((TextView) form.findViewById(R.id.category_text)).getText().toString());

        ((EditText) form.findViewById(R.id.name_input)).setText("Lin Wei");
        ((EditText) form.findViewById(R.id.id_input)).setText("11010519900307123");
        form.findViewById(R.id.submit).performClick();
        assertEquals(0, server.requests().stream().filter(r -> r.params.containsKey("idcard")).count());
        // An ID of 18 characters can be submitted.
        ((EditText) form.findViewById(R.id.id_input)).setText("110105199003071234");
        form.findViewById(R.id.submit).performClick();
        StandInServer.settle(server);
        AppServer.Received check = sent(server, "/index.php");
        assertEquals("user.zmcheckuser", check.params.get("method"));
        assertEquals("110105199003071234", check.params.get("idcard"));
        assertEquals("music", check.params.get("class"));

        intent = shadowOf(form).getNextStartedActivity();
        assertEquals(HostResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("", intent.getStringExtra("post_params"));
    }

    @Test
    public void theOldReviewOpensTheApplicationPage() throws Exception {
        Activity apply = Robolectric.buildActivity(ApplyHostActivity.class).setup().visible().get();
        apply.findViewById(R.id.old_examine).performClick();
        Intent page = shadowOf(apply).getNextStartedActivity();
        assertEquals(WebDetailActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("link"), page.getStringExtra("link").startsWith("https://m.live.example/apply_host?"));
    }
}
