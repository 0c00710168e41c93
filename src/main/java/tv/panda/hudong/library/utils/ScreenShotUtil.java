package tv.panda.hudong.library.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class ScreenShotUtil {

    /**
     * Draws the activity's window into a bitmap; withStatusBar false leaves the status bar out.
     */
    public static Bitmap captureScreen(Activity activity, boolean withStatusBar) {
        View decorView = activity.getWindow().getDecorView();
        int width = decorView.getWidth();
        int height = decorView.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decorView.draw(new Canvas(bitmap));
        if (withStatusBar) {
            return bitmap;
        }
        int statusBarHeight = StatusBarUtil.getStatusbarHeight(activity);
        return Bitmap.createBitmap(bitmap, 0, statusBarHeight, width, height - statusBarHeight);
    }
}
