/*
 * Shows a paged list of matches and lets the user book or cancel each one. Subclasses supply the
 * adapter and responseType, then call loadPage with a refreshType (0, 1 or 2); the result
 * callbacks fill the adapter, end or continue paging and keep pageIndex in step with the server.
 * Taps on book or cancel are pushed into two PublishSubjects. Each one calls MatchFetcher on the
 * io scheduler and handles the result on the main thread. A successful result posts a
 * MatchOpEvent, and onEventMainThread(MatchOpEvent) then updates the matching row's is_booking.
 * The Rx subscriptions and the EventBusHelper registration made in onCreate are released in
 * onDestroy.
 */
package com.pridatra.videoliveplatform.discovery.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.adapter.MatchListAdapter;
import com.pridatra.videoliveplatform.api.fetcher.MatchFetcher;
import com.pridatra.videoliveplatform.model.Result;
import com.pridatra.videoliveplatform.model.event.LightweightLoginEvent;
import com.pridatra.videoliveplatform.model.event.MatchOpEvent;
import com.pridatra.videoliveplatform.model.match.MatchInfo;
import com.pridatra.videoliveplatform.model.match.MatchList;
import com.pridatra.videoliveplatform.model.match.MatchOp;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.List;

import rx.functions.Func1;
import rx.android.schedulers.AndroidSchedulers;

import tv.panda.account.avatar.login.AccountPrefs;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.network.model.ResultMsgInfo;
import tv.panda.network.request.GsonRequest;
import tv.panda.uikit.adapter.BaseRecyclerAdapter;
import tv.panda.uikit.fragment.BaseFragmentWithLoadStatus;
import tv.panda.utils.EventBusHelper;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.event.MessageEvent2;

/**
 * T must extend MatchList because onLoadSuccess reads its list, currentPage and totalPages fields.
 */
public abstract class MatchBaseFragment<T extends MatchList> extends BaseFragmentWithLoadStatus implements MatchListAdapter.MatchItemListener<MatchInfo>, OnRefreshListener, BaseRecyclerAdapter.AdapterListener {

    protected RecyclerView recyclerView;
    protected SmartRefreshLayout refreshLayout;
    protected BaseRecyclerAdapter adapter;
    /**
     * Names this list. A MATCH_SCROLL_TOP event must carry this value to act, and onItemAction
     * passes it into the statistic location. It stays empty unless a subclass sets it.
     */
    protected String ename = "";
    /**
     * One-based page last requested. Subclasses raise it before a load-more, the failure paths
     * lower it again, and a success replaces it with the server's currentPage.
     */
    protected int pageIndex = 1;

    /**
     * Gson type used to parse Result<T>. It is null until a subclass assigns it, and it must be
     * set before loadPage is called.
     */
    protected Type responseType = null;


    protected int pageSize = 20;

    private MatchFetcher repository;

    /**
     * flatMap lets several book requests run at once, so results can arrive in a different order
     * than the taps.
     */
    private rx.subjects.PublishSubject<MatchInfo> bookSubject = rx.subjects.PublishSubject.create();
    private rx.subjects.PublishSubject<MatchInfo> cancelSubject = rx.subjects.PublishSubject.create();
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fetcher is created before the subscriptions below, which call it on every emission.
        repository = new MatchFetcher(appContext);

