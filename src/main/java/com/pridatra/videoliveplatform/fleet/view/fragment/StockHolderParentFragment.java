/*
 * Hosts a two-tab stock-holder screen: a pager filled by RankPagerAdapter, two buttons that mirror
 * and drive the selected page, and a search icon. Tab clicks and page swipes both end in
 * selectRankTab or selectWholeTab, which set the page, restyle the buttons and decide whether the
 * search icon shows. The icon shows only on page 1, and only when the host FleetPersonMainActivity
 * holds fleet info whose role passes FleetRoleUtils.isAdminOrManager. The same check reruns when
 * the fragment becomes visible and when a FleetInfoEntity event arrives. The fragment is
 * registered on EventBus while its view exists.
 */
package com.pridatra.videoliveplatform.fleet.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fleet.data.model.FleetInfoEntity;
import com.pridatra.videoliveplatform.fleet.view.activity.FleetMemberSearchActivity;
import com.pridatra.videoliveplatform.fleet.view.activity.FleetPersonMainActivity;
import com.pridatra.videoliveplatform.fleet.view.adapter.RankPagerAdapter;
import com.pridatra.videoliveplatform.fleet.view.member.FleetRoleUtils;
import com.pridatra.videoliveplatform.fleet.view.layout.NoSViewPager;

import de.greenrobot.event.EventBus;

import tv.panda.uikit.fragment.BaseFragment;

/**
 * 股东榜单activity的fragment
 */

public class StockHolderParentFragment extends BaseFragment
        implements View.OnClickListener {

    /**
     * Inflated once and kept across view recreation, so the view fields below stay bound to the
     * same layout.
     */
    private View rootView;
    private Button rankTab;
    private Button wholeTab;
    private NoSViewPager viewPager;
    private AppCompatImageView searchIcon;

    /**
     * Read from the "groupId" argument in onCreate and passed to the pager adapter and the search
     * screen; it is null when the arguments lack that key.
     */
    private String groupId;

    public static StockHolderParentFragment newInstance() {
        StockHolderParentFragment fragment = new StockHolderParentFragment();
        Bundle args = new Bundle();
        // The bundle starts empty, so groupId stays null unless a "groupId" string is put into
        // these arguments before onCreate runs.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initArguments();
    }

    private void initArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Any error while reading the argument is only printed, and groupId keeps its previous
            // value.
            try {
                groupId = bundle.getString("groupId");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The first call inflates and wires everything. Later calls reuse the cached view after
        // detaching it from its old parent, since a view that still has a parent cannot be added
        // to a new container.
        if (rootView == null) {
            rootView = View.inflate(getContext(), R.layout.fragment_stock_holder_parent_layout, null);
            findViews();
            setClickListeners();
            setupPager();
        } else {
            ViewGroup mParent = (ViewGroup) rootView.getParent();
            if (null != mParent) {
                mParent.removeView(rootView);
            }
        }
        // Guarded because onCreateView can run again for the same instance, and a second EventBus
        // register for the same subscriber would throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    private void findViews() {
        rankTab = rootView.findViewById(R.id.btn_stock_rank_tab);
        wholeTab = rootView.findViewById(R.id.btn_stock_whole_tab);
        viewPager = rootView.findViewById(R.id.view_pager_stock_rank);
        searchIcon = rootView.findViewById(R.id.iv_stock_search);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Acts only when the fragment turns visible with its views built, the host alive and the
        // second page showing. On the first page the icon keeps the hidden state set by
        // selectRankTab.
        if (isVisibleToUser && searchIcon != null && activity != null && !activity.isFinishing()
                && getActivity() != null && viewPager != null && viewPager.getCurrentItem() == 1) {
            // The cast requires the host to be FleetPersonMainActivity; any other host throws
            // ClassCastException.
            FleetInfoEntity fleetInfoEntity = ((FleetPersonMainActivity) getActivity()).fleetInfo;
            if (fleetInfoEntity != null) {
                //显示搜索按钮
                searchIcon.setVisibility(FleetRoleUtils.isAdminOrManager(fleetInfoEntity.role) ? View.VISIBLE : View.GONE);
            } else {
                searchIcon.setVisibility(View.GONE);
            }
        }
    }

    private void setClickListeners() {
        rankTab.setOnClickListener(this);
        wholeTab.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
    }

    private void setupPager() {
        RankPagerAdapter adapter = new RankPagerAdapter(getChildFragmentManager(), groupId);
        viewPager.setAdapter(adapter);
        viewPager.setNoScroll(false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes land here. The select methods then call setCurrentItem on the page
                // already shown, which ViewPager treats as a no-op without firing onPageSelected
                // again, so no loop forms. For example, swiping to page 1 calls selectWholeTab,
                // and its setCurrentItem(1) changes nothing.
                switch (position) {
                    case 0:
                        selectRankTab();
                        break;
                    case 1:
                        selectWholeTab();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        switch (id) {
            case R.id.btn_stock_rank_tab:
                selectRankTab();
                break;
            case R.id.btn_stock_whole_tab:
                selectWholeTab();
                break;
            case R.id.iv_stock_search:
                // Search needs the role from the host's fleet info; if that info is not loaded
                // yet, the click does nothing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    FleetInfoEntity fleetInfoEntity = ((FleetPersonMainActivity) getActivity()).fleetInfo;
                    if (fleetInfoEntity != null) {
                        FleetMemberSearchActivity.launch(getActivity(), groupId, fleetInfoEntity.role);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void selectRankTab() {
        // Page 0 never offers search, so the icon is hidden unconditionally here.
        viewPager.setCurrentItem(0);
        rankTab.setBackgroundDrawable(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.car_stock_tab_left_bg));
        wholeTab.setBackgroundDrawable(null);
        rankTab.setTextColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.car_stock_tab_selected_color));
        wholeTab.setTextColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.car_stock_tab_un_selected_color));

        searchIcon.setVisibility(View.GONE);
    }

    private void selectWholeTab() {
        viewPager.setCurrentItem(1);
        rankTab.setBackgroundDrawable(null);
        rankTab.setTextColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.car_stock_tab_un_selected_color));
        wholeTab.setTextColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.car_stock_tab_selected_color));
        wholeTab.setBackgroundDrawable(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.car_stock_tab_right_bg));
        // Applies the same visibility rule as setUserVisibleHint right after switching, so the
        // icon matches the current role; missing fleet info hides it.
        if (getActivity() != null && viewPager != null && viewPager.getCurrentItem() == 1) {
            FleetInfoEntity fleetInfoEntity = ((FleetPersonMainActivity) getActivity()).fleetInfo;
            if (fleetInfoEntity != null) {
                //显示搜索按钮
                searchIcon.setVisibility(FleetRoleUtils.isAdminOrManager(fleetInfoEntity.role) ? View.VISIBLE : View.GONE);
            } else {
                searchIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * @param fleetinfo 车队信息；在第二页且角色符合时显示搜索按钮，否则隐藏
     */
    public void onEventMainThread(FleetInfoEntity fleetinfo) {
         // EventBus delivers this on the main thread. It covers fleet info that arrives after the
         // tab switch, and hides the icon when the event carries no info or the pager is not on
         // page 1.
         if(fleetinfo != null && viewPager != null && viewPager.getCurrentItem() == 1) {
             searchIcon.setVisibility(FleetRoleUtils.isAdminOrManager(fleetinfo.role) ? View.VISIBLE : View.GONE);
         } else {
             searchIcon.setVisibility(View.GONE);
         }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in onCreateView, so the fragment receives no events while it has
        // no view.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
