/*
 * Maps the bound bean's type string to a dot view for landscape layout. Image and text types build
 * their views directly. Vote and shop types hand the same bean to a nested
 * LandscapeVoteViewFactory or GoodFactory, which then chooses by style. Ads, wallet and any
 * unlisted type yield null.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor.factory;

import android.content.Context;

import cn.com.dalsano.zalrivik.norvarex.view.anchor.dots.DotAdsPicView;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.dots.DotBaseView;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.dots.DotTextChainView;

public class LandscapeDotViewFactory extends DotViewFactory {


    public LandscapeDotViewFactory(Context context) {
        super(context);
    }

    @Override
    public DotBaseView createDotView() {
        DotBaseView result = null;
        // A switch on a String throws NullPointerException when type is null, so bindData must run
        // before this call.
        switch (type) {
            case "_ads_":
                break;
            case "_img_":
                DotAdsPicView dotAdsPicView = new DotAdsPicView(context);
                result = dotAdsPicView;
                break;
            case "_txt_":
                DotTextChainView dotTextChainView = new DotTextChainView(context);
                result = dotTextChainView;
                break;
            case "_vote_":
                LandscapeVoteViewFactory landscapeVoteViewFactory = new LandscapeVoteViewFactory(context);
                // The nested factory reads type and style from the bean again, not from this
                // factory's fields.
                landscapeVoteViewFactory.bindData(anchorResultBean);
                result = landscapeVoteViewFactory.createDotView();
                break;
            case "_shop_":
                GoodFactory goodFactory = new GoodFactory(context);
                goodFactory.bindData(anchorResultBean);
                result = goodFactory.createDotView();
                break;
            case "_wallet_":
                break;
        }
        return result;
    }
}
