package tv.panda.hudong.library.biz.enterani;

/**
 * Holds the layout strongly; while queued it keeps the layout reachable until run, which only
 * delegates.
 */
final class DispatchYearEndFestivalResultRunnable implements Runnable {
    private final GiftMarqueeLayout layout;

    private DispatchYearEndFestivalResultRunnable(GiftMarqueeLayout giftMarqueeLayout) {
        this.layout = giftMarqueeLayout;
    }

    private static Runnable create(GiftMarqueeLayout giftMarqueeLayout) {
        return new DispatchYearEndFestivalResultRunnable(giftMarqueeLayout);
    }

    /**
     * Returns a fresh instance on every call.
     */
    public static Runnable lambdaFactory$(GiftMarqueeLayout giftMarqueeLayout) {
        return new DispatchYearEndFestivalResultRunnable(giftMarqueeLayout);
    }

    @Override
    public void run() {
        this.layout._lambda$dispatchYearEndFestivalResult$4();
    }
}
