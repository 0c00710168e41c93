package com.pridatra.videoliveplatform.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pridatra.videoliveplatform.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import appserver.AppServer;
import start.StandInServer;
import tv.panda.scanner.CameraManager2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scanning a QR code from the account drawer: the camera's frames are decoded; a room's code opens the room. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanCodeActivityTest {

    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start("stubs/appserver/signed-in.json");
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop(server);
    }

    /** A preview frame (NV21) of the camera's size showing text as a QR code in its middle. */
    private static byte[] frame(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] data = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(data, (byte) 0xff);
        int side = Math.min(size.width, size.height) / 2;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        int left = (size.width - side) / 2;
        int top = (size.height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    data[(top + y) * size.width + left + x] = 0;
                }
            }
        }
        return data;
    }

    private static void show(ScanCodeActivity scan, String text) throws Exception {
        // The camera that the screen's camera manager opened.
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(scan, "cameraManager"), "camera");
        shadowOf(camera).invokePreviewCallback(frame(camera, text));
        StandInServer.settle(server);
    }

    /** The view's rect in the preview's coordinates. */
    private static Rect within(View surface, View view) {
        int[] origin = new int[2];
        int[] at = new int[2];
        surface.getLocationOnScreen(origin);
        view.getLocationOnScreen(at);
        return new Rect(at[0] - origin[0], at[1] - origin[1], at[0] - origin[0] + view.getWidth(), at[1] - origin[1] + view.getHeight());
    }

    @Test
    public void aRoomsCodeOpensTheRoom() throws Exception {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().visible().get();
        StandInServer.settle(server);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.nav_view).findViewById(R.id.layout_scnner).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ScanCodeActivity scan = Robolectric.buildActivity(ScanCodeActivity.class, intent).setup().visible().get();
        StandInServer.settle(server);
        // The screen draws, then the system creates the preview surface.
        scan.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
        SurfaceView surface = (SurfaceView) scan.findViewById(R.id.scan_surface);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        StandInServer.settle(server);
        // the viewfinder's frame lies over the preview
        View finder = scan.findViewById(R.id.viewfinder_view);
        assertTrue(finder.getHeight() > 0 && finder.getTop() == surface.getTop() && finder.getHeight() == surface.getHeight());
        // ... and the scan frame with its hint lie over the preview, on the viewfinder's (turned) square
        Rect square = ((CameraManager2) ReflectionHelpers.getField(scan, "cameraManager")).getFramingRect();
        assertEquals(new Rect(square.top, square.left, square.bottom, square.right), within(surface, scan.findViewById(R.id.barcode_layout)));
        assertTrue(within(surface, ReflectionHelpers.getField(scan, "hintView")).top > square.right);

        show(scan, "https://elsewhere.example/page");
        assertEquals(scan.getString(R.string.scancode_err), ShadowToast.getTextOfLatestToast());

        show(scan, "https://www.videolive.example/10001?from=poster");
        intent = shadowOf(scan).getNextStartedActivity();
        assertEquals(EntryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("10001", intent.getStringExtra("idRoom"));
        assertEquals("scanner", intent.getStringExtra("TALMETRO_SRC"));
        assertTrue(scan.isFinishing());
    }

    @Test
    public void theCameraGrantedInTheSettingsStartsTheScanner() throws Exception {
        ActivityController<ScanCodeActivity> controller = Robolectric.buildActivity(ScanCodeActivity.class).setup().visible();
        ScanCodeActivity scan = controller.get();
        // The system asks for the camera; the user denies it for good (no rationale), so the screen offers the settings.
        Fragment asker = scan.getSupportFragmentManager().findFragmentByTag("tv.panda.videoliveplatform.permissions.PermissionRequester");
        asker.onRequestPermissionsResult(42, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowDialog.getLatestDialog().findViewById(R.id.button_continue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(scan).getNextStartedActivity().getAction());
        // There the user grants it and comes back.
        shadowOf(scan.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        controller.pause().stop().restart().start().resume();
        StandInServer.settle(server);
        assertEquals(View.VISIBLE, scan.findViewById(R.id.scan_surface).getVisibility());
    }
}
