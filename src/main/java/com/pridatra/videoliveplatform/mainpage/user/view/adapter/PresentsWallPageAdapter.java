/*
 * Supplies one PresentsWallFragment per gift-wall tab, titled with the tab's cname and created
 * from its ename plus the rid and nickname given at construction. Tabs start as an empty list, so
 * the pager shows no pages until setTabList delivers a non-empty list.
 */
package com.pridatra.videoliveplatform.mainpage.user.view.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pridatra.videoliveplatform.mainpage.user.data.model.PresentsWallTabList;
import com.pridatra.videoliveplatform.mainpage.user.view.fragment.PresentsWallFragment;

import java.util.ArrayList;
import java.util.List;

public class PresentsWallPageAdapter extends FragmentPagerAdapter {

    List<PresentsWallTabList.PresentsTab> tabs = new ArrayList<>(5);
    private String rid = "";
    private String userNickName = "";

    public PresentsWallPageAdapter(FragmentManager fm, String rid, String userNickName) {
        super(fm);
        this.rid = rid;
        this.userNickName = userNickName;
    }

    @Override
    public Fragment getItem(int position) {
        return PresentsWallFragment.newInstance(tabs.get(position).ename, rid,userNickName);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).cname;
    }

    public void setTabList(PresentsWallTabList datas) {
        if (datas != null && datas.list != null && datas.list.size() > 0) {
            // The incoming list is stored as is; a null or empty list leaves the current tabs and
            // pages unchanged.
            tabs = datas.list;
            notifyDataSetChanged();
        }
    }
}
