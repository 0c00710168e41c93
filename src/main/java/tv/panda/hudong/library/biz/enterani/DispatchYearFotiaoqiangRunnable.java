package tv.panda.hudong.library.biz.enterani;

/**
 * While this task is pending, its strong reference keeps the layout reachable; run uses no other
 * state.
 */
final class DispatchYearFotiaoqiangRunnable implements Runnable {
    private final GiftMarqueeLayout layout;

    private DispatchYearFotiaoqiangRunnable(GiftMarqueeLayout giftMarqueeLayout) {
        this.layout = giftMarqueeLayout;
    }

    private static Runnable create(GiftMarqueeLayout giftMarqueeLayout) {
        return new DispatchYearFotiaoqiangRunnable(giftMarqueeLayout);
    }

    public static Runnable lambdaFactory$(GiftMarqueeLayout giftMarqueeLayout) {
        return new DispatchYearFotiaoqiangRunnable(giftMarqueeLayout);
    }

    @Override
    public void run() {
        this.layout._lambda$dispatchYearFotiaoqiang$35();
    }
}
