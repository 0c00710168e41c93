/*
 * Wraps a PortraitPkView as ValueAnimator.AnimatorUpdateListener for the blue score animator,
 * mirroring the red one handled by PkAnimationUpdateListener.
 */
package tv.panda.hudong.xingxiu.liveroom.view.widget.pk;

import android.animation.ValueAnimator;

/**
 * Sends each frame of the blue score animator to PortraitPkView.onBlueScoreAnimUpdate.
 */
final class PkSecondaryAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final PortraitPkView host;

    private PkSecondaryAnimationUpdateListener(PortraitPkView portraitPkView) {
        this.host = portraitPkView;
    }

    public static ValueAnimator.AnimatorUpdateListener create(PortraitPkView portraitPkView) {
        return new PkSecondaryAnimationUpdateListener(portraitPkView);
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Called once per animation frame with the animator itself, from which the host reads the
        // current value.
        this.host.onBlueScoreAnimUpdate(valueAnimator);
    }
}
