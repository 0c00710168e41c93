/*
 * Supplies banner page holders: one shared, stateless creator returns a new
 * CBNetworkImageHolderView on every createHolder call, so each page gets its own holder.
 */
package tv.panda.hudong.xingxiu.liveroom.view.activity;

import tv.panda.hudong.library.ui.banner.CBNetworkImageHolderView;
import tv.panda.hudong.library.ui.banner.ConvenientBanner;

/* package */final class NetworkImageHolderCreator implements ConvenientBanner.CBViewHolderCreator {
    /**
     * Created eagerly with the class; the private constructor leaves getInstance as the only way
     * to obtain it.
     */
    private static final NetworkImageHolderCreator INSTANCE = new NetworkImageHolderCreator();

    private NetworkImageHolderCreator()
    {
    }

    public static ConvenientBanner.CBViewHolderCreator getInstance()
    {
        return INSTANCE;
    }

    @Override
    public Object createHolder()
    {
        return new CBNetworkImageHolderView();
    }
}
