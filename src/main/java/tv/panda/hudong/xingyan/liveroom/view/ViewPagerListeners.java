package tv.panda.hudong.xingyan.liveroom.view;

import android.support.v4.view.ViewPager;

/**
 * Listener types of the room pager (BaseViewPager).
 */
public final class ViewPagerListeners {

    private ViewPagerListeners() {
    }

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }
}
