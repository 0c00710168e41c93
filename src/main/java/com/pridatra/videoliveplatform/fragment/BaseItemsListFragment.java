/*
 * Base for paged lists of live items shown in a grid inside a pull-to-refresh layout. A subclass
 * calls initViews, then implements loadData, which builds a URL and passes it to requestData with
 * a refresh type: 0 or 1 replace the list, and 2 appends a page. The Volley response arrives in
 * onRequestSuccess or onRequestError, which update the adapter, page, hasMore, loading and the
 * empty and error views. Pull-to-refresh and the adapter's load-more callback both lead back into
 * the subclass, and tapping an item reports a statistics event and opens the live room.
 */
package com.pridatra.videoliveplatform.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.adapter.LiveItemAdapter;
import com.pridatra.videoliveplatform.model.RbiCode;
import com.pridatra.videoliveplatform.model.Result;
import com.pridatra.videoliveplatform.model.list.BaseLiveItemInfo;
import com.pridatra.videoliveplatform.model.list.ListItemsWrapper;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Type;
import java.util.List;

import tv.panda.network.request.GsonRequest;
import tv.panda.uikit.adapter.BaseRecyclerAdapter;
import tv.panda.uikit.adapter.listener.ItemClickListener;
import tv.panda.uikit.fragment.BaseFragmentWithLoadStatus;
import tv.panda.uikit.views.decoration.GridSpacingDecoration;
import tv.panda.utils.ToastUtil;

