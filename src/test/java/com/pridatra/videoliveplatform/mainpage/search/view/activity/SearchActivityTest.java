package com.pridatra.videoliveplatform.mainpage.search.view.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.MainFragmentActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;
import tv.panda.network.HostRedirect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The search box of the main screen opens the search screen; a keyword brings the server's results. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppServer.start(new File("stubs/appserver/data.json"), 0);
        System.setProperty(HostRedirect.SETTING, server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty(HostRedirect.SETTING);
    }

    @Test
    public void theSearchBoxOpensTheSearchScreenAndAKeywordShowsTheServersResults() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().visible().get();
        settle();
        main.findViewById(R.id.fl_search).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().visible().get();
        settle();
        EditText edit = (EditText) search.findViewById(R.id.et_search);
        edit.setText("chess");
        settle();
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();

        List<String> texts = new ArrayList<>();
        collectTexts(search.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("Evening chess match"));
        assertTrue(texts.toString(), texts.contains("Ann"));
        boolean asked = false;
        for (AppServer.Received request : server.requests()) {
            asked |= request.path.equals("/ajax_search_all") && "chess".equals(request.params.get("keyword"));
        }
        assertTrue(asked);
    }

    /** Runs the main looper, its clock moving on, until the server has had no new request for 1.5 s. */
    private static void settle() throws InterruptedException {
        long start = System.currentTimeMillis();
        long quietSince = start;
        int seen = server.requests().size();
        while (System.currentTimeMillis() - quietSince < 1500 && System.currentTimeMillis() - start < 15000) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            if (server.requests().size() != seen) {
                seen = server.requests().size();
                quietSince = System.currentTimeMillis();
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
    }

    private static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
