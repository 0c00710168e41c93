/*
 * Screen-state callbacks: toggle the refresh indicator and show an empty state.
 */
package tv.panda.hudong.xingyan.playback.view;

public interface PlaybackStateView {

    void setRefreshing(boolean b);

    void showEmpty();
}
