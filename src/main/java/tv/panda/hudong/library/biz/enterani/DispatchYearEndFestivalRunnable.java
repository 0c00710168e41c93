package tv.panda.hudong.library.biz.enterani;

/**
 * Keeps a strong reference to the layout, so a pending instance holds it alive; run calls one
 * layout method.
 */
final class DispatchYearEndFestivalRunnable implements Runnable {
    private final GiftMarqueeLayout layout;

    private DispatchYearEndFestivalRunnable(GiftMarqueeLayout giftMarqueeLayout) {
        this.layout = giftMarqueeLayout;
    }

    private static Runnable create(GiftMarqueeLayout giftMarqueeLayout) {
        return new DispatchYearEndFestivalRunnable(giftMarqueeLayout);
    }

    public static Runnable lambdaFactory$(GiftMarqueeLayout giftMarqueeLayout) {
        return new DispatchYearEndFestivalRunnable(giftMarqueeLayout);
    }

    @Override
    public void run() {
        this.layout._lambda$dispatchYearEndFestival$33();
    }
}