public abstract class BaseItemsListFragment<H, T extends BaseLiveItemInfo, F> extends BaseFragmentWithLoadStatus
        implements OnRefreshListener, BaseRecyclerAdapter.AdapterListener {

    protected SmartRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;


    protected BaseRecyclerAdapter adapter;
    
    protected ItemClickListener itemClickListener;
    /**
     * 1-based page to request. Both response handlers step it back by one after a failure, never
     * below 1, so the same page can be asked for again.
     */
    protected int page = 1;
    /**
     * Set when a request is queued and cleared by either response handler.
     */
    protected boolean loading;
    /**
     * Passed to GsonRequest as the type the response is parsed into; null unless assigned.
     */
    protected Type listType = null;


    /**
     * True while more pages may exist; failures set it back to true so that loading more can be
     * retried.
     */
    protected boolean hasMore = true;
    protected int pageSize = 20;

    protected boolean firstLoad = false;
    /**
     * Inserted into the statistics event reported on item taps.
     */
    public String sourceTag = "";

    public abstract void loadData();


    /**
     * Builds the views in the order later steps need: layout manager, decoration and adapter are
     * attached before initStubViews runs. span is the grid's column count.
     */
    protected void initViews(View root,int span) {
        refreshLayout = (SmartRefreshLayout) root.findViewById(R.id.swipe_layout);
        refreshLayout.setOnRefreshListener(this);

        recyclerView = (RecyclerView) root.findViewById(R.id.list);

        initLayoutManager(span);
        recyclerView.setHasFixedSize(true);
        bindTopShadow(recyclerView, root.findViewById(R.id.top_shadow));
        initItemDecoration();
        // createAdapter can be overridden. The fragment registers itself as the adapter listener
        // so load-more requests reach onLoadMoreRequested.
        adapter = createAdapter();
        adapter.setAdapterListener(this);
        recyclerView.setAdapter(adapter);

        initStubViews(root);
    }

    protected void initItemDecoration() {
        GridSpacingDecoration divider = new GridSpacingDecoration(getContext().getResources().getDimensionPixelSize(R.dimen.home_gridview_space));
        recyclerView.addItemDecoration(divider);
    }

    protected void initLayoutManager(int span) {
        GridLayoutManager lm = new GridLayoutManager(getContext(), span);
        recyclerView.setLayoutManager(lm);
    }


    protected BaseRecyclerAdapter createAdapter() {
        return new LiveItemAdapter<>(appContext);
    }

    /**
     * Builds the listener once and reuses it on later calls, with long clicks turned off.
     */
    protected ItemClickListener getItemClickListener() {
        if (itemClickListener == null) {
            itemClickListener = new ItemClickListener() {
                @Override
                public void onItemChildClick(BaseRecyclerAdapter baseRecyclerAdapter, View view, int i) {
                    // Only taps on the live item layout child open a room; taps on other child
                    // views are ignored.
                    if (view.getId() == R.id.live_item_layout) {
                        Context context = view.getContext();
                        BaseLiveItemInfo info = (BaseLiveItemInfo) adapter.getItem(i);
                        if (info != null) {
                            // The item id is URL-encoded into the action payload.
                            String traceInfo = "&url=" + Uri.encode(info.id);
                            // positions past 20 are reported as 50
                            int pos = i + 1 > 20 ? 50 : i + 1;
                            // Event string example: with click_trace "a", sourceTag "b" and the
                            // item at index 24, the string is "a-1-b-0-50".
                            appContext.getStatisticService().reportEvent(appContext,
                                    info.click_trace + "-1-" + sourceTag + "-0-" + pos,
                                    RbiCode.ACTION + traceInfo);

                            // The room, image and stream entries are left empty, and the category
                            // name is added only when the item has a classification.
                            Bundle extras = new Bundle();
                            extras.putString("urlRoom", "");
                            extras.putString("urlImage", "");
                            extras.putString("addrStream", "");

                            if (info.classification!=null){
                                extras.putString("cate", info.classification.ename);
                            }

                            LiveRoomNavigator.startLiveRoom(context, info.id, info.style_type,info.display_type, extras, 0);
                        }
                    }
                }

                @Override
                public void onItemClick(BaseRecyclerAdapter baseRecyclerAdapter, View view, int i) {
                    BaseItemsListFragment.this.onItemClick(baseRecyclerAdapter,view,i);
                }
            };
            itemClickListener.setLongClickEnabled(false);
        }
        return itemClickListener;
    }

    /**
     * Hook for whole-item taps; it does nothing unless a subclass overrides it.
     */
    protected void onItemClick(BaseRecyclerAdapter baseRecyclerAdapter, View view, int i){

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        onRefresh();
    }

    /**
     * Only for refresh types 0 and 1: shows the error view when the adapter holds no items and
     * hides it otherwise. Appends (type 2) leave the views untouched.
     */
    protected void showEmptyViewOnRefresh(int refreshType) {
        if (refreshType == 1 || refreshType == 0) {
            if (adapter.getData().size() <= 0) {
                showErrorView();
            } else {
                hideErrorView();
            }
        }
    }

    /**
     * Same rule for the empty view: it is shown only when a type 0 or 1 load leaves the adapter
     * with no items.
     */
    protected void showErrorViewOnRefresh(int refreshType) {
        if (refreshType == 1 || refreshType == 0) {
            if (adapter.getData().size() <= 0) {
                showEmptyView();
            } else {
                hideEmptyView();
            }
        }
    }


    protected void requestData(int refreshType,
                                String url) {

        // An empty or null URL sends nothing and leaves loading unchanged.
        if (!TextUtils.isEmpty(url)) {
            GsonRequest<Result<ListItemsWrapper<T>>> request = new GsonRequest<Result<ListItemsWrapper<T>>>(url, listType, null,
                    new Response.Listener<Result<ListItemsWrapper<T>>>() {

                        @Override
                        public void onResponse(Result<ListItemsWrapper<T>> response) {
                            onRequestSuccess(response, refreshType);
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    onRequestError(error, refreshType);
                }
            }, accountService);

            // Caching is off, so each refresh fetches fresh data. The request is tagged with this
            // fragment in netService.
            request.setShouldCache(false);
            netService.addRequest(request, this);
            loading = true;
        }
    }


    protected void onRequestError(VolleyError error, int refreshType) {
        // Returns without touching any state if the views were never built.
        if(refreshLayout==null || adapter==null) {
            return;
        }
        hideLoading();
        hideEmptyView();
        showEmptyViewOnRefresh(refreshType);
        refreshLayout.finishRefresh();
        // finishLoadMore(false) marks the load-more attempt as failed in the refresh layout.
        refreshLayout.finishLoadMore(false);
        if (page > 1) {
            page--;
        }
        try {
            // Adapter load-more calls are wrapped so an exception there still lets hasMore and
            // loading be reset below.
            adapter.loadMoreFail();
        } catch (Exception e) {
            e.printStackTrace();
        }
        hasMore = true;
        loading = false;
    }

    protected void onRequestSuccess(Result<ListItemsWrapper<T>> response, int refreshType){
        hideLoading();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore(true);
        if (response != null && response.errno == 0
                && response.data != null) {
            List<T> items = response.data.items;

            if (items != null) {

                // onDataLoaded sees pull loads and appends (types 1 and 2) but not type 0.
                if (refreshType == 1 || refreshType == 2) {
                    onDataLoaded(items);
                }

                // Type 2 appends. Any other type replaces the list and scrolls to the top first.
                if (refreshType == 2) {
                    adapter.addData(items);
                } else {
                    recyclerView.scrollToPosition(0);
                    adapter.setNewData(items);
                }
                try {
                    // More remains while the page was non-empty and the adapter holds fewer items
                    // than total. Example: total 45 with pages of 20 means load-more completes
                    // after 40 items and ends after 45.
                    if (items.size() > 0 && adapter.getData().size() < response.data.total) {
                        adapter.loadMoreComplete();
                        hasMore = true;
                    } else {
                        adapter.loadMoreEnd();
                        hasMore = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                hasMore = false; //已经加载完毕
            }

            hideErrorView();

            showErrorViewOnRefresh(refreshType);
        } else if (response != null
                && response.errno != 0) {
            hasMore = true;
            if (page > 1) {
                page--;
            }

            showEmptyViewOnRefresh(refreshType);
            if (!TextUtils.isEmpty(response.errmsg)) {
                ToastUtil.show(activity, response.errmsg);
            }
        } else {
            hasMore = true;
            if (page > 1) {
                page--;
            }
            showEmptyViewOnRefresh(refreshType);
        }
        loading = false;
    }

    protected void onDataLoaded(List<T> items){
    }


    /**
     * Load-more delegates to loadData, which decides the page and the refresh type.
     */
    @Override
    public void onLoadMoreRequested() {
        loadData();
    }

}
