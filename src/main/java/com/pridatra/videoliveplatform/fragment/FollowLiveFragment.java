/*
 * Shows followed live rooms as a paged, single-column list. onCreateView sets the response type,
 * builds the views and requests the first page. Pull-to-refresh resets page to 1, load more
 * advances it, and every request URL is rebuilt from the current page with a page size of 20. A
 * FollowChangedEvent with action FOLLOW_CHANGED triggers a delayed reload. Page-show statistics
 * are sent when the fragment becomes visible and when it starts again after a stop, and each item
 * click reports a click trace before opening the room.
 */
package com.pridatra.videoliveplatform.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.adapter.list.LiveListAdapter;
import com.pridatra.videoliveplatform.api.url.XingYanUrls;
import com.pridatra.videoliveplatform.util.ClickGuard;
import com.pridatra.videoliveplatform.mainpage.base.stats.PageStatistics;
import com.pridatra.videoliveplatform.model.RbiCode;
import com.pridatra.videoliveplatform.model.Result;
import com.pridatra.videoliveplatform.model.list.BaseLiveItemInfo;
import com.pridatra.videoliveplatform.model.list.ListItemsWrapper;
import com.pridatra.videoliveplatform.model.list.OnlineFollowDataItem;

import de.greenrobot.event.EventBus;

import tv.panda.statistic.StatisticAgent;
import tv.panda.statistic.StatisticData;
import tv.panda.uikit.adapter.PandaListAdapter;
import tv.panda.uikit.adapter.listener.ItemClickListener;
import tv.panda.uikit.views.decoration.LineDividerDecoration;
import tv.panda.utils.DensityUtils;
import tv.panda.videoliveplatform.event.FollowChangedEvent;

/**
 * Feed流页面
 */
public class FollowLiveFragment extends BaseItemsListFragment {
    /**
     * setUserVisibleHint does nothing until onCreate sets this.
     */
    boolean created = false;
    boolean visibleToUser = false;
    /**
     * stopped and firstStart let onStart report a page show only on a restart after onStop, never
     * on the first start.
     */
    boolean stopped = true;
    boolean firstStart = true;

    public static FollowLiveFragment newInstance() {
        FollowLiveFragment fragment = new FollowLiveFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        created = true;

        pageName = "follow";

        // Must stay paired with the unregister in onDestroy; onEventMainThread receives matching
        // events on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_follow, container, false);

        responseType = new TypeToken<Result<ListItemsWrapper<OnlineFollowDataItem>>>() {
        }.getType();

        initViews(view, 1);

        setupTouchListener(view);

        // The first load uses refresh type 0, with page at whatever value the base class holds.
        requestData(0, buildRequestUrl());

        return view;
    }

    @Override
    protected void setupItemDecoration() {
        recyclerView.addItemDecoration(new LineDividerDecoration(getContext(), R.drawable.line_divider2,
                DensityUtils.dip2px(context, 15.0F), DensityUtils.dip2px(context, 15.0F), true, false));
    }

    @Override
    protected void setupLayoutManager(int spanCount) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    protected PandaListAdapter createAdapter() {
        return new LiveListAdapter<>(app);
    }

    private void setupTouchListener(View root) {
        ItemClickListener listener = getItemClickListener();
        recyclerView.addOnItemTouchListener(listener);
    }

    private String buildRequestUrl() {
        // The page size is set on every build, so each request asks for 20 rows.
        pageSize = 20;
        return XingYanUrls.getFollowListUrl(app,page,pageSize,"follow");
    }

    @Override
    public void onRefresh() {
        // Skipped while a request is in flight, so the page counter is not reset under a running
        // request.
        if (!loading) {
            page = 1;

            hasMore = true;

            requestData(1, buildRequestUrl());
        }
    }

    @Override
    public void onLoadMore() {
        if (!loading) {
            // page is advanced before the URL is built, so the request asks for the next page.
            page++;

            requestData(2, buildRequestUrl());
        }
    }

    public void onEventMainThread(FollowChangedEvent followChanged) {
        if ("FOLLOW_CHANGED".equals(followChanged.getAction())) {

            // The reload waits 500 ms and runs on the looper of the thread delivering the event,
            // which is the main thread; unlike onRefresh, it does not check loading.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    page = 1;

                    hasMore = true;

                    requestData(1, buildRequestUrl());
                }
            }, 500);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (visibleToUser) {
            // Reports only when the fragment is visible and coming back from onStop; the very
            // first onStart is skipped.
            if (stopped && !firstStart) {
                pageTracker.onPageShow(context.getApplicationContext(), app);

                StatisticAgent.setCurrentPage(pageName);

                PageStatistics.report(new StatisticData(pageName));

                StatisticAgent.setPageFlag("0");


            }
        }
        firstStart = false;
        stopped = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (created) {
            if (isVisibleToUser) {
                visibleToUser = true;
                pageTracker.onPageShow(context.getApplicationContext(), app);

                StatisticAgent.setCurrentPage(pageName);

                StatisticAgent.setPageFlag("0");
            } else {
                visibleToUser = false;

                pageTracker.onPageHide(context.getApplicationContext(), app);

                StatisticAgent.setCurrentPage((String) null);
            }
        }
    }

    @Override
    protected ItemClickListener getItemClickListener() {
        if (itemClickListener == null) {
            itemClickListener = new ItemClickListener() {
                @Override
                public void onItemClick(PandaListAdapter adapter, View v, int position) {
                    if (v.getId() == R.id.live_item_layout) {
                        Context context = v.getContext();
                        BaseLiveItemInfo item = (BaseLiveItemInfo) listAdapter.getItem(position);
                        if (item != null) {
                            String encodUrl = "&url=" + Uri.encode(item.id);
                            // Positions past 20 are reported as 50; for example position 4 gives
                            // 5, and position 25 gives 50.
                            int targetPos = (position + 1) > 20 ? 50 : position + 1;
                            String mode;
                            if (ClickGuard.SPECIAL_STYLE_TYPE.equals(item.style_type)) {
                                mode = "2";
                            } else {
                                mode = "1";
                            }

                            String follow;
                            // Status "2" maps to follow "1" and any other status to "2"; mode is
                            // "2" only for SPECIAL_STYLE_TYPE.
                            if ("2".equals(item.status)) {
                                follow = "1";
                            } else {
                                follow = "2";
                            }
                            // For example, click_trace "abc", pageName "follow", target position
                            // 3, mode "1" and follow "2" give "abc-1-follow-0-3-1-2".
                            app.getStatisticService().reportClick(app, item.click_trace + "-1-" + pageName + "-0-" + targetPos + "-" + mode + "-" + follow, RbiCode.ACTION + encodUrl);

                            Intent intent = new Intent();
                            intent.putExtra("idRoom", item.id);
                            intent.putExtra("urlRoom", "");
                            intent.putExtra("urlImage", "");
                            intent.putExtra("addrStream", "");
                            intent.putExtra("preloadBaseInfo", preloadBaseInfo);
                            ClickGuard.startRoom(item.display_type, item.style_type, context, intent);
                        }
                    }
                }
            };
            itemClickListener.setInterceptTouch(false);
        }
        return itemClickListener;
    }
}
