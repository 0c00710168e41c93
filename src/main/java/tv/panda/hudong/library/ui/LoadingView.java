/*
 * Plays a frame animation whose frames come from RoomInfoHelper's loading resources, with a wait
 * value of 40 between frames. The animation runs only while the view is attached to a window: it
 * starts on attach and stops on detach.
 */
package tv.panda.hudong.library.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import tv.panda.hudong.library.biz.enterani.TextureResFrameAnimView;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;

public class LoadingView extends TextureResFrameAnimView {

    private static final String TAG = "LoadingView";

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setAnimWaitTime(40);
        setFiles(RoomInfoHelper.getInstance().getLoading_res(), 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startFrameAnim();

        Log.e(TAG, "onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping here keeps frames from advancing for a view that has left the window;
        // re-attaching starts the animation again.
        stopFrameAnim();
        Log.e(TAG, "onDetachedFromWindow");
    }
}
