package start;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;
import tv.panda.network.HostRedirect;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the program in Robolectric, its host here. The manifest's
 * Application starts first, then the launcher activity, or the activity named by -Dstart.activity
 * with the extras of -Dstart.extras (k=v,k=v) and the data URI of -Dstart.data. Activities that it
 * starts in turn are followed, and the services that it starts run, as on Android (launch, runServices). It prints the texts on the last screen and its
 * notifications, and saves the screen as a PNG
 * (-Dstart.png, target/screen.png by default). Before the Application starts, the stand-in for the
 * app's servers (stubs/appserver) serves the data file of -Dstart.server (stubs/appserver/data.json
 * by default; empty: no stand-in) and the setting app.server points the app at it. The manifest's own
 * services are bound to their real onBind, as Android binds them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    private static AppServer server;
    /** The screens that the start opened and Android has not destroyed, the shown one last. */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty(StandInServer.BIND_REAL_SERVICES, "true");
        String data = System.getProperty("start.server", "stubs/appserver/data.json");
        if (!data.isEmpty() && System.getProperty(HostRedirect.SETTING, "").isEmpty()) {
            server = StandInServer.start(data);
            System.out.println("app server: " + server.url() + " (" + data + ")");
        }
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            StandInServer.stop(server);
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        // The user allows every permission that the manifest asks for.
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (permissions != null) {
            shadowOf(app).grantPermissions(permissions);
        }
        // A device gives the application the folder of its native libraries (SoLoader, which Fresco starts, reads it).
        File libraries = new File(app.getApplicationInfo().dataDir, "lib");
        libraries.mkdirs();
        app.getApplicationInfo().nativeLibraryDir = libraries.getAbsolutePath();
        // ... and a camera (Robolectric's phone lists none; the anchor side's entry shows only on a phone with one).
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        // ... one at the back and one at the front (the camera live's switch turns from one to the other).
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo camera = new Camera.CameraInfo();
            camera.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(id, camera);
        }
        // ... on Wi-Fi (Robolectric's phone is on a mobile network: a room plays P2P only on Wi-Fi, else asks about mobile data).
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        // ... where the user has let the app draw over other apps (the room's mini player, the game live's floating window).
        ShadowSettings.setCanDrawOverlays(true);
        // ... with its shared storage mounted (a game's download goes to the public Download directory).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // ... whose public folders (Download, DCIM) lie inside it, as on Android (Robolectric keeps them in a folder beside it).
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Its windows take the size they ask for and stay on the display, as on Android (Robolectric's fill the display from their spot).
        System.setProperty("robolectric.windowManager.useRequestedSize", "true");
        Intent intent;
        String name = System.getProperty("start.activity", "");
        if (name.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            intent = new Intent().setClassName(app, name);
        }
        String data = System.getProperty("start.data", "");
        if (!data.isEmpty()) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(data));
        }
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        Activity activity = launch(intent);
        for (int i = 0; i < 5; i++) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            activity = launch(next);
        }
        // The app's socket clients look for their connection's data every 10 s until it is up: what the socket servers
        // send arrives within that time (the screen's clock stands still meanwhile).
        for (int i = 0; i < 120; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView().getRootView();
        System.out.println("screen: " + activity.getClass().getName());
        for (String text : StandInServer.texts(root)) {
            System.out.println("text: " + text);
        }
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            System.out.println("notification: " + shadowOf(notification).getContentTitle() + ": "
                    + shadowOf(notification).getContentText());
        }
        save(root, new File(System.getProperty("start.png", "target/screen.png")));
    }

    private Activity launch(Intent intent) throws Exception {
        System.out.println("starting: " + intent);
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // As Android does: the shown screen pauses, the next one shows, then the earlier stops, and is destroyed if it finished.
        ActivityController<? extends Activity> shown = screens.isEmpty() ? null : screens.get(screens.size() - 1);
        if (shown != null) {
            shown.pause();
        }
        ActivityController<? extends Activity> next = Robolectric.buildActivity(type, intent).setup().visible();
        screens.add(next);
        if (shown != null) {
            shown.stop();
        }
        for (int i = screens.size() - 2; i >= 0; i--) {
            if (screens.get(i).get().isFinishing()) {
                screens.remove(i).destroy();
            }
        }
        // It runs until it settles, or until it starts the next screen, which Android shows at once.
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 50 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        if (shadowOf(app).peekNextStartedActivity() == null) {
            shadowOf(Looper.getMainLooper()).idle();
            StandInServer.settle(server);
        }
        StandInServer.runServices(server);
        return next.get();
    }

    private static void save(View root, File file) throws Exception {
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved: " + file.getPath() + " (" + width + "x" + height + ")");
    }
}
