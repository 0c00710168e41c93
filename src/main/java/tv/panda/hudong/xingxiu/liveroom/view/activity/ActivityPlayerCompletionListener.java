/*
 * Player completion listener that passes the finished IMediaPlayer to
 * XXLiveRoomActivityImpl.onCompletion each time playback completes; instances come only from
 * create, since the constructor is private.
 */
package tv.panda.hudong.xingxiu.liveroom.view.activity;

import tv.danmaku.ijk.media.player.IMediaPlayer;

final class ActivityPlayerCompletionListener implements IMediaPlayer.OnCompletionListener {

    private final XXLiveRoomActivityImpl activity;

    private ActivityPlayerCompletionListener(XXLiveRoomActivityImpl activity) {
        this.activity = activity;
    }

    public static IMediaPlayer.OnCompletionListener create(XXLiveRoomActivityImpl activity) {
        return new ActivityPlayerCompletionListener(activity);
    }
    
    @Override 
    public void onCompletion(IMediaPlayer player) {
        activity.onCompletion(player);
    }
    
}
