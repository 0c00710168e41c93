/*
 * Adapts the ijk media player's info callback to the live-room activity: onInfo passes the player,
 * what and extra to onVideoInfo.
 */
package tv.panda.hudong.xingxiu.liveroom.view.activity;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/* package */final class XXLiveRoomInfoListener implements IMediaPlayer.OnInfoListener {
    private final XXLiveRoomActivityImpl activity;

    private XXLiveRoomInfoListener(final XXLiveRoomActivityImpl activity)
    {
        this.activity = activity;
    }

    public static IMediaPlayer.OnInfoListener create(final XXLiveRoomActivityImpl activity)
    {
        return new XXLiveRoomInfoListener(activity);
    }

    @Override
    public boolean onInfo(final IMediaPlayer player, final int what, final int extra)
    {
        // The activity's return value is returned unchanged as the listener's result.
        return activity.onVideoInfo(player, what, extra);

    }
}
