package tv.panda.hudong.library.biz.enterani;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Runnable that holds only the layout. Each run calls back into that same layout instance and
 * carries no message data.
 */
final class GiftMarqueeLayout$$Lambda$26 implements Runnable {
    private final GiftMarqueeLayout arg$1;

    private GiftMarqueeLayout$$Lambda$26(GiftMarqueeLayout layout) {
        this.arg$1 = layout;
    }

    private static Runnable get$Lambda(GiftMarqueeLayout layout) {
        return new GiftMarqueeLayout$$Lambda$26(layout);
    }

    /**
     * A new instance is returned on every call.
     */
    public static Runnable lambdaFactory$(GiftMarqueeLayout layout) {
        return new GiftMarqueeLayout$$Lambda$26(layout);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$dispatchLuckyMsg$25();
    }
}
