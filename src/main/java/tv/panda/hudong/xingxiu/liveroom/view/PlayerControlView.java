/*
 * View that shows and hides a loading indicator.
 */
package tv.panda.hudong.xingxiu.liveroom.view;

public interface PlayerControlView {
    void showLoading();

    void hideLoading();
}
