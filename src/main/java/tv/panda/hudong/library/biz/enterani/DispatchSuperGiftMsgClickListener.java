package tv.panda.hudong.library.biz.enterani;

import android.view.View;

import tv.panda.hudong.library.model.XYMsg;

/**
 * Holds the outer message and its gift part as given; on click both, then the clicked view, go to
 * the layout unchecked.
 */
final class DispatchSuperGiftMsgClickListener implements View.OnClickListener {
    private final GiftMarqueeLayout layout;
    private final XYMsg msg;
    private final XYMsg.GiftMsg giftMsg;

    private DispatchSuperGiftMsgClickListener(GiftMarqueeLayout giftMarqueeLayout, XYMsg msg, XYMsg.GiftMsg giftMsg) {
        this.layout = giftMarqueeLayout;
        this.msg = msg;
        this.giftMsg = giftMsg;
    }

    private static View.OnClickListener create(GiftMarqueeLayout giftMarqueeLayout, XYMsg msg, XYMsg.GiftMsg giftMsg) {
        return new DispatchSuperGiftMsgClickListener(giftMarqueeLayout, msg, giftMsg);
    }

    /**
     * Returns a new listener on each call.
     */
    public static View.OnClickListener lambdaFactory$(GiftMarqueeLayout giftMarqueeLayout, XYMsg msg, XYMsg.GiftMsg giftMsg) {
        return new DispatchSuperGiftMsgClickListener(giftMarqueeLayout, msg, giftMsg);
    }

    @Override
    public void onClick(View view) {
        this.layout._lambda$dispatchSuperGiftMsg$41(this.msg, this.giftMsg, view);
    }
}
