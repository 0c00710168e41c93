package com.pridatra.share.sharedialog;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.LiveRoomActivity;
import com.pridatra.videoliveplatform.activity.MainFragmentActivity;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;
import start.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The room's share dialog, from the player's more menu: its channels, named and with their icons; on a device with WeChat
 * and without QQ it shares to WeChat and says that QQ is missing.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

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
    public void weChatSharesAndQqIsMissingOnADeviceWithOnlyWeChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        MainFragmentActivity home = Robolectric.buildActivity(MainFragmentActivity.class,
                new Intent(app, MainFragmentActivity.class)).setup().visible().get();
        StandInServer.settle(server);
        LiveRoomNavigator.startLiveRoom(home, "10001", "1", null, null, 0);
        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        StandInServer.settle(server);

        // the player's more menu, its Share item
        room.findViewById(R.id.layout_normal_control).findViewById(R.id.iv_more).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_share).performClick();
        StandInServer.settle(server);
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        GridView channels = (GridView) dialog.findViewById(R.id.gridview);
        assertEquals(5, StandInServer.texts(channels).size());
        assertNotNull(((ImageView) channels.getChildAt(0).findViewById(R.id.share_icon)).getDrawable());
        channels.performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        String qq = app.getString(R.string.share_app_not_install, app.getString(R.string.share_to_name_qq));
        assertTrue(ShadowToast.showedToast(qq));
        assertTrue(dialog.isShowing());

        channels.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(ShadowToast.showedToast(app.getString(R.string.share_app_not_install,
                app.getString(R.string.share_to_name_weixin_friend))));
    }
}
