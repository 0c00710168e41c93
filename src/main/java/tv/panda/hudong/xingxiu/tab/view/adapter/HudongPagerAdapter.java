/*
 * Supplies one fragment per navigation entry to a ViewPager, picking the presenter's fragment
 * factory by the entry's type string. The page count follows the size of the navs list, and the
 * fragment the pager reports as primary is remembered.
 */
package tv.panda.hudong.xingxiu.tab.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.ViewGroup;

import java.util.List;

import tv.panda.hudong.library.bean.CommonNav;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.xingxiu.tab.presenter.NaviTabPresenter;

/**
 * desc : ViewPager切换器
 */
public class HudongPagerAdapter extends FragmentPagerAdapter {

	private List<CommonNav> navs;

	private NaviTabPresenter presenter;

	//当前选中项
	private Fragment primaryFragment;

	protected HudongPagerAdapter() {
		super(null);
	}

	@Override
	public Fragment getItem(int position) {
		// A blank Fragment is the fallback returned when the presenter, the list, the entry or its
		// type is missing, and also for unrecognised types.
		Fragment fragment = new Fragment();
		if (presenter == null){
			return fragment;
		}
		if(CommonUtil.isEmptyList(navs)){
			return fragment;
		}
		CommonNav nav = navs.get(position);
		if (nav == null){
			return fragment;
		}
		String type = nav.type;
		if (TextUtils.isEmpty(type)){
			return fragment;
		}

		switch (type){
			case "xingxiu":
				fragment = presenter.createXingxiuFragment();
				break;
			case "recommend":
				fragment = presenter.createRecommendFragment();
				break;
			case "newer":
				// The two list tabs share one factory and differ only in the path and tag passed;
				// type "pk" yields createListFragment("list/host/?type=pk", "pk").
				fragment = presenter.createListFragment("list/host/?type=newer","newer");
				break;
			case "pk":
				fragment = presenter.createListFragment("list/host/?type=pk","pk");
				break;
			case "video":
				fragment = presenter.createVideoFragment();
				break;
			case "xingyan":
				fragment = presenter.createXingyanFragment();
				break;
			case "activity":
				fragment = presenter.createActivityFragment();
				break;
			default:
				break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return CommonUtil.isEmptyList(navs) ? 0 : navs.size();
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// Keeps a reference to the page being shown before the superclass updates its own primary
		// item.
		primaryFragment = (Fragment) object;
		super.setPrimaryItem(container, position, object);
	}
}
