/*
 * Lists the user's watch history in a single column, relying on the base list fragment for paging
 * and requests, with page size 20 and source tag "history". Page 1 is requested when the view is
 * created and again on pull-to-refresh, while loadData advances the page before building the next
 * URL. A WATCHING_CHANGED event reloads page 1 half a second later. A tap posts a "delRoom"
 * WatchHistoryEvent carrying the tapped item. The fragment is registered with EventBus from
 * onCreate to onDestroy.
 */
package com.pridatra.videoliveplatform.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.adapter.row.HomeFollowAdapter;
import com.pridatra.videoliveplatform.api2.ApiUrls;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.model.Result;
import com.pridatra.videoliveplatform.model.event.WatchHistoryEvent;
import com.pridatra.videoliveplatform.model.list.CateLiveItemInfo;
import com.pridatra.videoliveplatform.model.list.ListItemsWrapper;

import de.greenrobot.event.EventBus;

import java.util.List;

import tv.panda.uikit.adapter.BaseRecyclerAdapter;
import tv.panda.uikit.adapter.listener.ItemClickListener;
import tv.panda.uikit.views.decoration.EdgeDivider;
import tv.panda.utils.DisplayUtils;
import tv.panda.videoliveplatform.event.MessageEvent2;

/**
 * 观看历史的Fragment
 */
public class WatchHistoryFragment extends BaseItemsListFragment {
    /**
     * Passed to initViews, but initLayoutManager ignores it and always uses a vertical linear
     * layout.
     */
    private static final int SPAN_COUNT = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public WatchHistoryFragment() {
    }

    public static WatchHistoryFragment newInstance() {
        WatchHistoryFragment fragment = new WatchHistoryFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before onCreateView, because buildHistoryUrl puts it into every request URL.
        sourceTag = "history";
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_watch_history, container, false);
        // The response type is set before the first requestData call, which the base class
        // presumably uses to parse replies; this line fixes it as a Result wrapping a list of
        // CateLiveItemInfo items.
        listType = new TypeToken<Result<ListItemsWrapper<CateLiveItemInfo>>>() {
        }.getType();
        initViews(view, SPAN_COUNT);
        // Long clicks are enabled on the shared item click listener, which is then attached to the
        // list.
        setupItemClickListener(view);
        requestData(1, buildHistoryUrl());
        firstLoad = true;
        return view;
    }

    @Override
    protected void initItemDecoration() {
        recyclerView.addItemDecoration(new EdgeDivider(getContext(), R.drawable.line_divider2, DisplayUtils.dp2px(activity, 15.0F), DisplayUtils.dp2px(activity, 15.0F), true, false));
    }

    @Override
    protected void initLayoutManager(int spanCount) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        final HomeFollowAdapter mAdapter = new HomeFollowAdapter<>(appContext);
        mAdapter.setShowCategory(true);
        return mAdapter;
    }

    private void setupItemClickListener(View rootView) {
        ItemClickListener itemClickListener = getItemClickListener();
        itemClickListener.setLongClickEnabled(true);
        recyclerView.addOnItemTouchListener(itemClickListener);
    }

    @Override
    protected void onItemClick(BaseRecyclerAdapter clickedAdapter, View view, int position) {
        // The item is looked up in this fragment's adapter by the clicked position.
        EventBus.getDefault().post(new WatchHistoryEvent("delRoom", adapter.getItem(position)));
    }

    private String buildHistoryUrl() {
        // The page size is fixed at 20 on every URL build, so it always matches the URL built
        // right after.
        pageSize = 20;
        return ApiUrls.getWatchHistoryUrl(appContext, page, pageSize, sourceTag);
    }

    @Override
    public void onRefresh() {
        page = 1;
        // Resets paging state before page 1 is requested again, so load-more can resume after a
        // list that had ended.
        hasMore = true;
        requestData(1, buildHistoryUrl());
    }

    @Override
    public void loadData() {
        // The page is raised before the URL is built. From page 1, this requests page 2.
        page++;
        requestData(2, buildHistoryUrl());
    }

    @Override
    protected void onDataLoaded(List list) {
        if (ConfigManager.isAreaEnabled(1)) {

        }
    }


    public void onEventMainThread(MessageEvent2 event) {
        if ("WATCHING_CHANGED".equals(event.getType())) {
            // Reloads page 1 half a second after WATCHING_CHANGED, on a Handler tied to the main
            // thread, which runs this callback.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Resets the same paging state as onRefresh before reloading page 1.
                    page = 1;
                    hasMore = true;
                    requestData(0, buildHistoryUrl());
                }
            }, 500L);
        }
    }

    @Override
    public void onDestroy() {
        // Pending delayed reloads are cancelled and the fragment leaves EventBus, so no reload
        // runs after destruction.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
