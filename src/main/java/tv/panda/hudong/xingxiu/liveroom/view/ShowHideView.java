/*
 * Receives show and hide notifications, with no arguments.
 */
package tv.panda.hudong.xingxiu.liveroom.view;

public interface ShowHideView {
    void onShow();

    void onHide();
}
