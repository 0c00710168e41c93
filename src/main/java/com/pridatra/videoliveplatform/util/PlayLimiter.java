/*
 * Caps player error retries: at most three per window that starts at the first call's systemTime
 * and lasts 60000. A refusal resets the count, so the next call opens a new window.
 */
package com.pridatra.videoliveplatform.util;

import com.pridatra.videoliveplatform.room.view.player.VideoPlayerLayout;

import tv.panda.core.util.DebugTrace;

public class PlayLimiter implements VideoPlayerLayout.PlayerErrorRetryPolicy {
    private long firstCallTime = 0;
    private long callCount = 0;
    private final int maxCount = 3;
    private final int maxDuration = 60000;

    @Override
    public boolean shouldRetry(long systemTime) {
        DebugTrace.trace();
        if(callCount == 0) {
            firstCallTime = systemTime;
            callCount++;
        } else {
            callCount++;
            // For example, calls at 0, 10000 and 20000 return true. A fourth call at 30000 makes
            // callCount 4 and returns false, as does any later call at 60000 or more.
            if(callCount > maxCount || systemTime - firstCallTime >= maxDuration) {
                resetRetry();
                return false;
            }
        }
        return true;
    }

    @Override
    public void resetRetry(){
        DebugTrace.trace();
        firstCallTime = 0;
        callCount = 0;
    }
}
