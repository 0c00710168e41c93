/*
 * Starts playback as soon as a VideoView reports that it is prepared. It holds no state, so one
 * shared instance serves every player.
 */
package tv.panda.hudong.xingyan.anchor.fragment;

import tv.panda.hudong.library.media.VideoView;

final class VideoPreparedStarter implements tv.panda.hudong.library.media.VideoView.OnPreparedListener {
  private static final VideoPreparedStarter INSTANCE = new VideoPreparedStarter();

  private VideoPreparedStarter() {
  }

  @Override
  public void onPrepared(VideoView player) {
    player.start();
  }

  public static VideoView.OnPreparedListener getInstance() {
    return INSTANCE;
  }
}
