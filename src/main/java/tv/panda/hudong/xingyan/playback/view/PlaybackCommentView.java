/*
 * Callbacks for showing a paid comment's number and for reporting limited or blocked commenting.
 */
package tv.panda.hudong.xingyan.playback.view;

public interface PlaybackCommentView {
    void showCommentNumber(String number);

    void onCommentLimited();

    void onCommentBlocked();
}
