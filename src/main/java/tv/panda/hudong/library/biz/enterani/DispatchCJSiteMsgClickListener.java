package tv.panda.hudong.library.biz.enterani;

import android.view.View;

import tv.panda.hudong.library.model.XYMsg;

/**
 * On click the layout receives the message captured at construction, not a later one, along with
 * the clicked view.
 */
final class DispatchCJSiteMsgClickListener implements View.OnClickListener {
    private final GiftMarqueeLayout layout;
    private final XYMsg msg;

    private DispatchCJSiteMsgClickListener(GiftMarqueeLayout giftMarqueeLayout, XYMsg msg) {
        this.layout = giftMarqueeLayout;
        this.msg = msg;
    }

    private static View.OnClickListener create(GiftMarqueeLayout giftMarqueeLayout, XYMsg msg) {
        return new DispatchCJSiteMsgClickListener(giftMarqueeLayout, msg);
    }

    /**
     * Returns a new listener on each call.
     */
    public static View.OnClickListener lambdaFactory$(GiftMarqueeLayout giftMarqueeLayout, XYMsg msg) {
        return new DispatchCJSiteMsgClickListener(giftMarqueeLayout, msg);
    }

    @Override
    public void onClick(View view) {
        this.layout._lambda$dispatchCJSiteMsg$37(this.msg, view);
    }
}
