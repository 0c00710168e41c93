/*
 * Shows one tab of a user's gift wall as a four-column grid of gifts. A header above the grid
 * holds the tab title, an owned/total count, an optional brief and, on one's own wall, progress
 * toward the tab's medal. The tab ename, rid and nickname come from the fragment arguments and
 * feed PresentsItemListPresenterImpl. setListData lets CommonListFragment fill the grid and then
 * fills the header, but only for loadEvent 0. The header is hidden while loading, on error and
 * when empty, and is shown again with the content.
 */
package com.pridatra.videoliveplatform.mainpage.user.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.mainpage.base.view.CommonListFragment;
import com.pridatra.videoliveplatform.mainpage.user.contract.PresentsItemListContract;
import com.pridatra.videoliveplatform.mainpage.user.data.model.PresentsItemList;
import com.pridatra.videoliveplatform.mainpage.user.presenter.PresentsItemListPresenterImpl;
import com.pridatra.videoliveplatform.mainpage.user.view.adapter.PresentsWallAdaper;

import tv.panda.core.mvp.model.ListModel2;
import tv.panda.core.mvp.presenter.MvpPresenter;

public class PresentsWallFragment extends CommonListFragment implements PresentsItemListContract.PresentsItemListView{

    /**
     * Filled from the arguments in initViews; until then these hold empty strings.
     */
    private String ename = "";
    private String rid = "";
    private String toUserName = "";

    private TextView titleView;
    private TextView countView;
    private TextView descView;
    private TextView nextDescView;
    private View pageDescLayout;


    @Override
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void setListData(ListModel2 data, int loadEvent) {
        // The presenter must deliver a PresentsItemList, or this cast throws.
        setPresentsData((PresentsItemList) data, loadEvent);
    }

    public static Fragment  newInstance(String ename, String rid, String userName) {
        Bundle args = new Bundle();
        args.putString("arg_ename", ename);
        args.putString("arg_rid", rid);
        args.putString("arg_name",userName);
        PresentsWallFragment fragment = new PresentsWallFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_presentswall;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getContext(),4);
    }

    private PresentsWallAdaper adapter2;
    @Override
    protected void initViews(View rootView) {
        // getString yields null for a missing key, so any of these fields can become null.
        Bundle arguments = getArguments();
        if (arguments != null) {
            ename = arguments.getString("arg_ename");
            rid = arguments.getString("arg_rid");
            toUserName = arguments.getString("arg_name");
        }
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setAdapter(adapter);

        pageDescLayout = rootView.findViewById(R.id.ll_page_desc);
        titleView = (TextView) rootView.findViewById(R.id.tv_presents_title);
        countView = (TextView) rootView.findViewById(R.id.tv_presents_count);
        descView = (TextView) rootView.findViewById(R.id.tv_presents_desc);
        nextDescView = (TextView) rootView.findViewById(R.id.tv_presents_next_desc);
        adapter.setEnableLoadMore(false);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // The adapter receives a null Activity and this fragment, so it loads images and checks
        // its host through the fragment, with getActivity() serving as its Context. rid is
        // whatever the field holds when createAdapter runs; setPresentsData later passes the rid
        // from the arguments through setToUser.
        adapter2 = new PresentsWallAdaper(R.layout.layout_item_presents_wall, getResources().getColor(R.color.grey_ee), rid,getActivity(), null, this);

        return adapter2;
    }

    public PresentsItemListContract.PresentsItemListPresenter newPresenter() {
        return new PresentsItemListPresenterImpl(appContext, ename, rid);
    }

    public void setPresentsData(PresentsItemList data, int loadEvent) {
        super.setListData(data, loadEvent);
        if (loadEvent == 0) {
            // Gives the adapter the nickname, which its constructor leaves empty, so that gift
            // dialogs opened later carry toUserName and rid.
            adapter2.setToUser(toUserName,rid);
            titleView.setText(data.detail.cname);
            if (!TextUtils.isEmpty(data.detail.brief)) {
                descView.setVisibility(View.VISIBLE);
                descView.setText(data.detail.brief);
            } else {
                descView.setVisibility(View.GONE);
            }
            // For example, count 7 and total 20 display as 7/20.
            countView.setText(data.count + "/" + data.total);
            // Gifts still needed for the medal: with task_limit 10 and count 7 this is 3, which
            // selects the next-medal text; at count 10 or more it is zero or negative, and the
            // earned text is used instead.
            int unlockMedalCount = data.detail.task_limit - data.count;

            // Medal progress appears only when the tab names a medal and rid equals the signed-in
            // account's rid, compared as strings.
            if (!TextUtils.isEmpty(data.detail.medal_name) && rid.equals(String.valueOf(appContext.getAccountService().getUserInfo().rid))) {
                nextDescView.setVisibility(View.VISIBLE);
                if (unlockMedalCount > 0) {
                    nextDescView.setText(getResources().getString(R.string.presentswall_next_desc, String.valueOf(unlockMedalCount), data.detail.medal_name));
                } else {
                    nextDescView.setText(getResources().getString(R.string.presentswall_desc, data.detail.medal_name));
                }
            } else {
                nextDescView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showError(Throwable e, int loadEvent) {
        super.showError(e, loadEvent);
        // The header text is filled only from loadEvent 0 data, so a failure of that load hides
        // the header.
        if (loadEvent == 0) {
            pageDescLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void resetList() {
        super.resetList();
        // An empty list also hides the header before the empty message replaces the grid.
        pageDescLayout.setVisibility(View.GONE);
        statusView.showEmpty(getResources().getString(R.string.personalcenter_data_empty));
    }

    @Override
    public void showContent() {
        super.showContent();
        pageDescLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading(int loadEvent) {
        super.showLoading(loadEvent);
        // Hides the header only for loadEvent 0, so other loads keep the current header visible.
        if (loadEvent == 0) {
            pageDescLayout.setVisibility(View.GONE);
        }
    }

}
