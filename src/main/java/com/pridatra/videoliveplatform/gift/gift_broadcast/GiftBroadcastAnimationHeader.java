/*
 * An ImageView that plays a list of drawables by time. The caller sets the drawable ids and the
 * frame duration, then calls nextFrame repeatedly, and each call shows the frame matching the
 * elapsed time. The view does not schedule these calls itself.
 */
package com.pridatra.videoliveplatform.gift.gift_broadcast;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GiftBroadcastAnimationHeader extends ImageView {

    private int[] imageList = null;
    /**
     * Milliseconds each frame stays on screen; nextFrame divides by it, so it must not be zero.
     */
    private int duration = 100;
    private long startTime = 0L;



    public GiftBroadcastAnimationHeader(Context context) {
        super(context);
    }

    public GiftBroadcastAnimationHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftBroadcastAnimationHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setImageList(int[] imageList){
        this.imageList = imageList;
    }

    public void setDuration(int duration_ms){
        this.duration = duration_ms;
    }

    // Shows the frame matching the time elapsed since the first call
    public void nextFrame(){

        if(imageList != null && imageList.length > 0){
            long ct = System.currentTimeMillis();
            // A startTime of 0 means not started yet. It is never reset, so a newly set image list
            // continues on the old clock.
            if(startTime == 0){
                startTime = ct;
            }
            // E.g. 250 ms elapsed at 100 ms per frame with four frames gives 2 % 4, frame 2; at
            // 450 ms it wraps back to frame 0.
            int index = ((int)(((ct - startTime) / duration) % imageList.length));
            if(index >= 0 && index < imageList.length){
                this.setImageResource(imageList[index]);
            }
        }

    }
}
