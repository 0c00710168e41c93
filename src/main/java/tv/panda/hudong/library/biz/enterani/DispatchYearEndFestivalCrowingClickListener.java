package tv.panda.hudong.library.biz.enterani;

import android.view.View;

import tv.panda.hudong.library.model.XYMsg;

/**
 * The message fixed at construction is the one handed to the layout on click, along with the
 * clicked view.
 */
final class DispatchYearEndFestivalCrowingClickListener implements View.OnClickListener {
    private final GiftMarqueeLayout layout;
    private final XYMsg msg;

    private DispatchYearEndFestivalCrowingClickListener(GiftMarqueeLayout giftMarqueeLayout, XYMsg msg) {
        this.layout = giftMarqueeLayout;
        this.msg = msg;
    }

    private static View.OnClickListener create(GiftMarqueeLayout giftMarqueeLayout, XYMsg msg) {
        return new DispatchYearEndFestivalCrowingClickListener(giftMarqueeLayout, msg);
    }

    /**
     * Each call builds a new listener, and none are shared.
     */
    public static View.OnClickListener lambdaFactory$(GiftMarqueeLayout giftMarqueeLayout, XYMsg msg) {
        return new DispatchYearEndFestivalCrowingClickListener(giftMarqueeLayout, msg);
    }

    @Override
    public void onClick(View view) {
        this.layout._lambda$dispatchYearEndFestivalCrowing$30(this.msg, view);
    }
}
