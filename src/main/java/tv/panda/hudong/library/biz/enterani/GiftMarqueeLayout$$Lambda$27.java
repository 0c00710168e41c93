package tv.panda.hudong.library.biz.enterani;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

import tv.panda.hudong.library.model.XYMsg;

/**
 * Click listener that keeps one layout and one XYMsg. A later click acts on the message captured
 * here, not on any message that arrives afterwards.
 */
final class GiftMarqueeLayout$$Lambda$27 implements android.view.View.OnClickListener {
    private final GiftMarqueeLayout arg$1;
    private final XYMsg arg$2;

    private GiftMarqueeLayout$$Lambda$27(GiftMarqueeLayout layout, XYMsg msg) {
        this.arg$1 = layout;
        this.arg$2 = msg;
    }

    private static android.view.View.OnClickListener get$Lambda(GiftMarqueeLayout layout, XYMsg msg) {
        return new GiftMarqueeLayout$$Lambda$27(layout, msg);
    }

    /**
     * Each call builds a new listener, and neither argument is checked for null.
     */
    public static android.view.View.OnClickListener lambdaFactory$(GiftMarqueeLayout layout, XYMsg msg) {
        return new GiftMarqueeLayout$$Lambda$27(layout, msg);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View view) {
        this.arg$1._lambda$dispatchBuyGuardMsg$26(this.arg$2, view);
    }
}
