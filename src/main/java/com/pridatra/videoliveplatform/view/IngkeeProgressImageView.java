/*
 * ImageView that plays a frame-animation drawable and frees it when it is not needed: visibility
 * changes start, stop or clear it, and detaching from the window stops it and clears the image.
 * Each constructor loads the same animation list, and startAnimation and stopAnimation act only
 * while a drawable is set.
 */
package com.pridatra.videoliveplatform.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.pridatra.videoliveplatform.R;

public class IngkeeProgressImageView extends ImageView{


    public IngkeeProgressImageView(Context context) {
        super(context);
        setImageResource(R.drawable.ingkee_progress_animation_list);
    }

    public IngkeeProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.ingkee_progress_animation_list);
    }

    public IngkeeProgressImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setImageResource(R.drawable.ingkee_progress_animation_list);
    }

    public void startAnimation() {
        // getDrawable is null after setImageResource(0), so this null check turns start and stop
        // into no-ops after a GONE or a detach.
        AnimationDrawable animation = (AnimationDrawable) getDrawable();
        if (animation != null) {
            animation.start();
        }
    }

    /**
     * Starts or stops the animation to match the given visibility.
     *
     * @param visible one of View.VISIBLE, View.INVISIBLE or View.GONE
     */
    public void setVisibilityState(int visible) {
        switch (visible) {
            case View.VISIBLE:
                try {
                    // Reloads the drawable because GONE or a detach may have cleared it; if
                    // decoding the frames runs out of memory, the error is printed and the view
                    // stays without animation.
                    setImageResource(R.drawable.ingkee_progress_animation_list);
                    startAnimation();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
                break;
            case View.GONE:
                stopAnimation();
                // Unlike INVISIBLE, GONE also releases the frames, so the next VISIBLE has to load
                // them again.
                setImageResource(0);
                break;
            case View.INVISIBLE:
                stopAnimation();
                break;
        }
    }

    public void stopAnimation() {
        AnimationDrawable animation = (AnimationDrawable) getDrawable();
        if (animation != null) {
            animation.stop();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After a detach has cleared the image there is no drawable, so this starts nothing until
        // setVisibilityState(View.VISIBLE) reloads it.
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
        setImageResource(0);
    }
}
