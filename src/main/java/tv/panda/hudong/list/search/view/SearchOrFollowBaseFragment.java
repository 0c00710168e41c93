/*
 * Shared base for the search result tabs. Each subclass supplies a title, a SearchLoader and a row
 * adapter. This class inflates one cached recycler layout and wraps the adapter in a
 * LoadMoreWrapper whose listener asks the loader for the next page. It switches between the
 * LoadStatusView and the SwipeRefreshLayout as results arrive. The keyword is set through
 * initWithKeyword or search and written to the saved state, so the loader can be rebuilt after a
 * restore. Loading is lazy: the first page is requested when the tab becomes visible, and a
 * request made before the loader exists is held in pendingLoad until initRecyclerView runs.
 */
package tv.panda.hudong.list.search.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.List;

import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.ui.LoadStatusView;
import tv.panda.hudong.library.utils.GotoUtil;
import tv.panda.hudong.library.view.adapter.BaseViewHolder;
import tv.panda.hudong.library.view.adapter.LoadMoreWrapper;
import tv.panda.hudong.library.view.adapter.MultiItemTypeAdapter;
import tv.panda.hudong.library.view.adapter.SimpleOnLoadMoreListener;
import tv.panda.hudong.list.search.base.SearchLoader;
import tv.panda.hudong.xingxiu.R;

public abstract class SearchOrFollowBaseFragment<T> extends Fragment {

    /**
     * Set by initWithKeyword, by the restore in onCreate, or by initRecyclerView when still null;
     * search, refresh and the load-more listener all dereference it.
     */
    protected SearchLoader presenter;

    protected MultiItemTypeAdapter<T> adapter;

    protected SimpleOnLoadMoreListener<T> loadMoreListener;

    protected Context context;

    /**
     * Last value given to setUserVisibleHint; initRecyclerView reads it to decide whether a
     * pending load may run.
     */
    private boolean userVisible = false;

    private View rootView;

    protected RecyclerView recyclerView;

    protected SwipeRefreshLayout refreshLayout;

    protected LoadStatusView statusView;

    /**
     * True until the first onDataLoaded, so the first result set is not scrolled to the top and
     * every later one is.
     */
    private boolean isFirstLoad=true;

    private static final String KEY_KEYWORD = "search_keyword";

    private String keyword;

    /**
     * Set by loadIfNeeded when no loader exists yet; cleared and acted on only in
     * initRecyclerView.
     */
    private boolean pendingLoad = false;

    public abstract String getTitle();

    protected abstract SearchLoader createPresenter();

    @NonNull
    protected abstract MultiItemTypeAdapter<T> createAdapter();

    /**
     * Throws if the subclass returns null from createPresenter. Otherwise the keyword is stored
     * both in the loader and in the field that onSaveInstanceState writes out.
     */
    protected void initWithKeyword(String keyword) {
        presenter = createPresenter();
        if (presenter == null) {
            throw new NullPointerException("请先初始化Presenter：\t" + this.getClass().getSimpleName());
        }
        presenter.setKeyword(keyword);
        this.keyword = keyword;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loader is rebuilt only when none was set before (newInstance sets one) and a keyword
        // was saved, so a fragment the system re-creates gets its keyword back.
        if (presenter == null && savedInstanceState != null && savedInstanceState.containsKey(KEY_KEYWORD)) {
            initWithKeyword(savedInstanceState.getString(KEY_KEYWORD));
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (keyword != null) {
            outState.putString(KEY_KEYWORD, keyword);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Replaces the stored keyword and restarts the loader with it; presenter must already exist.
     */
    public void search(String keyword) {
        this.keyword = keyword;
        presenter.restart(keyword);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and reused. On later calls it is first removed from its
        // previous parent, since a view that still has a parent cannot be added to a new
        // container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.xx_general_recycler, container, false);
            initRecyclerView(rootView);
        } else {
            //防止孩子被附加多次
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    protected void initRecyclerView(View rootView) {
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.general_recycler);
        this.refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.general_refresh);
        this.statusView = (LoadStatusView) rootView.findViewById(R.id.general_status_view);
        // Starts in the loading state with the list hidden; onDataLoaded reverses this.
        statusView.showLoad();
        refreshLayout.setVisibility(View.GONE);
        refreshLayout.setOnRefreshListener(SearchRefreshListener.create(this));
        // The subclass adapter is created here, after onAttach, so its context field is already
        // set.
        adapter = createAdapter();
        LoadMoreWrapper loadMoreWrapper = new LoadMoreWrapper(adapter);
        loadMoreWrapper.setLoadMoreView(createLoadMoreView());
        if (presenter == null) {
            presenter = createPresenter();
        }
        // Built from the adapter, the wrapper and the loader's page size. Reaching the footer
        // calls loadNextPage, and nothing extra is done once no more data remains.
        loadMoreListener = new SimpleOnLoadMoreListener<T>(adapter, loadMoreWrapper, presenter.getPageSize()) {

            @Override
            protected void onLoadNoMoreData(BaseViewHolder viewHolder) {
            }

            @Override
            protected void onLoadMore(BaseViewHolder viewHolder) {
                presenter.loadNextPage();
            }
        };
        loadMoreWrapper.setOnLoadMoreListener(loadMoreListener);
        recyclerView.setAdapter(loadMoreWrapper);
        // Runs a load that was requested before the loader existed, but only while the tab is
        // visible.
        if (pendingLoad && userVisible) {
            pendingLoad = false;
            loadIfNeeded();
        }
    }

    /**
     * Shows the list, stops the refresh spinner and hands the rows to loadMoreListener as a fresh
     * first page. After the first call, each new result set also returns to the top:
     * smoothScrollToPosition starts the scroll, and scrollToPositionWithOffset(0, 0) puts item 0
     * flush at the top for linear and staggered layouts.
     */
    public void onDataLoaded(List<T> datas) {
        this.statusView.setVisibility(View.GONE);
        this.refreshLayout.setVisibility(View.VISIBLE);
        this.refreshLayout.setRefreshing(false);
        loadMoreListener.onRefreshSuccess(datas);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!isFirstLoad) {
            recyclerView.smoothScrollToPosition(0);
            if (layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, 0);
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                ((StaggeredGridLayoutManager) layoutManager).scrollToPositionWithOffset(0, 0);
            }
        }
        isFirstLoad=false;
    }

