/*
 * Maps the bound bean's type string to a dot view for vertical layout. Image and text types build
 * their views directly. Vote and shop types pass the same bean to a VerticalVoteViewFactory or
 * GoodFactory, which chooses by style. Any other type, ads and wallet included, yields null.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor.factory;

import android.content.Context;

import cn.com.dalsano.zalrivik.norvarex.view.anchor.dots.DotAdsPicView;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.dots.DotBaseView;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.dots.DotTextChainView;

public class VerticalDotViewFactory extends DotViewFactory {


    public VerticalDotViewFactory(Context context) {
        super(context);
    }

    @Override
    public DotBaseView createDotView() {
        DotBaseView result = null;
        // bindData must run first: type starts as null, and a String switch on null throws
        // NullPointerException.
        switch (type) {
            case "_img_":
                DotAdsPicView dotAdsPicView = new DotAdsPicView(context);
                result = dotAdsPicView;
                break;
            case "_txt_":
                DotTextChainView dotTextChainView = new DotTextChainView(context);
                result = dotTextChainView;
                break;
            case "_vote_":
                VerticalVoteViewFactory verticalVoteViewFactory = new VerticalVoteViewFactory(context);
                verticalVoteViewFactory.bindData(anchorResultBean);
                result = verticalVoteViewFactory.createDotView();
                break;
            case "_shop_":
                GoodFactory goodFactory = new GoodFactory(context);
                goodFactory.bindData(anchorResultBean);
                result = goodFactory.createDotView();
                break;
        }
        return result;
    }
}
