package com.pridatra.videoliveplatform.mainpage.search.view.activity;

import android.app.Application;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.MainFragmentActivity;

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

/** The search box of the main screen opens the search screen; a keyword brings the server's results. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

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
    public void theSearchBoxOpensTheSearchScreenAndAKeywordShowsTheServersResults() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().visible().get();
        StandInServer.settle(server);
        main.findViewById(R.id.fl_search).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().visible().get();
        StandInServer.settle(server);
        EditText edit = (EditText) search.findViewById(R.id.et_search);
        edit.setText("chess");
        StandInServer.settle(server);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StandInServer.settle(server);

        List<String> texts = StandInServer.texts(search.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Evening chess match"));
        assertTrue(texts.toString(), texts.contains("Ann"));
        boolean asked = false;
        for (AppServer.Received request : server.requests()) {
            asked |= request.path.equals("/ajax_search_all") && "chess".equals(request.params.get("keyword"));
        }
        assertTrue(asked);
    }
}
