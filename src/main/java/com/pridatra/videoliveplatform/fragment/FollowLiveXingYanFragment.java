/*
 * Shows the watch history as a single-column list, using an ItemListAdapter in history mode.
 * onCreateView sets the response type, builds the views and requests the first page as a refresh.
 * Refresh and load more reset or advance page, and rebuild the URL with page size 20 and the page
 * name. A FollowChangedEvent with action WATCHING_CHANGED reloads after 500 ms through a
 * main-looper handler whose pending callbacks are dropped in onDestroy. Item clicks send a
 * statistics report with the position and user id, then open the room by the item's xid.
 */
package com.pridatra.videoliveplatform.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.adapter.list.ItemListAdapter;
import com.pridatra.videoliveplatform.settings.AppSettings;
import com.pridatra.videoliveplatform.api.url.XingYanUrls;
import com.pridatra.videoliveplatform.util.ClickGuard;
import com.pridatra.videoliveplatform.model.Result;
import com.pridatra.videoliveplatform.model.list.ListItemsWrapper;
import com.pridatra.videoliveplatform.model.xingyan.XingYanItemInfo;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.panda.statistic.telravel.TelraVel;
import tv.panda.uikit.adapter.PandaListAdapter;
import tv.panda.uikit.adapter.listener.ItemClickListener;
import tv.panda.uikit.views.decoration.LineDividerDecoration;
import tv.panda.utils.DensityUtils;
import tv.panda.videoliveplatform.event.FollowChangedEvent;

public class FollowLiveXingYanFragment extends BaseItemsListFragment {

    /**
     * Bound to the main looper, so delayed reloads run on the UI thread; onDestroy clears its
     * pending callbacks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static FollowLiveXingYanFragment newInstance() {

        FollowLiveXingYanFragment fragment = new FollowLiveXingYanFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // pageName is also passed into the history request URL.
        pageName = "history";

        EventBus.getDefault().register(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_watch_history, container, false);

        responseType = new TypeToken<Result<ListItemsWrapper<XingYanItemInfo>>>() {
        }.getType();

        initViews(view, 1);

        setupTouchListener(view);

        requestData(1, buildRequestUrl());

        // Set after the first request is sent; every click intent carries its current value.
        preloadBaseInfo = true;

        return view;
    }

    @Override
    protected void setupItemDecoration() {
        recyclerView.addItemDecoration(new LineDividerDecoration(getContext(), R.drawable.line_divider2, DensityUtils.dip2px(context, 15.0F), DensityUtils.dip2px(context, 15.0F), true, false));
    }

    @Override
    protected void setupLayoutManager(int spanCount) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

    }

    @Override
    protected PandaListAdapter createAdapter() {
        ItemListAdapter adapter = new ItemListAdapter<>(app);
        adapter.setHistoryMode(true);
        return adapter;
    }

    private void setupTouchListener(View root) {
        ItemClickListener listener = getItemClickListener();
        recyclerView.addOnItemTouchListener(listener);
    }

    @Override
    protected ItemClickListener getItemClickListener() {
        if (itemClickListener == null) {
            itemClickListener = new ItemClickListener() {
                @Override
                public void onItemClick(PandaListAdapter adapter, View v, int position) {
                    if (v.getId() == R.id.live_item_layout) {
                        Context context = v.getContext();
                        XingYanItemInfo item = (XingYanItemInfo) listAdapter.getItem(position);
                        if (item != null) {
                            Map<String, String> params = new HashMap<>();
                            // The position is reported 1-based, so the first row sends "1".
                            params.put(TelraVel.KEY_POSITION, String.valueOf(position + 1));
                            params.put(TelraVel.KEY_CODE, "xxly0003");
                            // getUserInfo() is dereferenced directly, so it must return non-null
                            // whenever an item is tapped.
                            params.put("Uid", String.valueOf(app.getAccountService().getUserInfo().rid));
                            params.put("NEWHEAD", "http://stats.example/");
                            TelraVel.getInstance(1).report(params);

                            Intent intent = new Intent();
                            intent.putExtra("idRoom", item.xid);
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

    private String buildRequestUrl() {
        pageSize = 20;
        return XingYanUrls.getWatchHistoryUrl(app,page,pageSize,pageName);
    }

    @Override
    public void onRefresh() {
        page = 1;

        hasMore = true;

        requestData(1, buildRequestUrl());
    }

    @Override
    public void onLoadMore() {
        // page is advanced before the URL is built, so the request asks for the next page.
        page++;

        requestData(2, buildRequestUrl());
    }

    @Override
    protected void onItemsLoaded(List list) {
        if (AppSettings.isOptionOn(1)) {
        }
    }

    public void onEventMainThread(FollowChangedEvent followChanged) {
        if ("WATCHING_CHANGED".equals(followChanged.getAction())) {

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    page = 1;

                    hasMore = true;

                    // Reloads from page 1 using refresh type 0, not the type 1 that onRefresh
                    // uses.
                    requestData(0, buildRequestUrl());
                }
            }, 500);
        }
    }

    @Override
    public void onDestroy() {
        // Pending delayed reloads are dropped first, so none runs after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
