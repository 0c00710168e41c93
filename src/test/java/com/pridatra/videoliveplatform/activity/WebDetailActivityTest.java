package com.pridatra.videoliveplatform.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.sandbox.SandboxWebViewActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import appserver.AppServer;
import start.StandInServer;
import tv.panda.safewebview.jsInterface.JsCallbackResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** In-app web pages from the openh5 link: the page talks to the app through its JS bridge; game pages open in the sandbox. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebDetailActivityTest {

    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start("stubs/appserver/signed-in.json");
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop(server);
    }

    private static Intent follow(String link) {
        Application app = RuntimeEnvironment.getApplication();
        // Granted at the first start; without them the app restarts when it comes to the foreground.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app, SchemeActivity.class))
                .create();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theAppsPageUsesTheBridge() throws Exception {
        // The app is running, its user signed in, when the link comes.
        Robolectric.buildActivity(MainFragmentActivity.class).setup().visible().get();
        StandInServer.settle(server);
        Intent intent = follow("talmetro://openh5?url=https%3A%2F%2Fm.live.example%2Fevent.html&title=Spring%20event");
        assertEquals(WebDetailActivity.class.getName(), intent.getComponent().getClassName());
        WebDetailActivity page = Robolectric.buildActivity(WebDetailActivity.class, intent).setup().visible().get();
        StandInServer.settle(server);
        WebView webView = (WebView) page.findViewById(R.id.webview);
        assertEquals("https://m.live.example/event.html", intent.getStringExtra("link"));
        assertTrue(StandInServer.texts(page.getWindow().getDecorView()).contains("Spring event"));

        // The page has loaded: the web view's current entry (Robolectric's web view loads no pages).
        shadowOf(webView).pushEntryToHistory(intent.getStringExtra("link"));
        // What the page's script calls: the user's balance, then a room.
        JsCallbackResult bridge = (JsCallbackResult) shadowOf(webView).getJavascriptInterface("talmetro");
        assertEquals("58", bridge.getMaobi());
        bridge.intoLiveHouseView("10001");
        StandInServer.settle(server);
        intent = shadowOf(page).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("10001", intent.getStringExtra("idRoom"));
    }

    @Test
    public void thePageKeepsTheTitleOfTheLink() throws Exception {
        Intent intent = follow("talmetro://openh5?url=https%3A%2F%2Fm.live.example%2Fevent.html&title=Spring%20event");
        WebDetailActivity page = Robolectric.buildActivity(WebDetailActivity.class, intent).setup().visible().get();
        StandInServer.settle(server);
        WebView webView = (WebView) page.findViewById(R.id.webview);
        // the page has loaded
        shadowOf(webView).getWebViewClient().onPageFinished(webView, intent.getStringExtra("link"));
        assertTrue(StandInServer.texts(page.getWindow().getDecorView()).contains("Spring event"));
    }

    @Test
    public void aGamePageOpensInTheSandbox() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The host binds the app's sandbox service (StandInServer), as the system does.
        Intent intent = follow("talmetro://openh5?gamemode=true&url=https%3A%2F%2Fgame.live.example%2Fsnake&title=Snake");
        StandInServer.settle(server);
        if (intent == null) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(SandboxWebViewActivity.class.getName(), intent.getComponent().getClassName());
        SandboxWebViewActivity game = Robolectric.buildActivity(SandboxWebViewActivity.class, intent).setup().get();
        assertEquals("Snake", game.getTitle().toString());
        WebView page = (WebView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://game.live.example/snake", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void thePageOpensNoAppThatHasNoLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = follow("talmetro://openh5?url=https%3A%2F%2Fm.live.example%2Fevent.html&title=Spring%20event");
        WebDetailActivity page = Robolectric.buildActivity(WebDetailActivity.class, intent).setup().visible().get();
        StandInServer.settle(server);
        WebView webView = (WebView) page.findViewById(R.id.webview);
        shadowOf(webView).pushEntryToHistory(intent.getStringExtra("link"));
        // A game is installed, but it has no launcher entry.
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.snake";
        shadowOf(app.getPackageManager()).installPackage(game);
        JsCallbackResult bridge = (JsCallbackResult) shadowOf(webView).getJavascriptInterface("talmetro");
        bridge.openApp("com.example.snake");
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
