package tv.panda.hudong.library.biz.enterani;

/**
 * Holds the layout strongly, so a queued instance keeps it reachable until it runs.
 */
final class DispatchLuckGiftSiteMsgRunnable implements Runnable {
    private final GiftMarqueeLayout layout;

    private DispatchLuckGiftSiteMsgRunnable(GiftMarqueeLayout giftMarqueeLayout) {
        this.layout = giftMarqueeLayout;
    }

    private static Runnable create(GiftMarqueeLayout giftMarqueeLayout) {
        return new DispatchLuckGiftSiteMsgRunnable(giftMarqueeLayout);
    }

    /**
     * Returns a new instance on every call, so keep the returned one if it must be cancelled
     * later.
     */
    public static Runnable lambdaFactory$(GiftMarqueeLayout giftMarqueeLayout) {
        return new DispatchLuckGiftSiteMsgRunnable(giftMarqueeLayout);
    }

    @Override
    public void run() {
        this.layout._lambda$dispatchLuckGiftSiteMsg$29();
    }
}
