package cn.com.norvarex.svga.view;

import android.content.Context;
import android.widget.ImageView;

import cn.com.norvarex.common.interfaces.LoadCallback;
import cn.com.norvarex.common.interfaces.Marker;
import cn.com.norvarex.common.interfaces.StepListener;
import cn.com.norvarex.svga.library.FrameRange;

/**
 * Stand-in for the SDK's SVGA animation view (the SVGA engine, a renderer, is not served by any
 * registry). It decodes no movie: load reports an error, so callers fall back to their still
 * content, and an animation that is started ends at once through the callback.
 */
public class NorvarexSvgaImageView extends ImageView implements Marker {

    private StepListener callback;

    public NorvarexSvgaImageView(Context context) {
        super(context);
    }

    public void load(String url, LoadCallback loadCallback) {
        if (loadCallback != null) {
            loadCallback.onError();
        }
    }

    public void setCallback(StepListener callback) {
        this.callback = callback;
    }

    public void setLoops(int loops) {
        // plays no frames, so the loop count changes nothing
    }

    public void startAnimation() {
        finish();
    }

    public void startAnimation(FrameRange range, boolean reverse) {
        finish();
    }

    private void finish() {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });
    }

    public void pauseAnimation() {
    }

    public void stopAnimation(boolean clear) {
        if (clear) {
            setImageDrawable(null);
        }
    }
}
