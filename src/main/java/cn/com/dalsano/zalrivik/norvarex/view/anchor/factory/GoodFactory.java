/*
 * Chooses the goods dot view from the bound style: style 0 gives the picture view, styles 1 and 2
 * share the no-picture view, and any other style returns null.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor.factory;

import android.content.Context;

import cn.com.dalsano.zalrivik.norvarex.view.anchor.dots.DotBaseView;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.dots.DotNoPicGood;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.dots.DotPicGood;

public class GoodFactory extends DotViewFactory {

    public GoodFactory(Context context) {
        super(context);
    }

    @Override
    public DotBaseView createDotView() {
        DotBaseView result = null;
        // style is the value copied by bindData; an unbound factory still has the int default 0.
        switch (style) {
            case 0:
                result = new DotPicGood(context);
                break;
            case 1:
            case 2:
                result = new DotNoPicGood(context);
                break;
        }
        return result;
    }
}
