/*
 * A state-saving fragment pager adapter for category tabs. Tab data is copied at construction, and
 * each tab's fragment is created on demand by FragmentFactory. The fragment type picks how an
 * entry is read: MATCH entries are treated as GameCateInfo and every other type as Category. The
 * position-based lookups (title, ename, ctype, cate key) return null or the base default for
 * positions out of range, and indexOfCate maps a name back to a position.
 */
package com.pridatra.videoliveplatform.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pridatra.videoliveplatform.mainpage.base.data.model.Category;
import com.pridatra.videoliveplatform.model.list.ColumnLiveItemInfoNew;
import com.pridatra.videoliveplatform.model.match.GameCateInfo;
import com.pridatra.videoliveplatform.util.FragmentFactory;

import java.util.ArrayList;
import java.util.List;

public class FragmentCategoryAdapter extends FragmentStatePagerAdapter {
    private List<ColumnLiveItemInfoNew.Data> items;
    private FragmentDefine.FRAGMENT_TYPE type;

    public FragmentCategoryAdapter(FragmentManager fm, @NonNull List<ColumnLiveItemInfoNew.Data> list, FragmentDefine.FRAGMENT_TYPE type) {
        super(fm);
        // A copy, so later changes to the caller's list do not change the tab count the pager has
        // already seen.
        items = new ArrayList<>(list);
        this.type = type;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Uses the entry's cname; positions past the end fall back to the base title.
        return items != null && items.size() > position ? items.get(position).cname : super.getPageTitle(position);
    }

    public String getEname(int position) {
        return items != null && position >= 0 && position < items.size() ? items.get(position).ename : null;
    }

    public String getCtype(int position) {
        return  items != null && position >= 0 && position < items.size() ? items.get(position).ctype : null;
    }

    /**
     * Types that identify the tab by their own ctype give back the ctype itself, compared without
     * regard to case. For example, ctype "H5" returns "H5", while any other ctype returns the
     * entry's ename.
     */
    public String getCateKey(int position) {
        if (items != null && position >= 0 && position < items.size()) {
            String ctype = items.get(position).ctype;
            if ("follow".equalsIgnoreCase(ctype) || "allvideo".equalsIgnoreCase(ctype) || "gamecate".equalsIgnoreCase(ctype)
                    || "H5".equalsIgnoreCase(ctype) || "match_booking".equalsIgnoreCase(ctype)) {
                return ctype;
            } else {
                return items.get(position).ename;
            }
        } else {
            return null;
        }
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if (items != null && items.size() > position) {
            ColumnLiveItemInfoNew.Data data = items.get(position);
            // The cast depends on type: with MATCH, each entry must really be a GameCateInfo, and
            // otherwise a Category, or a ClassCastException is thrown.
            switch (type) {
                case MATCH:
                    GameCateInfo cate = (GameCateInfo) data;
                    fragment = FragmentFactory.createFragmentForType(cate.ctype, cate.ename, cate.url, cate.match);
                    break;
                case FUN:
                case GAME:
                case HOME:
                default:
                    Category item = (Category) data;
                    fragment = FragmentFactory.createFragmentForCategory(item);
                    break;
            }
        }

        // Stays null when the position is past the end of the list.
        return fragment;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Scans the tabs in order and compares each ename with cate, ignoring case; returns the first
     * match or -1 when none match.
     */
    public int indexOfCate(String cate) {
        int ret = -1;
        for (int i = 0; i < getCount(); i++) {
            if (getEname(i).equalsIgnoreCase(cate)) {
                ret = i;
                break;
            }
        }
        return ret;
    }
}
