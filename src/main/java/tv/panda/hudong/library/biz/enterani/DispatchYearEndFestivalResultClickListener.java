package tv.panda.hudong.library.biz.enterani;

import android.view.View;

import tv.panda.hudong.library.model.XYMsg;

/**
 * Bound to one message at construction; on click, that message and the clicked view go to the
 * layout.
 */
final class DispatchYearEndFestivalResultClickListener implements View.OnClickListener {
    private final GiftMarqueeLayout layout;
    private final XYMsg msg;

    private DispatchYearEndFestivalResultClickListener(GiftMarqueeLayout giftMarqueeLayout, XYMsg msg) {
        this.layout = giftMarqueeLayout;
        this.msg = msg;
    }

    private static View.OnClickListener create(GiftMarqueeLayout giftMarqueeLayout, XYMsg msg) {
        return new DispatchYearEndFestivalResultClickListener(giftMarqueeLayout, msg);
    }

    /**
     * Returns a fresh instance on every call, never a cached one.
     */
    public static View.OnClickListener lambdaFactory$(GiftMarqueeLayout giftMarqueeLayout, XYMsg msg) {
        return new DispatchYearEndFestivalResultClickListener(giftMarqueeLayout, msg);
    }

    @Override
    public void onClick(View view) {
        this.layout._lambda$dispatchYearEndFestivalResult$3(this.msg, view);
    }
}
