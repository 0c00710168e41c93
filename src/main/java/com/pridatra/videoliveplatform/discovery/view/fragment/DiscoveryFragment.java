/*
 * Shows the discovery page: a swipe-to-refresh two-column grid of hot live cards, with a header
 * that holds banners, navigation entries and the card title. loadData starts two presenter
 * requests, and their results arrive through setListData, showSliderData or showLoadError. The
 * shared hasLoaded flag tells each callback whether the other response has already arrived, so the
 * empty or error view is decided only when both are in. Tapping a card reports a statistic and
 * opens its live room. A lightweight login event refreshes the page.
 */
package com.pridatra.videoliveplatform.discovery.view.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.discovery.contract.DiscoveryContract;
import com.pridatra.videoliveplatform.discovery.data.model.LiveItemList;
import com.pridatra.videoliveplatform.discovery.presenter.DiscoveryPresenterImpl;
import com.pridatra.videoliveplatform.discovery.view.DiscoveryHeaderView;
import com.pridatra.videoliveplatform.discovery.view.decoration.GridSpacingItemDecoration;
import com.pridatra.videoliveplatform.discovery.view.hotcard.HotCardAdapter;
import com.pridatra.videoliveplatform.model.RbiCode;
import com.pridatra.videoliveplatform.model.event.LightweightLoginEvent;
import com.pridatra.videoliveplatform.model.list.HotCardItemInfo;
import com.pridatra.videoliveplatform.model.list.SliderNaviItemInfo;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.mvp.model.ListModel2;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.uikit.adapter.BaseRecyclerAdapter;
import tv.panda.uikit.adapter.listener.ItemClickListener;

public class DiscoveryFragment extends BaseMvpFragmentWithLoadStatus implements SwipeRefreshLayout.OnRefreshListener, DiscoveryContract.DiscoveryView {
    private View rootView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    protected DiscoveryHeaderView headerView;
    /**
     * Reset to false by loadData and set to true at the end of every result callback. The first
     * response to arrive therefore sees false, and the second sees true.
     */
    private AtomicBoolean hasLoaded = new AtomicBoolean(false);
    /**
     * Set when the card list request failed. showSliderData reads it to choose the error view over
     * the empty view.
     */
    private boolean loadFailed = false;

    protected int pageType = 0;
    protected String pageEname = "discovery";
    private HotCardAdapter cardAdapter;

