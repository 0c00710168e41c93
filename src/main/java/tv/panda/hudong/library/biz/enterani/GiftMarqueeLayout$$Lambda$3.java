package tv.panda.hudong.library.biz.enterani;

import java.io.File;
import java.lang.invoke.LambdaForm$Hidden;
import java.util.Comparator;

/**
 * A stateless comparator, shared as one instance by every caller.
 */
final class GiftMarqueeLayout$$Lambda$3 implements Comparator {
    private static final GiftMarqueeLayout$$Lambda$3 instance = new GiftMarqueeLayout$$Lambda$3();

    private GiftMarqueeLayout$$Lambda$3() {
    }

    public static Comparator lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public int compare(Object first, Object second) {
        // Both arguments are cast to File, so any other type throws ClassCastException.
        return GiftMarqueeLayout._lambda$setGlobalBackground$2((File) first, (File) second);
    }
}
