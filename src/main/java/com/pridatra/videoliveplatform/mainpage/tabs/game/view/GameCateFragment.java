/*
 * Shows one game category page. It downloads the category's game groups with a Volley GsonRequest,
 * drops groups that have no children and gives the rest to GameCateMainAdapter. When nothing
 * usable comes back, it switches to the empty or error view instead. The inflated view is cached
 * across view recreation, so data loads on first inflate and afterwards only on pull-to-refresh or
 * on an EventNameData event naming this category. EventBus registration spans onCreate to
 * onDestroy, and statistics for the category are sent when the page is refreshed or hidden.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.game.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.adapter.GameCateMainAdapter;
import com.pridatra.videoliveplatform.mainpage.base.data.EventNameData;
import com.pridatra.videoliveplatform.mainpage.base.data.model.Category;
import com.pridatra.videoliveplatform.mainpage.base.stat.StatReporter;
import com.pridatra.videoliveplatform.model.list.GameCateItemInfo;
import com.pridatra.videoliveplatform.api2.ApiUrls;
import com.pridatra.videoliveplatform.view.broadcast.BroadcastEntrance;
import com.pridatra.videoliveplatform.view.broadcast.BroadcastEntranceItemView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import tv.panda.network.request.GsonRequest;
import tv.panda.uikit.fragment.BaseFragmentWithLoadStatus;
import tv.panda.uikit.views.decoration.SpaceDecoration;

public class GameCateFragment extends BaseFragmentWithLoadStatus implements OnRefreshListener {
    protected BroadcastEntranceItemView broadcastView;
    protected long lastPauseTime2 = 0;
    protected boolean paused2 = false;
    /**
     * Holds the category's ename, which EventNameData events are compared against.
     */
    protected String cateName = "";
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private GameCateMainAdapter adapter;
    private Category category = new Category();
    private View contentView;//缓存contentView

    /**
     * 创建一个分类Fragment
     */
    public static GameCateFragment newInstance(@NonNull Category category) {
        GameCateFragment fragment = new GameCateFragment();
        Bundle bundle = new Bundle();
        // The category travels as a Serializable argument under "cate" and is read back in
        // onCreate.
        bundle.putSerializable("cate", category);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments or a cate entry, the default empty Category and the empty cateName are
        // kept.
        if (getArguments() != null) {
            Category cate = (Category) getArguments().getSerializable("cate");
            if (cate != null) {
                category = cate;
                cateName = category.ename;
            }
        }
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // A cached view may still sit in its old parent. It is detached first because a view can
        // have only one parent, and the new container would reject it.
        if (contentView != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        } else {
            // This branch runs on first inflate only: views are wired and the initial load starts
            // here, so recreating the view does not load again.
            contentView = inflater.inflate(R.layout.fragment_game_cate, container, false);
            initViews(contentView);
            loadData(buildUrl());
        }
        return contentView;
    }

    private void reportBroadcastEntrance() {
        if (category != null) {
            BroadcastEntrance.bindEntranceItem(getActivity(), broadcastView, category.liveswitch, category.ctype, category.ename, category.tab, false);
        }
    }

    private void initViews(View contentView) {
        refreshLayout = (SmartRefreshLayout) contentView.findViewById(R.id.swipe_layout);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        int spaceValue = getContext().getResources().getDimensionPixelSize(R.dimen.home_list_space);
        recyclerView.addItemDecoration(new SpaceDecoration(spaceValue));
        bindTopShadow(recyclerView, contentView.findViewById(R.id.top_shadow));
        adapter = new GameCateMainAdapter(getContext(), appContext);
        recyclerView.setAdapter(adapter);
        // broadcastView is looked up through the field this.contentView, which onCreateView sets
        // to this same view just before calling initViews.
        broadcastView = (BroadcastEntranceItemView) this.contentView.findViewById(R.id.game_cate_biv_broadcast_entrance);
        recyclerView.addOnScrollListener(broadcastView.getOnScrollListener());
        reportBroadcastEntrance();
        initStubViews(contentView);
    }

    protected void loadData(String url) {
        GsonRequest request = new GsonRequest<GameCateItemInfo.ResponseData>(url, new TypeToken<GameCateItemInfo.ResponseData>() {
        }.getType(), null, new Response.Listener<GameCateItemInfo.ResponseData>() {
            @Override
            public void onResponse(GameCateItemInfo.ResponseData response) {
                handleResponse(response);
            }

            public void handleResponse(GameCateItemInfo.ResponseData response) {
                // Refreshing is finished and re-enabled before the payload is checked, so it is
                // reset whatever the outcome.
                refreshLayout.finishRefresh();
                refreshLayout.setEnableRefresh(true);
                hideAllStatus();
                // A missing response or missing data shows the error view, while a list that
                // becomes empty after filtering shows the empty view.
                if (response != null && response.data != null) {
                    ArrayList<GameCateItemInfo.MainCate> data = filterEmptyCates(response.data);

                    if (data.size() > 0) {
                        adapter.setData(data);
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                // After a network failure, pull-to-refresh is switched off; only a later
                // successful response turns it back on.
                refreshLayout.finishRefresh();
                refreshLayout.setEnableRefresh(false);
                hideAllStatus();
                showErrorView();
            }
        }, accountService);
        // Caching is disabled, so each call, every refresh included, goes to the network.
        request.setShouldCache(false);
        netService.addRequest(request, this);
    }

    /**
     * Removes groups whose child_data is null or empty from the given list itself and returns that
     * same list. After a removal, i steps back so the element shifted into slot i is checked too.
     * For [A empty, B empty, C]: A goes at i=0, then B sits at 0 and goes, and C stays.
     */
    private ArrayList<GameCateItemInfo.MainCate> filterEmptyCates(ArrayList<GameCateItemInfo.MainCate> data) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).child_data == null || data.get(i).child_data.size() <= 0) {
                data.remove(i);
                i--;
            }
        }
        return data;
    }

    protected String buildUrl() {
        String url = ApiUrls.getGameListUrl(appContext);
        return url;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        loadData(buildUrl());
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        onRefresh();
    }

    public void onEventMainThread(EventNameData event) {
        // Only the page whose ename equals the event name reacts. It jumps to the top and reloads
        // only when autoRefresh reports that it started.
        if (event.eventName.equals(cateName)) {
            recyclerView.scrollToPosition(0);
            if (refreshLayout.autoRefresh()) {
                onRefresh(refreshLayout);
            }
        }
    }

    @Override
    public void onPause() {
        lastPauseTime2 = System.currentTimeMillis();
        paused2 = true;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        paused2 = false;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void refreshIfStale() {
        // Base staleness handling runs first, then a click statistic is sent for this category.
        super.refreshIfStale();
        StatReporter.sendClickStat(appContext, category);
    }

    @Override
    protected void markHidden() {
        // After the base hide handling, statistics gathered for this category are flushed.
        super.markHidden();
        StatReporter.flushStatistic(appContext, category);
    }
}
