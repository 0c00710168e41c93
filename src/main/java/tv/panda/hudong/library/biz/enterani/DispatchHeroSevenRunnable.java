package tv.panda.hudong.library.biz.enterani;

/**
 * Its strong reference keeps the layout reachable while queued; run only calls back into it.
 */
final class DispatchHeroSevenRunnable implements Runnable {
    private final GiftMarqueeLayout layout;

    private DispatchHeroSevenRunnable(GiftMarqueeLayout giftMarqueeLayout) {
        this.layout = giftMarqueeLayout;
    }

    private static Runnable create(GiftMarqueeLayout giftMarqueeLayout) {
        return new DispatchHeroSevenRunnable(giftMarqueeLayout);
    }

    /**
     * Returns a fresh instance on every call.
     */
    public static Runnable lambdaFactory$(GiftMarqueeLayout giftMarqueeLayout) {
        return new DispatchHeroSevenRunnable(giftMarqueeLayout);
    }

    @Override
    public void run() {
        this.layout._lambda$dispatchHeroSeven$8();
    }
}