    private ItemClickListener itemClickListener = new ItemClickListener() {

        @Override
        public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
            if (!LiveRoomNavigator.isDoubleClick()) {
                HotCardItemInfo item = (HotCardItemInfo) adapter.getItem(position);
                if (item != null) {
                    // The suffix is the 1-based position. For example, position 2 gives
                    // "card_find-1-discovery-0-3".
                    String eventId = "card_find-1-discovery-0-" + (position + 1);
                    // The room id is URI-encoded because it is appended as a url parameter to the
                    // action string.
                    String paramJson = "&url=" + Uri.encode(item.roomid);
                    appContext.getStatisticService().reportAction(appContext, eventId, RbiCode.ACTION + paramJson);
                    Bundle bundle = new Bundle();
                    // A "cate" extra is added only when the card has a classification.
                    if (item.classification != null) {
                        bundle.putString("cate", item.classification.ename);
                    }

                    LiveRoomNavigator.startLiveRoom(getContext(), item.roomid, item.style_type, item.display_type, bundle, 0);

                }
            }
        }
    };

    @Override
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void setListData(LiveItemList data, boolean isPullToRefresh) {
        onListLoaded(data, isPullToRefresh);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the view built earlier. It is detached from its old parent because a view can
        // only have one parent at a time.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_discovery, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, including reuse, so returning to this fragment reloads both
        // requests.
        loadData(true);
    }

    private void initViews(View rootView) {
        initStubViews(rootView);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_list);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        int spacing = getContext().getResources().getDimensionPixelSize(R.dimen.home_gridview_space);
        RecyclerView.ItemDecoration itemDecoration = new GridSpacingItemDecoration(spacing);
        recyclerView.addItemDecoration(itemDecoration);

        View topshadow = rootView.findViewById(R.id.top_shadow);
        bindTopShadow(recyclerView, topshadow);

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark);
        swipeRefreshLayout.setOnRefreshListener(this);

        headerView = new DiscoveryHeaderView(getContext());
        headerView.setCategory(pageEname, pageType);

        cardAdapter = new HotCardAdapter(appContext);
        recyclerView.setAdapter(cardAdapter);
        itemClickListener.setDoubleClickEnabled(false);
        recyclerView.addOnItemTouchListener(itemClickListener);
    }

    @Override
    public void onRefresh() {
        loadData(true);
    }

    public DiscoveryContract.DiscoveryPresenter newPresenter() {
        return new DiscoveryPresenterImpl(appContext);
    }

    /**
     * Hides status views only if the header response already came in. A non-empty list shows the
     * header, using the custom title or the default one. An empty list clears the cards.
     */
    public void onListLoaded(LiveItemList entity, boolean clear) {
        loadFailed = false;
        swipeRefreshLayout.setRefreshing(false);
        if (hasLoaded.get()) {
            hideAllStatus();
        }
        if (entity.items.size() > 0) {
            //如果有自定义标题则用自定义标题
            if (!TextUtils.isEmpty(entity.card_title)) {
                headerView.setCardTitle(entity.card_title);
            } else {
                headerView.setCardTitle("精选");
            }
            // The header count check stops the same header from being added twice across
            // refreshes.
            if (cardAdapter.getHeaderLayoutCount() == 0) {
                cardAdapter.addHeaderView(headerView);
            }
            cardAdapter.setNewData(entity.items);
        } else {
            cardAdapter.setNewData((List) null);
            // The empty view is shown only when both responses are in and the header has nothing
            // either. If the header has content, only its card title is hidden.
            if (hasLoaded.get() && headerView.getCount() == 0) {
                cardAdapter.removeAllHeaderView();
                showEmpty();
            } else if (headerView.getCount() > 0) {
                headerView.setCardTitleVisible(false);
            }
        }
        hasLoaded.set(true);
    }

    @Override
    public void showLoading(boolean clear) {

    }

    @Override
    public void showContent() {

    }

    @Override
    public void showLoadError(Throwable error, boolean clear) {
        loadFailed = true;
        swipeRefreshLayout.setRefreshing(false);
        // The error view is shown only when the other response already came in, no cards are
        // listed and the header is empty. The header is removed first so only the error view
        // shows.
        hideAllStatus();
        if (hasLoaded.get() && cardAdapter.getData().size() <= 0 && headerView.getCount() == 0) {
            cardAdapter.removeAllHeaderView();
            showError();
        }
        hasLoaded.set(true);
    }

    /**
     * Both results clear hasLoaded and loadFailed before the two requests start. The refresh
     * argument is not used.
     */
    public void loadData(boolean refresh) {
        hasLoaded.set(false);
        loadFailed = false;
        DiscoveryContract.DiscoveryPresenter discoveryPresenter = (DiscoveryContract.DiscoveryPresenter) getPresenter();
        discoveryPresenter.refresh();
        discoveryPresenter.refresh(1);

    }

    @Override
    public void showSliderData(FetcherResponse<SliderNaviItemInfo.DataList> response) {
        if (hasLoaded.get()) {
            hideAllStatus();
        }
        // A header with banners or nav entries is attached. If the header is empty, the list
        // response already came in and no cards are listed, the error view is shown when the list
        // failed and the empty view otherwise.
        if (response.errno == 0 && response.data != null) {
            headerView.setData(response.data);
            if ((response.data.banners != null && response.data.banners.size() > 0)
                    || (response.data.navs != null && response.data.navs.size() > 0)) {
                if (cardAdapter.getHeaderLayoutCount() == 0) {
                    cardAdapter.addHeaderView(headerView);
                }
            } else if (hasLoaded.get() && cardAdapter.getData().size() <= 0) {
                cardAdapter.removeAllHeaderView();
                if (loadFailed) {
                    showError();
                } else {
                    showEmpty();
                }
            }
        } else {
            // A failed or errno-nonzero response clears the header. The same error-or-empty choice
            // applies.
            headerView.setData(null);
            if (hasLoaded.get() && cardAdapter.getData().size() <= 0) {
                cardAdapter.removeAllHeaderView();
                if (loadFailed) {
                    showError();
                } else {
                    showEmpty();
                }
            }
        }
        hasLoaded.set(true);
    }

    /**
     * EventBus calls this method on the main thread. isAdded skips the refresh when the fragment
     * is detached.
     */
    public void onEventMainThread(LightweightLoginEvent event) {
        if (isAdded()) {
            onRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner runs only between onResume and onPause. The null check covers calls before
        // the view was built.
        if (headerView != null) {
            headerView.startBanner();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (headerView != null) {
            headerView.stopBanner();
        }
    }

    @Override
    public void onDestroy() {
        // Matches the register call in onCreate, so no events are delivered after destruction.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
