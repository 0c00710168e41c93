/*
 * Wraps a PortraitPkView as ValueAnimator.AnimatorUpdateListener, so the red score animator can
 * drive the view frame by frame.
 */
package tv.panda.hudong.xingxiu.liveroom.view.widget.pk;

import android.animation.ValueAnimator;

/**
 * Sends each frame of the red score animator to PortraitPkView.onRedScoreAnimUpdate.
 */
final class PkAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final PortraitPkView host;

    private PkAnimationUpdateListener(PortraitPkView portraitPkView) {
        this.host = portraitPkView;
    }

    public static ValueAnimator.AnimatorUpdateListener create(PortraitPkView portraitPkView) {
        return new PkAnimationUpdateListener(portraitPkView);
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator itself is passed on, so the host reads the current animated value from it.
        this.host.onRedScoreAnimUpdate(valueAnimator);
    }
}
