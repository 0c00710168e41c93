/*
 * Supplies two pages for one fleet: a rank list at position 0 and a member list at position 1,
 * both built for the same groupId.
 */
package com.pridatra.videoliveplatform.fleet.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pridatra.videoliveplatform.discovery.view.fragment.BaseMvpFragmentWithLoadStatus;
import com.pridatra.videoliveplatform.fleet.view.fragment.StockHolderMemberFragment;
import com.pridatra.videoliveplatform.fleet.view.fragment.StockHolderRankFragment;

public class RankPagerAdapter extends FragmentPagerAdapter {

    private String groupId;
    private StockHolderMemberFragment memberFragment;
    private StockHolderRankFragment rankFragment;

    public RankPagerAdapter(FragmentManager fm, String groupId) {
        super(fm);
        this.groupId = groupId;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when it has no fragment for that position yet,
        // so the fields keep the last instance created here.
        BaseMvpFragmentWithLoadStatus fragment = null;
        if (position == 0) {
            rankFragment = StockHolderRankFragment.newInstance(groupId);
            fragment = rankFragment;
        } else if (position == 1) {
            memberFragment = StockHolderMemberFragment.newInstance(groupId);
            fragment = memberFragment;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Must match the two positions handled in getItem; any other position returns null.
        return 2;
    }
}
