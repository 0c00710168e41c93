/*
 * Turns a ConvenientBanner item click into a call on RecordRoomActivity. It passes
 * _lambda$showActivityList$4 the CommonActivityInfo fixed at creation and the clicked position.
 */
package tv.panda.hudong.xingxiu.anchor.view.activity;

import tv.panda.hudong.library.bean.CommonActivityInfo;
import tv.panda.hudong.library.ui.banner.ConvenientBanner;

/**
 * 活动轮播图点击监听器.
 */
final class ActivityBannerClickListener implements ConvenientBanner.OnItemClickListener {
    private final RecordRoomActivity activity;
    private final CommonActivityInfo info;

    private ActivityBannerClickListener(RecordRoomActivity activity, CommonActivityInfo info) {
        this.activity = activity;
        this.info = info;
    }

    /**
     * Each call builds a new listener bound to the given activity and info. It is returned as the
     * banner interface, so callers never see this package-private class.
     */
    public static ConvenientBanner.OnItemClickListener create(RecordRoomActivity activity,
            CommonActivityInfo info) {
        return new ActivityBannerClickListener(activity, info);
    }

    @Override
    public void onItemClick(int position) {
        activity._lambda$showActivityList$4(info, position);
    }
}
