/*
 * Room extension panel whose rank tabs use StrangeRankFragment. On room entry it passes the event
 * to the presenters of the fragments at pager positions 1 and 2. On tab selection it either resets
 * the chosen fragment or loads it for the current room. pauseFragments resets both fragments and
 * sets needReset, so the next selection of tab 1 or 2 resets once instead of loading. Pager
 * exceptions are caught, and only pauseFragments prints them.
 */
package com.pridatra.videoliveplatform.pgc.strange.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.pgc.common.contract.RankContract;
import com.pridatra.videoliveplatform.pgc.common.view.PGCRoomExtendLayout;

public class StrangeRoomExtendLayout extends PGCRoomExtendLayout {

	public StrangeRoomExtendLayout(Context context) {
		super(context);
	}

	public StrangeRoomExtendLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StrangeRoomExtendLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public StrangeRoomExtendLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	protected Fragment getRankFragment() {
		return StrangeRankFragment.newInstance();
	}

	@Override
	public void onEnterRoom(EnterRoomState enterRoomState, boolean isLogin, boolean isPlayListEmpty) {
		super.onEnterRoom(enterRoomState, isLogin, isPlayListEmpty);
		try {
			Fragment fragment;
			// Positions 1 and 2 hold the rank fragments. A slot that is null or holds another type
			// is skipped.
			fragment = pagerAdapter.getFragment(1);
			if (fragment != null && fragment instanceof StrangeRankFragment) {
				((RankContract.IPresenter) ((StrangeRankFragment) fragment).getPresenter()).onEnterRoom(enterRoomState, isLogin, isPlayListEmpty);
			}
			fragment = pagerAdapter.getFragment(2);
			if (fragment != null && fragment instanceof StrangeRankFragment) {
				((RankContract.IPresenter) ((StrangeRankFragment) fragment).getPresenter()).onEnterRoom(enterRoomState, isLogin, isPlayListEmpty);
			}
		} catch (Exception e) {

		}
	}

	@Override
	protected void onTabSelected(int position) {
		super.onTabSelected(position);
		try {
			// Other positions get only the base handling.
			if (1 == position) {
				Fragment fragment = pagerAdapter.getFragment(1);
				updateFragment(fragment);
			} else if (2 == position) {
				Fragment fragment = pagerAdapter.getFragment(2);
				updateFragment(fragment);
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void pauseFragments() {
		try {
			// The flag is set before the resets, so it stays set even if a reset throws.
			needReset = true;
			Fragment fragment;
			fragment = pagerAdapter.getFragment(1);
			if (fragment != null && fragment instanceof StrangeRankFragment) {
				StrangeRankFragment liveRankFragment = (StrangeRankFragment) fragment;
				liveRankFragment.reset();
			}
			fragment = pagerAdapter.getFragment(2);
			if (fragment != null && fragment instanceof StrangeRankFragment) {
				StrangeRankFragment MonthRankFragment = (StrangeRankFragment) fragment;
				MonthRankFragment.reset();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// after pauseFragments the next selected tab is reset once, otherwise it loads the current room
	private void updateFragment(Fragment fragment) {
		if (fragment != null && fragment instanceof StrangeRankFragment) {
			StrangeRankFragment liveRankFragment = (StrangeRankFragment) fragment;
			if (needReset) {
				liveRankFragment.reset();
				needReset = false;
			} else {
				// Loads the ranks for the room id held by roomController at the time the tab is
				// selected.
				liveRankFragment.loadData(roomController.getRoomId());
			}
		}
	}

}
