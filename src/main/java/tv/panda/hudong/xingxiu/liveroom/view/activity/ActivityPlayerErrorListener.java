/*
 * Player error listener that hands the player, what and extra to
 * XXLiveRoomActivityImpl.onVideoError and returns its boolean to the player unchanged; instances
 * come only from create.
 */
package tv.panda.hudong.xingxiu.liveroom.view.activity;

import tv.danmaku.ijk.media.player.IMediaPlayer;

final class ActivityPlayerErrorListener implements IMediaPlayer.OnErrorListener {

    private final XXLiveRoomActivityImpl activity;

    private ActivityPlayerErrorListener(XXLiveRoomActivityImpl activity) {
        this.activity = activity;
    }

    public static IMediaPlayer.OnErrorListener create(XXLiveRoomActivityImpl activity) {
        return new ActivityPlayerErrorListener(activity);
    }
    
    @Override 
    public boolean onError(IMediaPlayer player, int what, int extra) {
        return activity.onVideoError(player, what, extra);
    }
    
}
