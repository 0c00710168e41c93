/*
 * Worker thread that finishes a ScreenShotUtil2 capture: it draws the view snapshot over the video
 * frame, queues the share dialog on the target view's UI thread, writes the JPEG, turns the
 * drawing cache off, triggers a media scan and calls onSaved from this thread.
 */
package tv.panda.hudong.xingyan.liveroom.util;

import android.graphics.Bitmap;
import android.util.Log;

class CaptureThread extends Thread {
    final Bitmap resultBitmap;
    final Bitmap viewBitmap;
    final String path;
    final ScreenShotUtil2 screenShotUtil;

    CaptureThread(ScreenShotUtil2 screenShotUtil, Bitmap resultBitmap, Bitmap viewBitmap, String path) {
        this.screenShotUtil = screenShotUtil;
        this.resultBitmap = resultBitmap;
        this.viewBitmap = viewBitmap;
        this.path = path;
    }


    @Override
    public void run() {
        try {
            // If the merge throws, resultBitmap keeps the unmerged frame, so the later steps still
            // save and share that frame.
            screenShotUtil.resultBitmap = screenShotUtil.mergeWatermark(resultBitmap,viewBitmap);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("ScreenShotUtil", "view绘制失败");
        }
        screenShotUtil.targetView.post(SaveCompleteRunnable.create(this));
        screenShotUtil.saveBitmap(path, screenShotUtil.resultBitmap);
        screenShotUtil.targetView.setDrawingCacheEnabled(false);
        screenShotUtil.scanMedia(path);
        if (screenShotUtil.callback != null) {
            screenShotUtil.callback.onSaved();
        }
    }

    final void shareCapture(){
        screenShotUtil.share(screenShotUtil.resultBitmap);
    }
}