    public void showMoreData(List<T> datas) {
        loadMoreListener.onLoadMoreSuccess(datas);
    }

    /**
     * With no loader it only sets pendingLoad. Otherwise it requests the first page only when
     * isIdle returns true, and shows the loading view only if the views have been created.
     */
    public void loadIfNeeded() {
        if (presenter == null) {
            pendingLoad = true;
            return;
        }
        if (presenter.isIdle()) {
            if (statusView != null) {
                statusView.showLoad();
                refreshLayout.setVisibility(View.GONE);
            }
            presenter.loadFirstPage();
        }
    }

    /**
     * Unlike loadIfNeeded, this skips the isIdle check. It resets the load-more listener, shows
     * loading if the views exist, and always requests the first page.
     */
    public void refresh() {
        if (loadMoreListener != null) {
            loadMoreListener.onRefreshing();
        }
        if (statusView != null) {
            statusView.showLoad();
        }
        presenter.loadFirstPage();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadIfNeeded();
        }
        this.userVisible = isVisibleToUser;
    }

    /**
     * Footer that the LoadMoreWrapper shows: a full-width FrameLayout holding a centred
     * ProgressBar.
     */
    protected View createLoadMoreView() {
        FrameLayout frameLayout = new FrameLayout(context);
        ViewGroup.LayoutParams layoutParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        frameLayout.setLayoutParams(layoutParams);
        ProgressBar progressBar = new ProgressBar(context);
        FrameLayout.LayoutParams layoutParams2 =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.CENTER;
        frameLayout.addView(progressBar, layoutParams2);
        return frameLayout;
    }

    /**
     * "1" opens through goXingxiuRoom, and "2" opens through goRoom with the flag from
     * RoomInfoHelper. Any other value opens nothing.
     */
    protected void enterRoom(Context context, String hostId, String roomType) {
        boolean isOrioleEnv=RoomInfoHelper.getInstance().isToXingYanList();
        if ("1".equals(roomType)) {
            GotoUtil.goXingxiuRoom(context, hostId);
        } else if ("2".equals(roomType)) {
            GotoUtil.goRoom(context, hostId, isOrioleEnv);
        }
    }

    /**
     * Hides the list and stops refreshing, then shows the status view's error state with a
     * SearchRefreshDataProxy built for this fragment.
     */
    public void onLoadMoreStart() {
        this.refreshLayout.setRefreshing(false);
        refreshLayout.setVisibility(View.GONE);
        statusView.showError(SearchRefreshDataProxy.create(this));
    }

    /**
     * Runs the same hiding steps, then shows the status view's empty state.
     */
    public void onRefreshStart() {
        this.refreshLayout.setRefreshing(false);
        refreshLayout.setVisibility(View.GONE);
        statusView.showEmpty();
    }

    /**
     * Passes a failed page load on to the load-more listener, which exists only after
     * initRecyclerView.
     */
    public void showLoadMoreError() {
        loadMoreListener.onLoadMoreError();
    }

    public boolean isUserVisible() {
        return userVisible;
    }

    /**
     * Returns the Context kept from onAttach, which is null before the first attach.
     */
    @Override
    public Context getContext() {
        return context;
    }

    /**
     * Does nothing when the fragment is not attached to an activity.
     */
    public void finishActivity() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
