/*
 * Forwards VideoView errors to RecordRoomFragment.onVideoError, passing the player, error code and
 * message unchanged; the fragment decides how to react, and create is the only way to build one.
 */
package tv.panda.hudong.xingyan.anchor.fragment;

import tv.panda.hudong.library.media.VideoView;

final class RecordRoomVideoErrorListener implements tv.panda.hudong.library.media.VideoView.OnErrorListener {
  private final RecordRoomFragment fragment;

  private RecordRoomVideoErrorListener(RecordRoomFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onError(VideoView player, int errorCode, String errorMsg) {
    fragment.onVideoError(player, errorCode, errorMsg);
  }

  public static VideoView.OnErrorListener create(RecordRoomFragment fragment) {
    return new RecordRoomVideoErrorListener(fragment);
  }
}
