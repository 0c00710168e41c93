package tv.panda.live.panda.activity;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import appserver.AppServer;
import start.StandInServer;
import tv.panda.live.panda.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.panda.live.panda.prepare.LivePrepareActivityTest.openFromTheBroadcastEntry;
import static tv.panda.live.panda.prepare.LivePrepareActivityTest.openFromTheMoreMenu;

/** A room with more managers than a page holds (40): the list loads the next page each time it is scrolled to its end. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ManagerActivityPagesTest {

    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // 120 managers on three pages: Mod 0 to Mod 39, Mod 40 to Mod 79, Mod 80 to Mod 119.
        JsonObject answers = new JsonObject();
        for (int page = 0; page < 3; page++) {
            JsonArray items = new JsonArray();
            for (int i = page * 40; i < page * 40 + 40; i++) {
                JsonObject user = new JsonObject();
                user.addProperty("rid", String.valueOf(4100 + i));
                user.addProperty("nickName", "Mod " + i);
                items.add(user);
            }
            JsonObject data = new JsonObject();
            data.addProperty("total", 120);
            data.add("items", items);
            JsonObject answer = new JsonObject();
            answer.addProperty("errno", 0);
            answer.addProperty("errmsg", "");
            answer.add("data", data);
            answers.add("api.stream.example/index.php?method=permission.rolelist&pageno=" + page, answer);
        }
        server = StandInServer.start("stubs/appserver/anchor.json", answers);
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop(server);
    }

    @Test
    public void scrollingToTheEndTwiceShowsEveryManagerOnce() throws Exception {
        Activity managers = openFromTheMoreMenu(server, openFromTheBroadcastEntry(server, 0), "Prepare more item room manage");
        RecyclerView list = (RecyclerView) managers.findViewById(R.id.fangguanrecycler);
        for (int i = 0; i < 2; i++) {
            list.scrollBy(0, 100000); // to the end of the rows shown, where the next page loads
            StandInServer.settle(server);
        }
        assertEquals(120, list.getAdapter().getItemCount());
        list.scrollToPosition(119);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = StandInServer.texts(list);
        assertTrue(texts.toString(), texts.contains("Mod 119"));
    }
}
