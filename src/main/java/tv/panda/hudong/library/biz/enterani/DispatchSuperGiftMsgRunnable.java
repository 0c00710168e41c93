package tv.panda.hudong.library.biz.enterani;

/**
 * A pending instance keeps the layout reachable through this strong reference; run calls one
 * layout method with no arguments.
 */
final class DispatchSuperGiftMsgRunnable implements Runnable {
    private final GiftMarqueeLayout layout;

    private DispatchSuperGiftMsgRunnable(GiftMarqueeLayout giftMarqueeLayout) {
        this.layout = giftMarqueeLayout;
    }

    private static Runnable create(GiftMarqueeLayout giftMarqueeLayout) {
        return new DispatchSuperGiftMsgRunnable(giftMarqueeLayout);
    }

    public static Runnable lambdaFactory$(GiftMarqueeLayout giftMarqueeLayout) {
        return new DispatchSuperGiftMsgRunnable(giftMarqueeLayout);
    }

    @Override
    public void run() {
        this.layout._lambda$dispatchSuperGiftMsg$42();
    }
}
