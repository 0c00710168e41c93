/*
 * Loading animation that takes its frame files from the room info helper singleton and runs only
 * while attached to a window. The constructor sets a wait time of 40 and the loading resources.
 * Attaching starts the animation and detaching stops it, and both events are logged at error
 * level.
 */
package tv.panda.hudong.xingyan.liveroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import tv.panda.hudong.library.biz.enterani.TextureResFrameAnimView;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;

public class LoadingView extends TextureResFrameAnimView{


    public LoadingView(Context context) {
        this(context,null);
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
        Log.e("LoadingView", "onAttachedToWindow");

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopFrameAnim();
        Log.e("LoadingView", "onDetachedFromWindow");
    }
}
