package tv.panda.hudong.xingxiu.list.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.MainFragmentActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import appserver.AppServer;
import start.StandInServer;
import tv.panda.hudong.library.utils.GotoUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The xingxiu list, as GotoUtil opens it: the server's rooms with their tags and counts; a room opens as a xingxiu room. */
@RunWith(RobolectricTestRunner.class)
public class XXListActivityTest {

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
    public void aRoomOfTheListOpens() throws Exception {
        MainFragmentActivity home = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        GotoUtil.goXXList(home);
        Intent open = shadowOf(home).getNextStartedActivity();
        Activity list = Robolectric.buildActivity(XXListActivity.class, open).setup().visible().get();
        StandInServer.settle(server);
        List<String> texts = StandInServer.texts(list.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Dance hour", "Nora", "Hot", "5600", "Olga", "88")));

        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rv_xx_list);
        // the banner is the first row, the rooms follow
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent room = shadowOf(list).getNextStartedActivity();
        assertEquals("8011 303", room.getStringExtra("idRoom") + " " + room.getStringExtra("style_type"));
    }
}
