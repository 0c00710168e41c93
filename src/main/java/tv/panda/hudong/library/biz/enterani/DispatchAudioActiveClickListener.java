package tv.panda.hudong.library.biz.enterani;

import android.view.View;

import tv.panda.hudong.library.model.XYMsg;

/**
 * The message captured at construction, not any later one, reaches the layout on click together
 * with the clicked view.
 */
final class DispatchAudioActiveClickListener implements View.OnClickListener {
    private final GiftMarqueeLayout layout;
    private final XYMsg msg;

    private DispatchAudioActiveClickListener(GiftMarqueeLayout giftMarqueeLayout, XYMsg msg) {
        this.layout = giftMarqueeLayout;
        this.msg = msg;
    }

    private static View.OnClickListener create(GiftMarqueeLayout giftMarqueeLayout, XYMsg msg) {
        return new DispatchAudioActiveClickListener(giftMarqueeLayout, msg);
    }

    /**
     * Builds a new listener on each call.
     */
    public static View.OnClickListener lambdaFactory$(GiftMarqueeLayout giftMarqueeLayout, XYMsg msg) {
        return new DispatchAudioActiveClickListener(giftMarqueeLayout, msg);
    }

    @Override
    public void onClick(View view) {
        this.layout._lambda$dispatchAudioActive$5(this.msg, view);
    }
}
