package tv.panda.hudong.library.biz.enterani;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

import tv.panda.hudong.library.model.XYMsg;

/**
 * Click listener holding the layout, a LuckyMsg and an XYMsg. All three are fixed at creation and
 * none is checked for null.
 */
final class GiftMarqueeLayout$$Lambda$25 implements android.view.View.OnClickListener {
    private final GiftMarqueeLayout arg$1;
    private final XYMsg.LuckyMsg arg$2;
    private final XYMsg arg$3;

    private GiftMarqueeLayout$$Lambda$25(GiftMarqueeLayout layout, XYMsg.LuckyMsg luckyMsg, XYMsg msg) {
        this.arg$1 = layout;
        this.arg$2 = luckyMsg;
        this.arg$3 = msg;
    }

    private static android.view.View.OnClickListener get$Lambda(GiftMarqueeLayout layout, XYMsg.LuckyMsg luckyMsg, XYMsg msg) {
        return new GiftMarqueeLayout$$Lambda$25(layout, luckyMsg, msg);
    }

    public static android.view.View.OnClickListener lambdaFactory$(GiftMarqueeLayout layout, XYMsg.LuckyMsg luckyMsg, XYMsg msg) {
        return new GiftMarqueeLayout$$Lambda$25(layout, luckyMsg, msg);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View view) {
        // Arguments go out in capture order: the LuckyMsg first, then the XYMsg, then the clicked
        // view. Swapping them changes which message the handler sees.
        this.arg$1._lambda$dispatchLuckyMsg$24(this.arg$2, this.arg$3, view);
    }
}
