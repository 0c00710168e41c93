/*
 * Two-page panel: a ViewPager holds a hero list at index 0 and a looker list at index 1, and a
 * RadioGroup selects the page. setRoomBaseInfo must run before onCreateView, because the room xid
 * and base info reach the child fragments only when the view is built. Becoming visible while
 * resumed returns the panel to the hero page and refreshes it. A MyInfoEvent received while the
 * panel is visible also refreshes the hero status and list, without changing the page.
 */
package tv.panda.hudong.xingxiu.liveroom.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.library.adapter.HeroAndLookFragmentAdapter;
import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.bean.RoomInfo;
import tv.panda.hudong.library.eventbus.MyInfoEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.fragment.HeroListFragment;
import tv.panda.hudong.library.view.BaseFragment;
import tv.panda.hudong.xingxiu.R;

public class HeroLookFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    private ViewPager viewPager;
    private RadioGroup tabGroup;
    /**
     * Kept so refreshes can be triggered. It stays null until onCreateView.
     */
    private HeroListFragment heroListFragment;

    private RoomBaseInfo roomBaseInfo;

    public HeroLookFragment() {
    }

    public void setRoomBaseInfo(RoomBaseInfo info) {
        roomBaseInfo = info;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Registered from attach to detach so that MyInfoEvent reaches onEventMainThread.
        XYEventBus.getEventBus().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xx_hero_look_fragment, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.hero_look_view_pager);

        tabGroup = (RadioGroup) view.findViewById(R.id.hero_look_rg);
        tabGroup.setOnCheckedChangeListener(this);

        List<Fragment> fragments = new ArrayList<>();
        // The room xid is null if no base info was set before this point.
        heroListFragment = HeroListFragment.newInstance(getRoomXid(), false, true, true);
        fragments.add(heroListFragment);

        LookerFragment lookerFragment = new LookerFragment();
        lookerFragment.setBaseInfo(roomBaseInfo);
        fragments.add(lookerFragment);

        // The page order must match onCheckedChanged: index 0 is the hero list and index 1 is the
        // looker list.
        HeroAndLookFragmentAdapter adapter = new HeroAndLookFragmentAdapter(getChildFragmentManager(),fragments);
        viewPager.setAdapter(adapter);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isResumed filters out hints that arrive before the view is built, when viewPager and
        // tabGroup are still null.
        if(isResumed() && isVisibleToUser && heroListFragment != null) {
            viewPager.setCurrentItem(0);
            // Checking the hero button fires onCheckedChanged, which sets page 0 again.
            tabGroup.check(R.id.hero_rb);
            heroListFragment.getHeroStatus();
            heroListFragment.requestHeroList();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        XYEventBus.getEventBus().unregister(this);
    }

    public void onEventMainThread(MyInfoEvent info) {
        // Refreshes only while this panel is resumed and visible, so hidden tabs make no requests.
        if(info != null && isResumed() && getUserVisibleHint() && heroListFragment != null) {
            heroListFragment.getHeroStatus();
            heroListFragment.requestHeroList();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.hero_rb) {
            viewPager.setCurrentItem(0);
        } else if (checkedId == R.id.look_rb) {
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * Returns null when the base info or its room info is missing.
     */
    private String getRoomXid() {
        String ret = null;
        if (roomBaseInfo != null) {
            RoomInfo info = roomBaseInfo.getRoominfo();
            if (info != null) {
                ret = info.getXid();
            }
        }
        return ret;
    }
}