        subscriptions.add(bookSubject
                .flatMap(new Func1<MatchInfo, rx.Observable<FetcherResponse<MatchOp>>>() {
                    @Override
                    public rx.Observable<FetcherResponse<MatchOp>> call(MatchInfo matchInfo) {
                        return repository.fetchMatch(matchInfo).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<FetcherResponse<MatchOp>>() {
                    @Override
                    public void call(FetcherResponse<MatchOp> response) {
                        handleBookResult(response, true);
                    }
                }));

        subscriptions.add(cancelSubject
                .flatMap(new Func1<MatchInfo, rx.Observable<FetcherResponse<MatchOp>>>() {
                    @Override
                    public rx.Observable<FetcherResponse<MatchOp>> call(MatchInfo matchInfo) {
                        return repository.submitMatch(matchInfo).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<FetcherResponse<MatchOp>>() {
                    @Override
                    public void call(FetcherResponse<MatchOp> response) {
                        handleBookResult(response, false);
                    }
                }));

        // Registered after the subscriptions exist, and unregistered first in onDestroy.
        EventBusHelper.register(this);
    }

    /**
     * The checks run in order: a success with data posts the event; otherwise a non-empty errmsg
     * is toasted unless errno is 210; otherwise any non-zero errno gets the generic network
     * message. For example, errno 0 with null data and an empty errmsg shows nothing.
     */
    private void handleBookResult(FetcherResponse<MatchOp> response, boolean book) {
        if (response.data != null && response.data.info != null) {
            // Re-enables clicks on the info carried by the response; onItemAction disabled them.
            response.data.info.canClick = true;
        }
        if (response.errno == 0 && response.data != null) {
            // Only a success with data sends a MatchOpEvent, carrying the match id, to EventBus.a().
            EventBus.getDefault().post(new MatchOpEvent(book, response.data.msid));
            // After a successful booking while logged out, a hint toast is shown as well.
            if (book && !AccountPrefs.isLoggedIn()) {
                ToastUtil.show(getContext(), R.string.match_apply_hint);
            }
        } else if (!TextUtils.isEmpty(response.errmsg)) {
            if (response.errno != 210) {
                ToastUtil.show(this.getContext(), response.errmsg);
            }
        } else if (response.errno != 0) {
            ToastUtil.show(getContext(), R.string.fail_for_network_error);
        }
    }

    /**
     * Subclasses call this from onCreateView. The adapter comes from createAdapter, and it must
     * exist before the load callbacks do anything, because they return early while it is null.
     */
    protected void initViews(View view) {

        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.swipe_layout);
        refreshLayout.setOnRefreshListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        bindTopShadow(recyclerView, view.findViewById(R.id.top_shadow));

        adapter = createAdapter();
        adapter.setOnLoadMoreListener(this);
        recyclerView.setAdapter(adapter);

        initStubViews(view);
    }

    protected void loadPage(final int refreshType, String requestUrl) {

        // A null or empty URL sends nothing, and neither callback runs.
        if (!TextUtils.isEmpty(requestUrl)) {
            GsonRequest<Result<T>> request = new GsonRequest<Result<T>>(requestUrl, responseType, null, new Response.Listener<Result<T>>() {
                @Override
                public void onResponse(Result<T> response) {
                    MatchBaseFragment.this.onLoadSuccess(response, refreshType);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    MatchBaseFragment.this.onLoadError(error, refreshType);
                }
            }, accountService);
            // Caching is off, so every page, refresh included, comes from the network.
            request.setShouldCache(false);
            netService.addRequest(request, this);
        }
    }

    /**
     * Returns early if the fragment is detached or its views are not built yet. Otherwise it stops
     * the refresh indicator and shows the error view for refreshType 0 or 1.
     */
    protected void onLoadError(VolleyError error, int refreshType) {
        if (!isAdded() || refreshLayout == null || adapter == null) {
            return;
        }
        this.hideLoading();
        this.hideEmptyView();
        this.finishLoad(refreshType);
        refreshLayout.finishRefresh();
        refreshLayout.setEnableRefresh(true);
        // Moves the page back so the next load-more asks for the same page again. For example, a
        // failed request for page 3 leaves pageIndex at 2, and the next onLoadMoreRequested asks
        // for 3 again.
        if (pageIndex > 1) {
            pageIndex--;
        }

        // Any adapter exception is caught and printed, so the error callback cannot crash.
        try {

            adapter.loadMoreFail();
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * There are three outcomes: errno 0 with data, which fills the list; a non-zero errno, which
     * rolls back, toasts and passes the error to ResultMsgInfo.checkError; and a null result or
     * null data, which only rolls back.
     */
    protected void onLoadSuccess(Result<T> tResult, int refreshType) {
        if (!isAdded() || refreshLayout == null || adapter == null) {
            return;
        }
        this.hideLoading();
        refreshLayout.finishRefresh();
        refreshLayout.setEnableRefresh(true);

        if (tResult != null && tResult.errno == 0 && tResult.data != null) {
            T matchList = tResult.data;
            List<MatchInfo> list = tResult.data.list;
            if (list != null) {
                // A load-more (2) appends the rows; an initial load (0) or refresh (1) replaces
                // them.
                if (refreshType == 2) {
                    adapter.addData(list);
                } else {
                    adapter.setNewData(list);
                }


                try {
                    // With currentPage 3 and totalPages 3 paging ends, so no further load-more
                    // fires. With 2 of 3 the adapter stays ready for the next page.
                    if (matchList.currentPage >= matchList.totalPages) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.loadMoreComplete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            hideErrorView();
            updateEmptyState(refreshType);

            // Taking the page from the server keeps the next load-more in step even if the request
            // asked for a different page.
            pageIndex = matchList.currentPage;
        } else if (tResult != null && tResult.errno != 0) {
            if (pageIndex > 1) {
                pageIndex--;
            }
            this.finishLoad(refreshType);

            try {
                adapter.loadMoreFail();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(tResult.errmsg)) {
                ToastUtil.show(activity, tResult.errmsg);
            }
            ResultMsgInfo.checkError(tResult.errno, tResult.errmsg, accountService);
        } else {
            if (pageIndex > 1) {
                pageIndex--;
            }
            this.finishLoad(refreshType);
            try {
                adapter.loadMoreFail();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // refreshType: 0 initial load, 1 refresh, 2 load more
    protected void finishLoad(int refreshType) {
        if (refreshType == 1 || refreshType == 0) {
            showErrorView();
        }
    }

    /**
     * Only a first load or refresh can show the empty view. A load-more that adds nothing leaves
     * the view as it is.
     */
    protected void updateEmptyState(int refreshType) {
        if (refreshType == 1 || refreshType == 0) {
            if (adapter.getData().size() <= 0) {
                showEmptyView();
            } else {
                hideEmptyView();
            }
        }
    }


    @Override
    public void onDestroy() {
        EventBusHelper.unregister(this);
        // Clearing unsubscribes both pipelines, so later onNext calls on the subjects reach no
        // one.
        subscriptions.clear();
        super.onDestroy();
    }

    protected abstract BaseRecyclerAdapter createAdapter();

    @Override
    public void onItemAction(MatchInfo matchInfo, View view, boolean book) {

        matchInfo.canClick = false;
        if (book) {
            bookSubject.onNext(matchInfo);
        } else {
            cancelSubject.onNext(matchInfo);
        }

        statisticService.report(appContext, matchInfo.getStatisticLocation(ename), book ? "10064" : "10065");
    }

    /**
     * Updates the first row whose id equals the event's msid. The adapter is redrawn only if such
     * a row was found.
     */
    public void onEventMainThread(MatchOpEvent event) {

        if (adapter == null || adapter.getData() == null) {
            return;
        }
        List<MatchInfo> matchInfoList = adapter.getData();
        boolean changed = false;
        for (MatchInfo info : matchInfoList) {
            if (info.id.equals(event.msid)) {
                changed = true;
                info.is_booking = event.is_booking ? 1 : 0;
                break;
            }
        }

        if (changed) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Acts only when the event data equals this list's ename. If autoRefresh returns false,
     * onRefresh is called directly so the data still reloads.
     */
    public void onEventMainThread(MessageEvent2 event) {
        if ("MATCH_SCROLL_TOP".equals(event.getType())) {
            if (!event.getData().equals(ename)) {
                return;
            }

            recyclerView.scrollToPosition(0);
            boolean isRefresh = refreshLayout.autoRefresh();
            if (!isRefresh) {
                onRefresh(refreshLayout);
            }
        }
    }

    /**
     * Reloads after a lightweight login, but only while the fragment is attached.
     */
    public void onEventMainThread(LightweightLoginEvent event) {
        if (isAdded()) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        onRefresh();
    }

}
