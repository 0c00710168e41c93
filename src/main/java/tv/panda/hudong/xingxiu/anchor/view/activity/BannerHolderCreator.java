/*
 * Hands ConvenientBanner a new CBNetworkImageHolderView whenever it asks for a holder, using one
 * shared, stateless creator.
 */
package tv.panda.hudong.xingxiu.anchor.view.activity;

import tv.panda.hudong.library.ui.banner.CBNetworkImageHolderView;
import tv.panda.hudong.library.ui.banner.ConvenientBanner;

/**
 * Banner holder创建器.
 */
final class BannerHolderCreator implements ConvenientBanner.CBViewHolderCreator {
    /**
     * The creator keeps no state, so this single object can be reused for every request.
     */
    private static final BannerHolderCreator instance = new BannerHolderCreator();

    private BannerHolderCreator() {
    }

    public static ConvenientBanner.CBViewHolderCreator getInstance() {
        return instance;
    }

    @Override
    public Object createHolder() {
        // Each call returns a new holder object rather than a shared one.
        return new CBNetworkImageHolderView();
    }
}
