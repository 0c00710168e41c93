package tv.panda.hudong.library.biz.enterani;

import android.view.View;

import tv.panda.hudong.library.model.XYMsg;

/**
 * Captures the outer message and its combo part separately, with no null check; on click both
 * reach the layout in that order, with the clicked view.
 */
final class DispatchComboGiftMsgClickListener implements View.OnClickListener {
    private final GiftMarqueeLayout layout;
    private final XYMsg msg;
    private final XYMsg.GiftComboMsg comboMsg;

    private DispatchComboGiftMsgClickListener(GiftMarqueeLayout giftMarqueeLayout, XYMsg msg, XYMsg.GiftComboMsg giftComboMsg) {
        this.layout = giftMarqueeLayout;
        this.msg = msg;
        this.comboMsg = giftComboMsg;
    }

    private static View.OnClickListener create(GiftMarqueeLayout giftMarqueeLayout, XYMsg msg, XYMsg.GiftComboMsg giftComboMsg) {
        return new DispatchComboGiftMsgClickListener(giftMarqueeLayout, msg, giftComboMsg);
    }

    /**
     * Each call returns a new listener.
     */
    public static View.OnClickListener lambdaFactory$(GiftMarqueeLayout giftMarqueeLayout, XYMsg msg, XYMsg.GiftComboMsg giftComboMsg) {
        return new DispatchComboGiftMsgClickListener(giftMarqueeLayout, msg, giftComboMsg);
    }

    @Override
    public void onClick(View view) {
        this.layout._lambda$dispatchComboGiftMsg$39(this.msg, this.comboMsg, view);
    }
}
