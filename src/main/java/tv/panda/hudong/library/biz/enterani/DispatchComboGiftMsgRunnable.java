package tv.panda.hudong.library.biz.enterani;

/**
 * Its strong reference keeps the layout reachable while this task is pending; run only delegates
 * to the layout.
 */
final class DispatchComboGiftMsgRunnable implements Runnable {
    private final GiftMarqueeLayout layout;

    private DispatchComboGiftMsgRunnable(GiftMarqueeLayout giftMarqueeLayout) {
        this.layout = giftMarqueeLayout;
    }

    private static Runnable create(GiftMarqueeLayout giftMarqueeLayout) {
        return new DispatchComboGiftMsgRunnable(giftMarqueeLayout);
    }

    /**
     * Returns a new instance on every call.
     */
    public static Runnable lambdaFactory$(GiftMarqueeLayout giftMarqueeLayout) {
        return new DispatchComboGiftMsgRunnable(giftMarqueeLayout);
    }

    @Override
    public void run() {
        this.layout._lambda$dispatchComboGiftMsg$40();
    }
}
