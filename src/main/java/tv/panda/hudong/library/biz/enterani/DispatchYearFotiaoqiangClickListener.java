package tv.panda.hudong.library.biz.enterani;

import android.view.View;

import tv.panda.hudong.library.model.XYMsg;

/**
 * The layout gets the message captured at construction and the clicked view; a null message is
 * passed on unchanged.
 */
final class DispatchYearFotiaoqiangClickListener implements View.OnClickListener {
    private final GiftMarqueeLayout layout;
    private final XYMsg msg;

    private DispatchYearFotiaoqiangClickListener(GiftMarqueeLayout giftMarqueeLayout, XYMsg msg) {
        this.layout = giftMarqueeLayout;
        this.msg = msg;
    }

    private static View.OnClickListener create(GiftMarqueeLayout giftMarqueeLayout, XYMsg msg) {
        return new DispatchYearFotiaoqiangClickListener(giftMarqueeLayout, msg);
    }

    /**
     * Builds a new listener on every call.
     */
    public static View.OnClickListener lambdaFactory$(GiftMarqueeLayout giftMarqueeLayout, XYMsg msg) {
        return new DispatchYearFotiaoqiangClickListener(giftMarqueeLayout, msg);
    }

    @Override
    public void onClick(View view) {
        this.layout._lambda$dispatchYearFotiaoqiang$34(this.msg, view);
    }
}
