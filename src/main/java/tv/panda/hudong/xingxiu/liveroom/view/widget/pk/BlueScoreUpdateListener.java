/*
 * Adapts ValueAnimator updates for XXPKLandscapePanelView by handing each animation frame,
 * unchanged, to the owner's onBlueScoreAnimUpdate.
 */
package tv.panda.hudong.xingxiu.liveroom.view.widget.pk;

import android.animation.ValueAnimator;

final class BlueScoreUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final XXPKLandscapePanelView owner;

    private BlueScoreUpdateListener(XXPKLandscapePanelView owner) {
        this.owner = owner;
    }

    /**
     * This factory is the only way to get an instance, because the constructor is private.
     */
    public static ValueAnimator.AnimatorUpdateListener create(XXPKLandscapePanelView owner) {
        return new BlueScoreUpdateListener(owner);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        owner.onBlueScoreAnimUpdate(animator);
    }
}
