package com.pridatra.videoliveplatform.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.mainpage.base.data.model.MainPageData;
import com.pridatra.videoliveplatform.mainpage.base.view.layout.CommonFilterLayout;
import com.pridatra.videoliveplatform.mainpage.main.view.MainPageLayout;
import com.pridatra.videoliveplatform.onboard.CustomCategoryActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.StringReader;
import java.util.Arrays;
import java.util.List;

import appserver.AppServer;
import start.StandInServer;
import tv.panda.account.activity.WebLoginActivity;
import tv.panda.uikit.views.smarttab.SmartTabLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Deep links: a talmetro:// or xingyan:// link opens what it names; one the router does not know opens the main screen;
 * the category links switch the running main screen's tab; the list screens that links open show the server's lists.
 */
@RunWith(RobolectricTestRunner.class)
public class SchemeActivityTest {

    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop(server);
    }

    private static Intent follow(String link) {
        Application app = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.getPackageName());
        assertEquals(SchemeActivity.class.getName(),
                app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        Robolectric.buildActivity(SchemeActivity.class, view).create();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aRoomLinkOpensTheRoomWithItsIdAndStyle() {
        Intent room = follow("talmetro://openroom/10001?style_type=1");
        assertEquals(LiveRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("10001", room.getStringExtra("idRoom"));
        assertEquals("1", room.getStringExtra("style_type"));
    }

    @Test
    public void eachLinkOpensTheScreenItNames() throws Exception {
        String[][] links = {
                {"talmetro://carteam_all", "fleet.view.activity.FleetListActivity"},
                {"talmetro://openroomex/10001?roomonly=true", "activity.EntryActivity"},
                {"talmetro://cate/chess?title=Chess", "activity.SubLiveActivity"},
                {"talmetro://view/dataplan", "dataplan.Order4DataPlanActivity"},
                {"talmetro://view/more", "onboard.AllCategoryActivity"},
                {"talmetro://view/act_center", "mainpage.tabs.home.view.ActivitiesListActivity"},
                {"talmetro://view/host_rank", "mainpage.ranklist.view.activity.RanklistActivity"},
                {"talmetro://view/free_play", "activity.WebDetailActivity"},
                {"talmetro://shortvideo/list?title=Videos", "shortvideo.view.VideoListActivity"},
                {"talmetro://playshortvideo?title=Clip&url=https://m.live.example/v/1.mp4", "activity.H5PlayerActivity"},
                {"talmetro://match/schedule", "discovery.view.activity.MatchActivity"},
                {"talmetro://newhost/list", "discovery.view.activity.NewRecommendationActivity"},
                {"talmetro://openvideo/7001", "activity.EntryActivity"},
                {"talmetro://openh5?url=https://m.live.example/act&title=Act", "activity.WebDetailActivity"},
                {"talmetro://openh5?url=https://m.live.example/act&title=Act&topnavigation=true", "activity.SingleWebDetailActivity"},
                {"talmetro://carteam/40001", "fleet.view.activity.FleetPersonMainActivity"},
                {"talmetro://fleetredpackets?groupid=40001&title=Team&id=7", "fleet.view.activity.FleetPersonMainActivity"},
                {"talmetro://openfilter?title=Chess&cate=chess", "mainpage.base.view.SubLiveNoCoordinatorLayoutActivity"},
                {"talmetro://interaction", "group.view.activity.MessageCenterActivity"},
                {"talmetro://carteamTopicDetails?groupid=40001&topicid=9", "fleet.view.activity.FleetTopicDetailActivity"},
                {"talmetro://privatemsg/chatlist", "activity.ChatListActivity"},
                {"talmetro://privatemsg/chatwithsomeone?_name=Ann&_rid=5001&_avatar=a", "activity.MessageRoomActivity"},
                {"talmetro://payresult/heropay?out_trade_no=123", "hero.view.HeroPayActivity"},
                {"talmetro://openvoicechat/10001", "activity.LiveRoomActivity"},
                {"xingyan://openroom/10001", "activity.EntryActivity"},
                {"xingyan://xyshortvideo/30001", "tv.panda.hudong.xingyan.playback.view.activity.PlayActivity"},
                {"xingyan://openxyroom/10001?style_type=301", "activity.LiveRoomActivity"},
        };
        for (String[] link : links) {
            // several screens take no second start within 500 ms of the last
            Thread.sleep(600);
            String name = link[1].startsWith("tv.") ? link[1] : "com.pridatra.videoliveplatform." + link[1];
            Intent started = follow(link[0]);
            assertEquals(link[0], name, started == null ? null : started.getComponent().getClassName());
        }
    }

    @Test
    public void categoryLinksTurnTheMainScreenToTheirTab() throws Exception {
        ActivityController<MainFragmentActivity> main = Robolectric.buildActivity(MainFragmentActivity.class).setup().visible();
        StandInServer.settle(server);
        MainPageLayout tabs = (MainPageLayout) main.get().findViewById(R.id.mainlayout);
        // the links come while the main screen waits behind another screen
        main.pause();
        assertEquals(MainFragmentActivity.class.getName(), follow("talmetro://mixcate/game?cate=chess").getComponent().getClassName());
        main.resume();
        StandInServer.settle(server);
        assertEquals(1, tabs.currentTab);
        List<String> texts = StandInServer.texts(main.get().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("All games", "Popular", "Chess", "Casual", "Cards")));
        // the link's category is the game tab's page, not the server's default one
        assertEquals(1, ((ViewPager) main.get().findViewById(R.id.game_pager)).getCurrentItem());

        main.pause();
        follow("talmetro://mixcate/yule?cate=shows");
        main.resume();
        StandInServer.settle(server);
        assertEquals(2, tabs.currentTab);
        texts = StandInServer.texts(main.get().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Entertainment", "Shows", "Talent shows", "Stage night")));
        // the link's category is the fun tab's page, not the server's default one
        assertEquals(1, ((ViewPager) main.get().findViewById(R.id.fun_pager)).getCurrentItem());

        main.pause();
        follow("talmetro://mixcate/home?cate=chess");
        main.resume();
        StandInServer.settle(server);
        assertEquals(0, tabs.currentTab);
        assertEquals(1, ((ViewPager) main.get().findViewById(R.id.layout_content)).getCurrentItem());
    }

    @Test
    public void aCategoryLinkOpensTheMainScreenOnItsTabAndCategoryWhenNoneRuns() throws Exception {
        Activity main = start(follow("talmetro://mixcate/yule?cate=shows"));
        assertEquals(2, ((MainPageLayout) main.findViewById(R.id.mainlayout)).currentTab);
        assertEquals(1, ((ViewPager) main.findViewById(R.id.fun_pager)).getCurrentItem());

        main = start(follow("talmetro://mixcate/home?cate=chess"));
        assertEquals(0, ((MainPageLayout) main.findViewById(R.id.mainlayout)).currentTab);
        assertEquals(1, ((ViewPager) main.findViewById(R.id.layout_content)).getCurrentItem());
    }

    @Test
    public void theCategoryAndFilterLinksShowTheirListsFromTheServer() throws Exception {
        Activity page = start(follow("talmetro://cate/chess?title=Chess"));
        List<String> texts = StandInServer.texts(page.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Chess", "Evening chess match", "Endgame drills")));
        assertTrue(asked("/ajax_get_mobile4_live_list_by_cate", "cate", "chess"));
        // a card's picture is 16:9 of its width whatever the image's shape (this one's is tall)
        View picture = ((View) StandInServer.textView(page.getWindow().getDecorView(), "Endgame drills").getParent()).findViewById(R.id.iv_live_pic);
        assertEquals(picture.getWidth() * 9 / 16, picture.getHeight());
        // a tapped filter's words change colour from the others'
        RadioGroup bar = (RadioGroup) page.findViewById(R.id.filter_parent);
        TextView all = (TextView) bar.getChildAt(0), blitz = (TextView) bar.getChildAt(1);
        int unpicked = blitz.getCurrentTextColor();
        tap(blitz);
        StandInServer.settle(server);
        assertEquals(unpicked, all.getCurrentTextColor());
        assertFalse(unpicked == blitz.getCurrentTextColor());
        // More filters: each group's header and its filters; a filter asks for the filtered list
        tap(page.findViewById(R.id.filter_more));
        StandInServer.settle(server);
        View filters = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(StandInServer.texts(filters).containsAll(Arrays.asList("Mode", "Bullet", "Level", "Master")));
        tap(StandInServer.textView(filters, "Bullet"));
        StandInServer.settle(server);
        assertTrue(asked("/ajax_get_filter_list", "param", "{\"mode\":\"bullet\",\"cate\":\"chess\"}"));
        assertTrue(StandInServer.texts(page.getWindow().getDecorView()).contains("Blitz for beginners"));

        texts = open("talmetro://openfilter?title=Chess&cate=chess");
        // the second room's empty viewer count shows as 0
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Endgame drills", "Blitz for beginners", "0")));
        assertTrue(asked("/ajax_get_filter_list", "param", "{\"cate\":\"chess\"}"));
    }

    /** A bar of type 2 whose fourth filter has a hero list: that button, too, shows the list's arrow. */
    @Test
    public void aFourthFilterWithAHeroListShowsItsArrow() throws Exception {
        Activity page = start(follow("talmetro://cate/chess?title=Chess"));
        MainPageData data = new MainPageData();
        data.read(new JsonReader(new StringReader("{\"type\": {\"cname\": \"Chess\", \"ename\": \"chess\"},"
                + " \"filter_machine\": {\"cname\": \"Chess\", \"type\": \"2\", \"cateInfo\": [{\"class_name\": \"Mode\", \"detail\": ["
                + "{\"cname\": \"All\", \"ename\": \"all\", \"rule\": \"all\"}, {\"cname\": \"Blitz\", \"ename\": \"blitz\", \"rule\": \"mode\"},"
                + " {\"cname\": \"Rapid\", \"ename\": \"rapid\", \"rule\": \"mode\"}, {\"cname\": \"Openings\", \"ename\": \"opening\", \"rule\": \"cluster\"}]}]},"
                + " \"cluster\": [{\"name\": \"chess_opening\", \"items\": [{\"cname\": \"Openings\", \"ename\": \"openings\","
                + " \"items\": [{\"cname\": \"Sicilian\", \"ename\": \"sicilian\", \"rule\": \"opening\"}]}]}]}")));
        CommonFilterLayout bar = (CommonFilterLayout) page.findViewById(R.id.filter);
        bar.setData(null, data.filterMachine);
        TextView fourth = (TextView) ((RadioGroup) bar.findViewById(R.id.filter_parent)).getChildAt(3);
        assertEquals("Openings", fourth.getText().toString());
        assertNotNull(fourth.getCompoundDrawables()[2]);
    }

    @Test
    public void theAllCategoriesLinkShowsTheCategoriesAndLeadsToPickingOwnOnes() throws Exception {
        Activity all = start(follow("talmetro://view/more"));
        List<String> texts = StandInServer.texts(all.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Games", "Chess", "Racing", "Entertainment", "Talk")));
        assertTrue(((TextView) all.findViewById(R.id.text)).getTextSize() >= 9);
        all.findViewById(R.id.tv_custom_empty).performClick();
        Activity custom = start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(CustomCategoryActivity.class, custom.getClass());
        texts = StandInServer.texts(custom.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Done", "Games", "Strategy", "Music")));
    }

    @Test
    public void theRankLinkShowsTheDayAndWeekRanks() throws Exception {
        Activity ranks = start(follow("talmetro://view/host_rank"));
        List<String> texts = StandInServer.texts(ranks.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Today", "Ann", "Dee", "This week")));
        assertTrue(asked("/ajax_anchor_station_rank", "mode", "day") && asked("/ajax_anchor_station_rank", "mode", "week"));
        // the week board's tab
        tap(((SmartTabLayout) ranks.findViewById(R.id.tabs)).getTabAt(1));
        assertEquals(1, ((ViewPager) ranks.findViewById(R.id.pager)).getCurrentItem());
        assertTrue(StandInServer.texts(ranks.getWindow().getDecorView()).contains("Rank list item ticket: 18200"));
    }

    @Test
    public void aCategoryWhereNoOneIsLiveShowsItsEmptyTip() throws Exception {
        List<String> texts = open("talmetro://cate/racing?title=Racing");
        assertTrue(texts.toString(), texts.contains(RuntimeEnvironment.getApplication().getString(R.string.main_page_empty_tips)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theScheduleLinkShowsTheMatchesAndTheBookings() throws Exception {
        Activity schedule = start(follow("talmetro://match/schedule"));
        List<String> texts = StandInServer.texts(schedule.getWindow().getDecorView());
        // the tab whose type the code does not know is left out
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Chess", "My bookings", "2:1", "Knights", "Rooks", "Bishops", "Pawns")));
        assertFalse(texts.toString(), texts.contains("Other"));
        assertTrue(asked("/match/get_match_schedule", "category", "chess"));
        // the second row's button shows without a swipe; a guest's tap asks to sign in
        while (shadowOf(schedule).getNextStartedActivity() != null) { }
        tap(StandInServer.textView(schedule.getWindow().getDecorView(), "Match apply"));
        assertEquals(WebLoginActivity.class.getName(), shadowOf(schedule).getNextStartedActivity().getComponent().getClassName());
        tap(StandInServer.textView(schedule.getWindow().getDecorView(), "My bookings"));
        assertEquals(1, ((ViewPager) schedule.findViewById(R.id.match_pager)).getCurrentItem());
    }

    @Test
    public void theNewHostsLinkShowsTheNewHostsOfEachGroupAndOpensTheirRooms() throws Exception {
        Activity hosts = start(follow("talmetro://newhost/list"));
        View screen = hosts.getWindow().getDecorView();
        assertTrue(StandInServer.texts(screen).toString(), StandInServer.texts(screen).containsAll(Arrays.asList("Hal", "75", "Ida", "Jo")));
        assertTrue(hosts.findViewById(R.id.iv_pic).getHeight() > 8);
        tap(StandInServer.textView(screen, "Endgame drills"));
        Intent room = shadowOf(hosts).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("10005", room.getStringExtra("idRoom"));
        // the second group's tab
        tap(((SmartTabLayout) hosts.findViewById(R.id.tabs)).getTabAt(1));
        assertEquals(1, ((ViewPager) hosts.findViewById(R.id.pager)).getCurrentItem());
    }

    /** A finger's tap on the middle of view, where the screen shows it. */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity start(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                intent).setup().visible().get();
        StandInServer.settle(server);
        return activity;
    }

    private static List<String> open(String link) throws Exception {
        return StandInServer.texts(start(follow(link)).getWindow().getDecorView());
    }

    private static boolean asked(String path, String param, String value) {
        for (AppServer.Received request : server.requests()) {
            if (request.path.equals(path) && value.equals(request.params.get(param))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void anUnknownLinkOpensTheMainScreen() {
        Intent main = follow("talmetro://nosuchpage");
        assertEquals(MainFragmentActivity.class.getName(), main.getComponent().getClassName());
    }
}
