package tv.panda.hudong.xingxiu.liveroom.view.widget.pk;

import android.animation.ValueAnimator;

/**
 * Same as PkAnimationUpdateListener, but frames go to handleSecondaryAnimationUpdate, so a second
 * animator is handled by a separate host method.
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
        PortraitPkView.handleSecondaryAnimationUpdate(this.host, valueAnimator);
    }
}
