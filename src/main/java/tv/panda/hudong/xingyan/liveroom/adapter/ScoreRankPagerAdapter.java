/*
 * Backs a three-page ViewPager of score ranks for one room. Each page is a ScoreRankLayout set up
 * with the shared AppServices, the room id, the anchor flag and a period key. Pages are kept in
 * fields after their first creation, so leaving and returning to a page reuses its view and data,
 * and refreshPage is the way to load a page again.
 */
package tv.panda.hudong.xingyan.liveroom.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import tv.panda.hudong.xingyan.liveroom.view.ScoreRankLayout;
import tv.panda.videoliveplatform.AppServices;

/**
 * Three fixed pages: 0 day, 1 week, 2 month. Each view is created, set up and loaded once, then
 * the same instance is added back and returned.
 */
public class ScoreRankPagerAdapter extends PagerAdapter {

    private AppServices activity;
    private String roomId;
    private boolean isAnchor;
    private ScoreRankLayout monthView;
    private ScoreRankLayout weekView;
    private ScoreRankLayout dayView;

    public ScoreRankPagerAdapter(AppServices activity, String roomId, boolean isAnchor) {
        this.activity = activity;
        this.roomId = roomId;
        this.isAnchor = isAnchor;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ScoreRankLayout view = null;
        // Positions other than 0..2 add nothing and return null; getCount keeps the pager within
        // 0..2.
        switch (position) {
            case 0:
                if (dayView == null) {
                    dayView = new ScoreRankLayout(container.getContext());
                    dayView.setAnchor(isAnchor);
                    dayView.setupRank(activity, roomId, "day");
                    dayView.loadRank();
                }
                container.addView(dayView);
                view = dayView;
                break;
            case 1:
                if (weekView == null) {
                    weekView = new ScoreRankLayout(container.getContext());
                    weekView.setAnchor(isAnchor);
                    weekView.setupRank(activity, roomId, "week");
                    weekView.loadRank();
                }
                container.addView(weekView);
                view = weekView;
                break;
            case 2:
                if (monthView == null) {
                    monthView = new ScoreRankLayout(container.getContext());
                    monthView.setAnchor(isAnchor);
                    monthView.setupRank(activity, roomId, "month");
                    monthView.loadRank();
                }
                container.addView(monthView);
                view = monthView;
                break;
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view. The field still holds it, so the next instantiateItem re-adds it
        // without reloading.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * Reloads only a page whose view already exists; a page never shown, or an out-of-range
     * position, is ignored.
     */
    public void refreshPage(int position) {
        switch (position) {
            case 0:
                if (dayView != null) {
                    dayView.loadRank();
                }
                break;
            case 1:
                if (weekView != null) weekView.loadRank();
                break;
            case 2:
                if (monthView != null) monthView.loadRank();
                break;
        }
    }
}
