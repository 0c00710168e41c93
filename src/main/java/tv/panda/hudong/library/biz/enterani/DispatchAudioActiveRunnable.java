package tv.panda.hudong.library.biz.enterani;

/**
 * Holds the layout strongly while pending; run calls a single layout method without arguments.
 */
final class DispatchAudioActiveRunnable implements Runnable {
    private final GiftMarqueeLayout layout;

    private DispatchAudioActiveRunnable(GiftMarqueeLayout giftMarqueeLayout) {
        this.layout = giftMarqueeLayout;
    }

    private static Runnable create(GiftMarqueeLayout giftMarqueeLayout) {
        return new DispatchAudioActiveRunnable(giftMarqueeLayout);
    }

    /**
     * Returns a new instance on every call.
     */
    public static Runnable lambdaFactory$(GiftMarqueeLayout giftMarqueeLayout) {
        return new DispatchAudioActiveRunnable(giftMarqueeLayout);
    }

    @Override
    public void run() {
        this.layout._lambda$dispatchAudioActive$6();
    }
}
