/*
 * A callback that receives the gift item whose star animation has fully finished.
 */
package tv.panda.hudong.xingyan.liveroom.animation;

public interface FinishListener {
    public void onFinished(GiftDanmuItem item);
}
