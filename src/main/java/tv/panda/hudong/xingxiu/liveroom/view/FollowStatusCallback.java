/*
 * Callback that receives a single followed or not-followed flag.
 */
package tv.panda.hudong.xingxiu.liveroom.view;

public interface FollowStatusCallback {
    void setFollowStatus(boolean isFollow);
}
