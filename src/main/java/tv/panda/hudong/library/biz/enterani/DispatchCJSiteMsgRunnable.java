package tv.panda.hudong.library.biz.enterani;

/**
 * Holds the layout strongly until it runs; run passes no arguments and only calls back into the
 * layout.
 */
final class DispatchCJSiteMsgRunnable implements Runnable {
    private final GiftMarqueeLayout layout;

    private DispatchCJSiteMsgRunnable(GiftMarqueeLayout giftMarqueeLayout) {
        this.layout = giftMarqueeLayout;
    }

    private static Runnable create(GiftMarqueeLayout giftMarqueeLayout) {
        return new DispatchCJSiteMsgRunnable(giftMarqueeLayout);
    }

    public static Runnable lambdaFactory$(GiftMarqueeLayout giftMarqueeLayout) {
        return new DispatchCJSiteMsgRunnable(giftMarqueeLayout);
    }

    @Override
    public void run() {
        this.layout._lambda$dispatchCJSiteMsg$38();
    }
}
