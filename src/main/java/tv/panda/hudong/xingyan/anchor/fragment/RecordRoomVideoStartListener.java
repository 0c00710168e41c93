/*
 * Forwards a VideoView's start event to RecordRoomFragment.onVideoStart with the same player; the
 * private constructor leaves create as the only way to build one.
 */
package tv.panda.hudong.xingyan.anchor.fragment;

import tv.panda.hudong.library.media.VideoView;

final class RecordRoomVideoStartListener implements tv.panda.hudong.library.media.VideoView.OnStartListener {
  private final RecordRoomFragment fragment;

  private RecordRoomVideoStartListener(RecordRoomFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onStart(VideoView player) {
    fragment.onVideoStart(player);
  }

  public static VideoView.OnStartListener create(RecordRoomFragment fragment) {
    return new RecordRoomVideoStartListener(fragment);
  }
}
