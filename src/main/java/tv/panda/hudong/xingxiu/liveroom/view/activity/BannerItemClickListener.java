/*
 * Connects a banner's item clicks to the live-room activity: each instance binds one activity and
 * one CommonActivityInfo, and every click passes that info and the clicked position to
 * onActivityItemClick.
 */
package tv.panda.hudong.xingxiu.liveroom.view.activity;

import tv.panda.hudong.library.bean.CommonActivityInfo;
import tv.panda.hudong.library.ui.banner.ConvenientBanner;

/* package */final class BannerItemClickListener implements ConvenientBanner.OnItemClickListener {
    private final XXLiveRoomActivityImpl activity;
    private final CommonActivityInfo info;

    private BannerItemClickListener(final XXLiveRoomActivityImpl activity, final CommonActivityInfo info)
    {
        this.activity = activity;
        this.info = info;
    }

    /**
     * The private constructor leaves this factory as the only way to build one; both arguments are
     * stored as given, without null checks.
     */
    public static ConvenientBanner.OnItemClickListener create(
            final XXLiveRoomActivityImpl activity, final CommonActivityInfo info)
    {
        return new BannerItemClickListener(activity, info);
    }

    @Override
    public void onItemClick(final int position)
    {
        activity.onActivityItemClick(info, position);
    }
}
