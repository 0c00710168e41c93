package tv.panda.live.router;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the anchor screens by name, so that the libraries need not know the screens' classes.
 * The home screen is the live prepare screen: "from_login" tells it that the anchor has signed
 * in (it closes itself otherwise), "mode" 1 starts a camera stream and any other mode a screen
 * recording, "fromEmbedScreenRecord" hides its task list. init must run first.
 */
public final class AppRouter {

    private static final String HOME = "tv.panda.live.panda.prepare.LivePrepareActivity";
    private static final String LOGIN = "tv.panda.live.login.WebLoginActivity";
    private static final String REAL_NAME_AUTH = "tv.panda.live.sesame.activity.HostIdentificationActivity";

    private static Context appContext;

    private AppRouter() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    private static void start(String className, Intent intent, int flags) {
        if (appContext == null) {
            return;
        }
        intent.setComponent(new ComponentName(appContext.getPackageName(), className));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | flags);
        appContext.startActivity(intent);
    }

    public static void route(boolean fromLogin, int mode, boolean fromEmbedScreenRecord) {
        route(fromLogin, mode, fromEmbedScreenRecord, 0);
    }

    private static void route(boolean fromLogin, int mode, boolean fromEmbedScreenRecord, int flags) {
        Intent intent = new Intent();
        intent.putExtra("from_login", fromLogin);
        intent.putExtra("mode", mode);
        intent.putExtra("fromEmbedScreenRecord", fromEmbedScreenRecord);
        start(HOME, intent, flags);
    }

    public static void open(boolean fromLogin, int mode) {
        route(fromLogin, mode, false, 0);
    }

    public static void navigate() {
        navigate(true);
    }

    public static void navigate(boolean fromLogin) {
        route(fromLogin, -1, false, 0);
    }

    public static void navigateTo(boolean fromLogin, int mode) {
        route(fromLogin, mode, false, 0);
    }

    public static void navigateHome(boolean fromLogin) {
        navigate(fromLogin);
    }

    public static void openMain(boolean fromLogin) {
        navigate(fromLogin);
    }

    public static void openMainTab(boolean fromLogin, int mode) {
        route(fromLogin, mode, false, 0);
    }

    public static void openHome(boolean fromLogin) {
        navigate(fromLogin);
    }

    public static void openHome(boolean fromLogin, int mode) {
        route(fromLogin, mode, false, 0);
    }

    public static void openHome(boolean fromLogin, int mode, int flags) {
        route(fromLogin, mode, false, flags);
    }

    public static void openLogin() {
        start(LOGIN, new Intent(), Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    public static void navigateToLogin() {
        openLogin();
    }

    public static void openRealNameAuth() {
        start(REAL_NAME_AUTH, new Intent(), 0);
    }

    /**
     * Leaves the app for the home screen.
     */
    public static void exitApp() {
        if (appContext == null) {
            return;
        }
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(home);
    }
}
