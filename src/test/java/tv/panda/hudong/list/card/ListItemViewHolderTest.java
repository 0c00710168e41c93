package tv.panda.hudong.list.card;

import android.app.Activity;
import android.widget.LinearLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import appserver.AppServer;
import start.StandInServer;
import tv.panda.hudong.list.model.ListItem;
import tv.panda.hudong.list.model.Tag;
import tv.panda.hudong.list.newer.NewerActivity;
import tv.panda.hudong.list.pk.PKActivity;
import tv.panda.hudong.list.radio.RadioActivity;
import tv.panda.hudong.list.video.VideoActivity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The hudong lists (new hosts, PK, radio, replays) show the cards of the rooms and videos that the server lists. */
@RunWith(RobolectricTestRunner.class)
public class ListItemViewHolderTest {

    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop(server);
    }

    private static List<String> open(Class<? extends Activity> list) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(list).setup().visible().get();
        StandInServer.settle(server);
        return StandInServer.texts(activity.getWindow().getDecorView());
    }

    /** The viewer counts, in the cards' number font (person_number.otf): 25000 shows as 2.5 and 万. */
    @Test
    public void eachListShowsTheCardsOfTheServer() throws Exception {
        List<String> newer = open(NewerActivity.class);
        assertTrue(newer.toString(), newer.contains("Songs at dusk") && newer.contains("Lily") && newer.contains("Hangzhou") && newer.contains("320"));
        assertTrue(newer.toString(), newer.contains("Night chat") && newer.contains("Mona") && newer.contains("2.5") && newer.contains("万"));
        List<String> pk = open(PKActivity.class);
        assertTrue(pk.toString(), pk.contains("Night chat"));
        List<String> radio = open(RadioActivity.class);
        assertTrue(radio.toString(), radio.contains("Late radio") && radio.contains("Nina") && radio.contains("88"));
        List<String> videos = open(VideoActivity.class);
        assertTrue(videos.toString(), videos.contains("Lily") && videos.contains("Mona") && videos.contains("1200"));
    }

    /** A radio room that comes without a tag still gets its card. */
    @Test
    public void radioCardWithoutTagShowsTheRoom() {
        RadioViewHolder holder = RadioViewHolder.create(new LinearLayout(Robolectric.setupActivity(Activity.class)));
        ListItem item = new ListItem();
        item.name = "Late radio";
        item.nickName = "Nina";
        RadioViewHolder.bind(holder, item, 0, 6, "-1");
        assertTrue(StandInServer.texts(holder.itemView).contains("Late radio"));
    }

    /** A reused card whose new count is no number does not show the previous room's count. */
    @Test
    public void reusedCardDropsTheOldCount() {
        ListItemViewHolder holder = ListItemViewHolder.create(new LinearLayout(Robolectric.setupActivity(Activity.class)));
        ListItem item = new ListItem();
        item.nickName = "Mona";
        item.tag = new Tag();
        item.personnum = "25000";
        ListItemViewHolder.bind(holder, item, 0, 0);
        item.personnum = "n/a";
        ListItemViewHolder.bind(holder, item, 0, 0);
        assertFalse(StandInServer.texts(holder.itemView).toString(), StandInServer.texts(holder.itemView).contains("2.5"));
    }
}
