package tv.panda.hudong.xingxiu.liveroom.view.widget.pk;

import android.animation.ValueAnimator;

/**
 * Sends each frame of the animator it is attached to into PortraitPkView.handleAnimationUpdate for
 * its host view.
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
        PortraitPkView.handleAnimationUpdate(this.host, valueAnimator);
    }
}
