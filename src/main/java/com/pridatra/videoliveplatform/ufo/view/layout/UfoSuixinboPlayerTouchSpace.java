/*
 * Touch area whose volume gestures act on the voice-call audio stream instead of the base class's
 * stream. Both setting the volume and reading the maximum use that stream through the inherited
 * audioManager. Volume gestures are switched on and brightness gestures off.
 */
package com.pridatra.videoliveplatform.ufo.view.layout;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.room.view.player.internal.VideoPlayerTouchSpace;

public class UfoSuixinboPlayerTouchSpace extends VideoPlayerTouchSpace {
    public UfoSuixinboPlayerTouchSpace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public UfoSuixinboPlayerTouchSpace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UfoSuixinboPlayerTouchSpace(Context context) {
        super(context);
    }

    @Override
    public void setStreamVolume(int currentVolume) {
        // The flags value 0 changes the volume without showing the system volume UI.
        this.audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, currentVolume, 0);
    }

    @Override
    public int getMaxStreamVolume() {
        return this.audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
    }

    @Override
    protected boolean canAdjustVolume() {
        return true;
    }

    @Override
    protected boolean canAdjustBrightness() {
        return false;
    }
}
