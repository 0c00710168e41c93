package com.pridatra.videoliveplatform.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.mainpage.user.view.activity.PersonalCenterActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import appserver.AppServer;
import start.StandInServer;
import tv.panda.account.activity.ModifyNickNameActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The own profile from the own page's menu: balances and level from the server, a nickname change and a new avatar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserInfoActivityTest {

    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start("stubs/appserver/signed-in.json");
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop(server);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The profile, from the drawer's own page and its menu. */
    private static UserInfoActivity openProfile() throws Exception {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().visible().get();
        StandInServer.settle(server);
        main.findViewById(R.id.nav_view).findViewById(R.id.rl_userinfo).performClick();
        Activity own = Robolectric.buildActivity(PersonalCenterActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().visible().get();
        StandInServer.settle(server);
        own.findViewById(R.id.tv_toolbar_menu_personal).performClick();
        shadowOf(own.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_personal_page).performClick();
        Intent intent = shadowOf(own).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), intent.getComponent().getClassName());
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().visible().get();
        StandInServer.settle(server);
        return profile;
    }

    @Test
    public void theOwnPageOpensTheProfileAndTheNicknameChanges() throws Exception {
        UserInfoActivity profile = openProfile();
        assertEquals("Lin", text(profile, R.id.text_nickname));
        assertEquals("320", text(profile, R.id.txtZhuNumber));
        assertEquals("58", text(profile, R.id.txtMaobiNumber));
        assertEquals("1200/3000", text(profile, R.id.exp_text));

        // The server allows one nickname change: the row opens the nickname page, whose answer renames the user.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.tv_modify_nickname).getVisibility());
        profile.findViewById(R.id.userinfo_layout_nickname).performClick();
        Intent page = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(ModifyNickNameActivity.class.getName(), page.getComponent().getClassName());
        ModifyNickNameActivity nickname = Robolectric.buildActivity(ModifyNickNameActivity.class, page).setup().get();
        nickname.modifyNicknameSuccess("Linn");
        assertTrue(nickname.isFinishing());
        shadowOf(profile).receiveResult(page, shadowOf(nickname).getResultCode(), shadowOf(nickname).getResultIntent());

        assertEquals("Linn", text(profile, R.id.text_nickname));
        assertEquals(View.GONE, profile.findViewById(R.id.tv_modify_nickname).getVisibility());
    }

    @Test
    public void aPhotoOfTheAlbumIsCroppedAndBecomesTheAvatar() throws Exception {
        UserInfoActivity profile = openProfile();
        profile.findViewById(R.id.userinfo_head_img).performClick();
        StandInServer.textView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Choose from the album").performClick();
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // the user picks a photo of the device's
        File photo = new File(profile.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(CropperActivity.class.getName(), crop.getComponent().getClassName());
        CropperActivity cropper = Robolectric.buildActivity(CropperActivity.class, crop).setup().visible().get();
        StandInServer.settle(server);
        assertFalse(cropper.isFinishing());
        cropper.findViewById(R.id.toolbar_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // the crop is the 1:1 square that the cropper fixes
        Bitmap avatar = BitmapFactory.decodeFile(shadowOf(cropper).getResultIntent().getStringExtra("crop_image_dir_path"));
        assertEquals(avatar.getWidth(), avatar.getHeight());
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        StandInServer.settle(server);

        // the cropped square goes up, and the url the server gives it is set as the user's avatar
        assertTrue(StandInServer.sent(server, "/user/upload_avatar").body.contains("avatar.jpg"));
        assertEquals("https://img.video.example/avatar/7001.jpg", StandInServer.sent(server, "/user/modify_info").params.get("avatar"));
    }
}
