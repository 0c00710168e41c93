package tv.panda.hudong.library.biz.enterani;

/**
 * Holds the layout strongly, so a queued instance keeps it reachable until it runs.
 */
final class DispatchYearEndFestivalCrowingRunnable implements Runnable {
    private final GiftMarqueeLayout layout;

    private DispatchYearEndFestivalCrowingRunnable(GiftMarqueeLayout giftMarqueeLayout) {
        this.layout = giftMarqueeLayout;
    }

    private static Runnable create(GiftMarqueeLayout giftMarqueeLayout) {
        return new DispatchYearEndFestivalCrowingRunnable(giftMarqueeLayout);
    }

    /**
     * Returns a fresh instance on every call.
     */
    public static Runnable lambdaFactory$(GiftMarqueeLayout giftMarqueeLayout) {
        return new DispatchYearEndFestivalCrowingRunnable(giftMarqueeLayout);
    }

    @Override
    public void run() {
        this.layout._lambda$dispatchYearEndFestivalCrowing$31();
    }
}
