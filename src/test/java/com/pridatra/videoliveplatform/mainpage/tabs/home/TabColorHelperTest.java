package com.pridatra.videoliveplatform.mainpage.tabs.home;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import appserver.AppServer;
import start.StandInServer;
import tv.panda.uikit.views.smarttab.SmartTabLayout;

import static org.junit.Assert.assertEquals;

/** The home tabs take the colour that the server gives their category, and the highlight when selected. */
@RunWith(RobolectricTestRunner.class)
public class TabColorHelperTest {

    private static AppServer server;

    /** The start's data, with a colour on the first home category. */
    @BeforeClass
    public static void startServer() throws Exception {
        File data = new File("stubs/appserver/data.json");
        JsonObject all = new JsonParser().parse(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        all.getAsJsonObject("api.m.streamsite.example/ajax_get_tnav?bnav=index4").getAsJsonArray("data").get(0).getAsJsonObject()
                .addProperty("color", "#ff0000");
        File coloured = File.createTempFile("tab-colour", ".json");
        coloured.deleteOnExit();
        Files.write(coloured.toPath(), all.toString().getBytes(StandardCharsets.UTF_8));
        server = StandInServer.start(coloured.getPath());
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop(server);
    }

    @Test
    public void theHomeTabShowsItsCategorysColour() throws Exception {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().visible().get();
        StandInServer.settle(server);
        SmartTabLayout tabs = (SmartTabLayout) main.findViewById(R.id.tabs_home);
        TextView tab = (TextView) tabs.getTabAt(0).findViewById(R.id.custom_text);
        assertEquals("Recommended", tab.getText().toString());
        assertEquals(0xFFFF0000, tab.getTextColors().getDefaultColor());
        int highlight = RuntimeEnvironment.getApplication().getResources().getColor(R.color.green_1c);
        assertEquals(highlight, tab.getTextColors().getColorForState(new int[]{android.R.attr.state_selected}, 0));
    }
}
