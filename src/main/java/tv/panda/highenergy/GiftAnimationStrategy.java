package tv.panda.highenergy;

import android.animation.AnimatorSet;

/**
 * <h3>说明</h3>
 * 礼物动画播放策略
 *
 */
public interface GiftAnimationStrategy {

    /**
     * 进入视图动画
     *
     * @param highEnergyFrameLayout
     * @param viewHolder
     */
    AnimatorSet playEnter(HighEnergyFrameLayout highEnergyFrameLayout, GiftViewHolder viewHolder);

    /**
     * 退出视图动画
     *
     * @param highEnergyFrameLayout
     * @param viewHolder
     */
    AnimatorSet playExit(HighEnergyFrameLayout highEnergyFrameLayout, GiftViewHolder viewHolder);
}
