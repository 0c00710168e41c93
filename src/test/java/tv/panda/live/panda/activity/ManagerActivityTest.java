package tv.panda.live.panda.activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import appserver.AppServer;
import start.StandInServer;
import tv.panda.live.panda.R;

import static org.junit.Assert.assertTrue;
import static tv.panda.live.panda.prepare.LivePrepareActivityTest.openFromTheBroadcastEntry;
import static tv.panda.live.panda.prepare.LivePrepareActivityTest.openFromTheMoreMenu;
import static tv.panda.live.panda.prepare.LivePrepareActivityTest.requested;

/** The room's managers and muted users, from the prepare screen's "more" menu: a manager revoked, a user unmuted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ManagerActivityTest {

    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start("stubs/appserver/anchor.json");
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop(server);
    }

    @Test
    public void theMoreMenuOpensTheManagersAndMutedUsersToRelease() throws Exception {
        Activity managers = openFromTheMoreMenu(server, openFromTheBroadcastEntry(server, 0), "Prepare more item room manage");
        assertTrue(managers instanceof ManagerActivity);
        List<String> texts = StandInServer.texts(managers.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Mod Mia", "Mod Max")) && !texts.contains("No one")
                && !texts.contains("Loud Lou") && !texts.contains("暂时还没有房管哦"));

        buttonIn(rowOf(managers, "Mod Mia")).performClick();
        StandInServer.settle(server);
        assertTrue(requested(server, "method=permission.removerole, identity=60, roomid=20001, to=4001"));
        texts = StandInServer.texts(managers.getWindow().getDecorView());
        assertTrue(texts.toString(), !texts.contains("Mod Mia") && texts.contains("Mod Max"));

        managers.findViewById(R.id.jinyan).performClick();
        StandInServer.settle(server);
        buttonIn(rowOf(managers, "Spam Sam")).performClick();
        StandInServer.settle(server);
        assertTrue(requested(server, "method=permission.removeforbid, roomid=20001, to=5002"));
        texts = StandInServer.texts(managers.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Loud Lou") && !texts.contains("Spam Sam") && !texts.contains("Mod Max"));
    }

    /** The list row that shows name. */
    private static ViewGroup rowOf(Activity activity, String name) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return (ViewGroup) view;
    }

    private static View buttonIn(ViewGroup row) {
        ArrayList<View> found = new ArrayList<>();
        row.findViewsWithText(found, "取消", View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }
}
