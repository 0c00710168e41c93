/*
 * Pages through a list of prebuilt views. Each page adds the view at its position to the container
 * and returns that view as the page key, isViewFromObject matches by identity, and destroyItem
 * removes it again.
 */
package tv.panda.hudong.library.biz.card;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class GuardViewPagerAdapter extends PagerAdapter {

    private List<View> mViewList;

    public GuardViewPagerAdapter(List<View> viewList) {
        mViewList = viewList;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        container.addView(mViewList.get(position));

        return mViewList.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Keeps the PagerAdapter default, POSITION_UNCHANGED, so existing pages stay in place
        // after notifyDataSetChanged.
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return (mViewList != null ? mViewList.size() : 0);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
