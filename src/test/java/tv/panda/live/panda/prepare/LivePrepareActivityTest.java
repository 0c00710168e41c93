package tv.panda.live.panda.prepare;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;

import com.google.gson.JsonParser;
import com.pridatra.videoliveplatform.activity.MainFragmentActivity;
import com.pridatra.videoliveplatform.onboard.OnboardManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import appserver.AppServer;
import start.StandInServer;
import tv.panda.broadcast.BroadcastManager;
import tv.panda.live.panda.R;
import tv.panda.live.panda.screenrecord.activity.ScreenRecordDanmuActivity;
import tv.panda.live.panda.stream.PandaStreamActivity;
import tv.panda.live.res.view.ConfirmDialog;
import tv.panda.stream.LiveStreamManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The anchor side from the viewer app's broadcast entry: a host signed in on a phone with a camera. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LivePrepareActivityTest {

    private static AppServer server;
    /** The screens that next opened in this test, oldest first. */
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start("stubs/appserver/anchor.json");
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop(server);
    }

    @After
    public void endTheLive() throws Exception {
        endTheLives(server);
    }

    @Test
    public void theBroadcastEntryOpensThePrepareScreenWithTheRoomOfTheServer() throws Exception {
        Activity prepare = openFromTheBroadcastEntry(server, 0);
        assertTrue(prepare instanceof LivePrepareActivity);
        List<String> texts = StandInServer.texts(prepare.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Anchor Ann", "Chess with Ann", "Board games")));
        assertFalse("the name the server gave is not sent back", requested(server, "modify_hostinfo"));
        assertEquals("the anchor side's version", "1.0", StandInServer.sent(server, "/ajax_get_host_info").params.get("__version"));
        prepare.findViewById(R.id.pl_libpanda_tv_start).performClick();
        StandInServer.settle(server);
        Activity stream = next(server, prepare);
        assertTrue(stream instanceof PandaStreamActivity);
        assertTrue(StandInServer.texts(stream.getWindow().getDecorView()).contains("Anchor Ann"));
        assertEquals("the room's push address", "rtmp://push.streaming.example/live/room20001",
                LiveStreamManager.getInstance().getStreamInfo().address);
    }

    @Test
    public void theCategoriesOfTheServerGiveTheRoomItsCategory() throws Exception {
        Activity prepare = openFromTheBroadcastEntry(server, 0);
        prepare.findViewById(R.id.tv_prepare_select_classification).performClick();
        Activity types = next(server, prepare);
        assertTrue("the list has room", types.findViewById(R.id.rv_type_list).getHeight() > 0);
        View games = StandInServer.textView(types.getWindow().getDecorView(), "Games");
        assertFalse("collapsed", StandInServer.texts(types.getWindow().getDecorView()).contains("Chess"));
        ((View) games.getParent()).performClick();
        StandInServer.settle(server);
        ((View) StandInServer.textView(types.getWindow().getDecorView(), "Chess").getParent()).performClick();
        assertTrue(types.isFinishing());
        shadowOf(prepare).receiveResult(types.getIntent(), shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        StandInServer.settle(server);
        assertEquals("chess", StandInServer.sent(server, "/ajax_modify_hostinfo").params.get("cate"));
        assertTrue(StandInServer.texts(prepare.getWindow().getDecorView()).contains("Chess"));
    }

    /** A room name typed with a space at its end, as a keyboard's word suggestion leaves it, goes to the server trimmed, once. */
    @Test
    public void aRoomNameWithASpaceAtItsEndIsSentTrimmedOnce() throws Exception {
        try {
            Activity prepare = openFromTheBroadcastEntry(server, 0);
            EditText name = prepare.findViewById(R.id.et_prepare_rename_room_name);
            for (int i = 0; i < 2; i++) { // taps the name, then beside it: the field loses its focus
                Thread.sleep(300); // a tap within 200 ms of the last is dropped
                name.performClick();
                if (i == 0) {
                    name.setText("Evening chess ");
                }
                Thread.sleep(300);
                prepare.findViewById(R.id.rl_first_root_layout).performClick();
                StandInServer.settle(server);
            }
            int sent = 0;
            for (AppServer.Received request : server.requests()) {
                if (request.path.equals("/ajax_modify_hostinfo") && request.params.get("name") != null) {
                    assertEquals("Evening chess", request.params.get("name"));
                    sent++;
                }
            }
            assertEquals(1, sent);
        } finally { // the other tests' server has not seen the rename
            endTheLives(server);
            StandInServer.stop(server);
            server = StandInServer.start("stubs/appserver/anchor.json");
        }
    }

    /**
     * The host's settings carry an activity popup: the prepare screen shows it, its image and the activity icon fetched
     * from the server (Fresco's requests go through app.server) and drawn, coloured as they say, and its detail closes
     * it; the category selector under the column can then be scrolled into the window.
     */
    @Test
    public void theHostsActivityPopupShowsAndOpensItsPage() throws Exception {
        String file = "stubs/appserver/anchor.json";
        StandInServer.stop(server);
        server = StandInServer.start("stubs/appserver/anchor-popup.json");
        System.setProperty("robolectric.windowManager.useRequestedSize", "true"); // the start's window layout, as Android's
        try {
            Activity prepare = openFromTheBroadcastEntry(server, 0);
            Dialog popup = ShadowDialog.getLatestDialog();
            assertTrue(popup.isShowing());
            View detail = popup.findViewById(R.id.btn_activity_detail);
            assertTrue("the detail's width and the image's height", detail.getWidth() >= 280 && popup.findViewById(R.id.sdv_activity_bg).getHeight() >= 340);
            assertEquals(0xFFFF8800, ((GradientDrawable) detail.getBackground()).getColor().getDefaultColor());
            assertTrue(requested(server, "img.streaming.example/act/summer.png"));
            assertEquals("the image's colour", 0xFF1E88E5, drawnAtTheCentre(popup.findViewById(R.id.sdv_activity_bg)));
            assertEquals("the icon's colour", 0xFF1E88E5, drawnAtTheCentre(prepare.findViewById(R.id.sdv_activity_icon)));
            detail.performClick();
            assertFalse(popup.isShowing());
            // The task view stays (invisible) in the column while the popup was shown: the column scrolls past it.
            View selector = prepare.findViewById(R.id.tv_prepare_select_classification);
            selector.requestRectangleOnScreen(new Rect(0, 0, selector.getWidth(), selector.getHeight()), true);
            int[] at = new int[2];
            selector.getLocationInWindow(at);
            assertTrue("the category selector comes into the window", selector.getHeight() > 0 && at[1] + selector.getHeight() <= 470);
        } finally {
            System.clearProperty("robolectric.windowManager.useRequestedSize");
            endTheLives(server);
            StandInServer.stop(server);
            server = StandInServer.start(file);
        }
    }

    /** A task config that carries no data (no open-live activity) leaves the prepare screen open with its room. */
    @Test
    public void aTaskConfigWithoutDataLeavesThePrepareScreenOpen() throws Exception {
        String file = "stubs/appserver/anchor.json";
        StandInServer.stop(server);
        server = StandInServer.start(file, new JsonParser()
                .parse("{'api.m.streamhost.example/anchor_act': {'errno': 0, 'errmsg': '', 'data': null}}").getAsJsonObject());
        try {
            Activity prepare = openFromTheBroadcastEntry(server, 0);
            assertTrue(requested(server, "anchor_act"));
            assertFalse(prepare.isFinishing());
            assertTrue(StandInServer.texts(prepare.getWindow().getDecorView()).contains("Chess with Ann"));
        } finally {
            endTheLives(server);
            StandInServer.stop(server);
            server = StandInServer.start(file);
        }
    }

    /**
     * Runs the main screen twice (the first start keeps the server's config, with its broadcast switch), taps the
     * home tab's broadcast entry, then the popup's item at index (0 the camera, 1 the game) and follows the
     * screens started.
     */
    public static Activity openFromTheBroadcastEntry(AppServer server, int index) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each test runs a new Application in the same JVM: the broadcast side starts again with it, as in a new process.
        for (String field : new String[]{"started", "session"}) {
            Field f = BroadcastManager.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, field.equals("started") ? (Object) false : null);
        }
        // So do the onboarding's models, that an earlier test's server gave (the main screen would open the onboarding).
        Field onboard = OnboardManager.class.getDeclaredField("instance");
        onboard.setAccessible(true);
        onboard.set(null, null);
        app.getApplicationInfo().nativeLibraryDir = new java.io.File("target").getAbsolutePath(); // set on a device
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Robolectric.buildActivity(MainFragmentActivity.class).setup().visible();
        for (int i = 0; i < 5 && !requested(server, "ajax_get_config"); i++) { // asked for 3 s after the start
            StandInServer.settle(server);
        }
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().visible().get();
        for (int i = 0; i < 5 && (i == 0 || main.findViewById(R.id.biv_broadcast_entrance) == null); i++) {
            StandInServer.settle(server); // the home tab's page, on a busy machine later than one settle
        }
        main.findViewById(R.id.biv_broadcast_entrance).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500); // a second tap within 300 ms counts as a double tap
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        View popup = windows.get(windows.size() - 1);
        System.out.println("popup " + StandInServer.texts(popup));
        ArrayList<View> items = new ArrayList<>();
        popup.findViewsWithText(items, index == 0 ? "摄像头直播" : "手游直播", View.FIND_VIEWS_WITH_TEXT);
        ((View) items.get(0).getParent()).findViewById(R.id.broadcast_entrance_item).performClick();
        StandInServer.settle(server);
        return next(server, main);
    }

    /** The colour that the view draws at its centre, once an image that it shows has faded in. */
    public static int drawnAtTheCentre(View view) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        shadowOf(Looper.getMainLooper()).idleFor(1, java.util.concurrent.TimeUnit.SECONDS);
        view.draw(new Canvas(shot));
        return shot.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** Whether the app sent a request whose path or parameters hold text. */
    public static boolean requested(AppServer server, String text) {
        for (AppServer.Received request : server.requests()) {
            if (request.toString().contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The camera live screen, opened from the broadcast entry and the prepare screen's start. */
    public static Activity openTheStreamScreen(AppServer server) throws Exception {
        Activity prepare = openFromTheBroadcastEntry(server, 0);
        prepare.findViewById(R.id.pl_libpanda_tv_start).performClick();
        StandInServer.settle(server);
        return next(server, prepare);
    }

    /** Taps the item of the prepare screen's "more" menu that shows text, and opens the screen it starts. */
    public static Activity openFromTheMoreMenu(AppServer server, Activity prepare, String text) throws Exception {
        prepare.findViewById(R.id.fl_prepare_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        ArrayList<View> items = new ArrayList<>();
        windows.get(windows.size() - 1).findViewsWithText(items, text, View.FIND_VIEWS_WITH_TEXT);
        ((View) items.get(0).getParent()).performClick();
        return next(server, prepare);
    }

    /** Opens the screens that from started (or the application, for a new task), the last of them, as a user sees them. */
    public static Activity next(AppServer server, Activity from) throws Exception {
        Activity last = from;
        Intent intent = shadowOf(from).getNextStartedActivity();
        for (; intent != null || (intent = shadowOf(from.getApplication()).getNextStartedActivity()) != null;
                intent = shadowOf(last).getNextStartedActivity()) {
            if (intent.getComponent() == null) { // the system's permission request, no screen of the app
                continue;
            }
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().visible();
            screens.removeIf(c -> c.get().getApplication() != RuntimeEnvironment.getApplication()); // an earlier test's
            screens.add(screen);
            last = screen.get();
            StandInServer.settle(server);
        }
        return last;
    }

    /**
     * Ends the lives (camera or game) that next opened as the anchor does, by back and the confirm dialog's OK, so that
     * their chat push, message socket and record service stop; then Android destroys the finished screens.
     */
    public static void endTheLives(AppServer server) throws Exception {
        for (ActivityController<? extends Activity> screen : screens) {
            Activity live = screen.get();
            if (live instanceof PandaStreamActivity || live instanceof ScreenRecordDanmuActivity) {
                Dialog confirm = null;
                for (int i = 0; i < 10 && !live.isFinishing() && confirm == null; i++) { // back first closes a panel
                    live.onBackPressed();
                    shadowOf(Looper.getMainLooper()).idle();
                    Dialog latest = ShadowDialog.getLatestDialog();
                    confirm = latest instanceof ConfirmDialog && latest.isShowing() ? latest : null;
                }
                if (confirm != null) {
                    confirm.findViewById(R.id.button_ok).performClick();
                    StandInServer.settle(server);
                }
                assertTrue("the live ended", live.isFinishing());
            }
        }
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (screens.get(i).get().isFinishing()) {
                screens.get(i).pause().stop().destroy();
            }
        }
        screens.clear();
        StandInServer.settle(server);
    }
}
