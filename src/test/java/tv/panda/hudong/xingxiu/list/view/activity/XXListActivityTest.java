package tv.panda.hudong.xingxiu.list.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.google.gson.JsonParser;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.MainFragmentActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import appserver.AppServer;
import start.StandInServer;
import tv.panda.hudong.library.utils.GotoUtil;
import tv.panda.hudong.xingxiu.list.view.fragment.XXListFragment;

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

    @Test
    public void aRecreatedListShowsOneList() throws Exception {
        ActivityController<XXListActivity> controller = Robolectric.buildActivity(XXListActivity.class).setup();
        controller.recreate();
        int lists = 0;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            lists += fragment instanceof XXListFragment ? 1 : 0;
        }
        assertEquals(1, lists);
    }

    @Test
    public void theBannerShownAfterOneWithoutImageOpensItsOwnAction() throws Exception {
        // the first banner has no image, so only the replays banner is shown
        Activity list = listWith("{\"total\": 0, \"items\": [], \"banners\": ["
                + "{\"img\": \"\", \"actiontype\": \"appurl\", \"actionvalue\": \"http://m.live.example/a.html\"},"
                + "{\"img\": \"http://img.video.example/splash.png\", \"actiontype\": \"videolist\", \"actionvalue\": \"\"}]}");
        ViewPager pages = (ViewPager) ((ViewGroup) list.findViewById(R.id.cb_banner)).getChildAt(0);
        pages.getChildAt(0).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals("tv.panda.hudong.xingyan.playback.view.activity.PlaybackListActivity", open.getComponent().getClassName());
        restoreServer();
    }

    @Test
    public void aRoomWhoseTagIconNameHasNoSizeIsListed() throws Exception {
        Activity list = listWith("{\"total\": 1, \"items\": [{\"rid\": \"30011\", \"xid\": \"8011\", \"xtype\": \"1\", "
                + "\"nickName\": \"Nora\", \"name\": \"Dance hour\", \"personnum\": \"5600\", \"playstatus\": \"1\", "
                + "\"tag\": {\"icon\": \"http://img.video.example/tag_hot.png\"}}]}");
        assertTrue(StandInServer.texts(list.getWindow().getDecorView()).contains("Dance hour"));
        restoreServer();
    }

    /** Opens the list with the server's room list answer data in place of the file's. */
    private static Activity listWith(String data) throws Exception {
        StandInServer.stop(server);
        server = StandInServer.start("stubs/appserver/data.json", new JsonParser().parse(
                "{\"m.api.example/room/list?xtype=1\": {\"errno\": 0, \"errmsg\": \"\", \"data\": " + data + "}}").getAsJsonObject());
        Activity list = Robolectric.buildActivity(XXListActivity.class).setup().visible().get();
        StandInServer.settle(server);
        return list;
    }

    private static void restoreServer() throws Exception {
        StandInServer.stop(server);
        server = StandInServer.start("stubs/appserver/data.json");
    }
}
