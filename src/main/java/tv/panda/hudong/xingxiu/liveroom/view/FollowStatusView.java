/*
 * View that is told whether the current user follows someone.
 */
package tv.panda.hudong.xingxiu.liveroom.view;

public interface FollowStatusView {
    void setFollowStatus(boolean followed);
}
