/*
 * Callback that receives a beauty key and its new integer level.
 */
package tv.panda.hudong.library.biz.record.opengl.sensetime.beauty;

public interface OnBeautyChangeListener {

    public void onBeautyChange(BeautyKey key, int value);

}
