/*
 * Fragment that shows the recommended card list. In onCreate it is injected by Dagger and attaches
 * itself as the view of two presenters. In onViewCreated it builds the refresh layout, the
 * RecyclerView, the load-status view and the anchor icon, then shows a loading state and requests
 * the juhe list. Results come back through the RecommendView callbacks: showCards passes the cards
 * through CardListManager into CardAdapter, while showEmpty and showError use the status view.
 * RecommendListenerPresenter serves at once as the refresh, scroll and anchor-click listener.
 * Lifecycle and visibility hints are combined so that refreshIfStale and recordPauseTime run only
 * while the fragment is both resumed and visible.
 */
package tv.panda.hudong.xingxiu.tab.view.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

import javax.inject.Inject;

import tv.panda.hudong.library.bean.JuheResult;
import tv.panda.hudong.library.bootstrap.HDLibrary;
import tv.panda.hudong.library.ui.LoadStatusView;
import tv.panda.hudong.library.view.BaseFragment;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.tab.di.recommend.RecommendComponentImpl;
import tv.panda.hudong.xingxiu.tab.presenter.CardListManager;
import tv.panda.hudong.xingxiu.tab.presenter.JuheListPresenter;
import tv.panda.hudong.xingxiu.tab.presenter.RecommendListenerPresenter;
import tv.panda.hudong.xingxiu.tab.view.RecommendView;
import tv.panda.hudong.xingxiu.tab.view.adapter.CardAdapter;
import tv.panda.hudong.xingxiu.tab.view.anchor.ChooseAnchorDialog;

/**
 * 首页推荐列表.
 */
public class RecommendFragment extends BaseFragment implements RecommendView {
    /**
     * The injected fields are package-private so that RecommendFragmentMembersInjector can assign
     * them, and they stay null until inject runs in onCreate.
     */
    @Inject
    JuheListPresenter recommendPresenter;//推荐tab presenter
    @Inject
    RecommendListenerPresenter listenerPresenter;//事件监听presenter
    @Inject
    CardListManager cardPresenter;//卡片管理 presenter

    /**
     * Set in onAttach and returned by the getContext override, so every context use here goes
     * through this attach-time value.
     */
    private Context context;

    private SwipeRefreshLayout swipeRefresh;//刷新布局
    private RecyclerView recyclerView;//卡片列表布局
    private CardAdapter adapter;//卡片列表适配器
    private RelativeLayout statusContainer;//加载状态容器
    private LoadStatusView loadStatusView;//加载状态视图
    private ImageView anchorImage;//右侧锚点图标.
    /**
     * Created on the first showMenu call and then reused.
     */
    private ChooseAnchorDialog menuDialog;//锚点选择dialog

    /**
     * 构造实例对象
     */
    public static RecommendFragment newInstance() {
        RecommendFragment fragment = new RecommendFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // getActivity can be null at this point, so library initialisation is skipped in that
        // case.
        if (getActivity() != null) {
            HDLibrary.init(getActivity().getApplication());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注入dagger依赖
        RecommendComponentImpl.builder()
                .build()
                .inject(this);
        // These calls depend on the injection above having filled the fields. register and
        // listenerPresenter.onResume are paired with unregister and onPause in onDestroy, not with
        // the fragment's own onResume and onPause, so they span the whole fragment instance across
        // view rebuilds.
        recommendPresenter.attachView(this);
        listenerPresenter.attachView(this);
        recommendPresenter.register();
        listenerPresenter.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i("RecommendFragment", "onCreateView");
        return inflater.inflate(R.layout.xx_fragment_recommend, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must come first because it creates loadStatusView, which showLoadingStatus
        // uses at once.
        initViews(view);
        showLoadingStatus();//显示加载中状态
        loadData();//加载数据
        startPresenter();//启动 presenter
    }

    @Override
    public void onResume() {
        super.onResume();
        // The resume hook runs here only when the fragment is already visible; otherwise
        // setUserVisibleHint runs it when it becomes visible.
        if (getUserVisibleHint()) {
            resumePresenter();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The isResumed checks mean a hint set before resume, or while paused, is left to onResume
        // and onPause. Each visible-and-resumed period therefore starts with refreshIfStale and
        // ends with recordPauseTime.
        if (isVisibleToUser && isResumed()) {
            resumePresenter();
        }
        if (!isVisibleToUser && isResumed()) {
            pausePresenter();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            pausePresenter();
        }
    }

    @Override
    public void onDestroy() {
        // The presenters are released before super.onDestroy, undoing the registration done in
        // onCreate.
        recommendPresenter.unregister();
        listenerPresenter.onPause();
        super.onDestroy();
    }

    @Override
    public void refreshData() {
        // The listener state is reset before the request is sent; showCards later reads that state
        // with getState and passes it to cardPresenter as the load type.
        listenerPresenter.resetState();
        recommendPresenter.loadJuheList(context);
    }

    @Override
    public void refreshData(boolean showStatus) {
        // With true, the swipe spinner is shown before reloading; with false, the list reloads
        // without it.
        if (showStatus) {
            startRefreshing();
        }
        refreshData();
    }


    @Override
    public void goBackTop() {
        // recyclerView is null until onViewCreated, and it is set in the same initViews call as
        // adapter, so adapter is non-null whenever this check passes.
        if (recyclerView != null) {
            if (adapter.getItemCount() > 0) {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void showCards(List<JuheResult.CardlistBean> cards) {
        //数据更新需要在adapter notify前赋值.
        if (adapter != null) {
            // Cards that arrive before initViews are dropped, because adapter is null. The order
            // matters: the list scrolls to the top, the cards and load type go to cardPresenter,
            // and only then does the adapter take the derived display list and get notified.
            goBackTop();
            cardPresenter.setCards(cards);
            cardPresenter.setLoadType(listenerPresenter.getState());
            adapter.setCards(cardPresenter.getDisplayCards());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showEmpty() {
        // loadStatusView exists only after initViews, so these status calls must not run before
        // onViewCreated.
        loadStatusView.showEmpty(this);
    }

    @Override
    public void showError() {
        loadStatusView.showError(this);
    }

    @Override
    public void startRefreshing() {
        // The null checks let a presenter call these before the view exists without failing.
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(true);
        }
    }

    @Override
    public void stopRefreshing() {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }


    @Override
    public void hideLoadStatus() {
        // Only the status view is hidden; its container keeps its own visibility.
        loadStatusView.setVisibility(View.GONE);
    }

    @Override
    public void showAnchor() {
        anchorImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAnchor() {
        anchorImage.setVisibility(View.GONE);
    }

    @Override
    public void showMenu() {
        if (menuDialog == null) {
            // The dialog is built with the attach context kept in onAttach.
            menuDialog = new ChooseAnchorDialog(getContext());
        }
        menuDialog.show();
    }

    @Override
    public void setAnchorNormal() {
        // The null check covers calls made before initViews; showAnchor and hideAnchor have no
        // such check.
        if (anchorImage != null) {
            anchorImage.setImageResource(R.drawable.xylist_selector_menu_anchor_src);
        }
    }

    @Override
    public void setAnchorMove() {
        if (anchorImage != null) {
            anchorImage.setImageResource(R.drawable.xylist_icon_menu_anchor_move);
        }
    }


    private void initViews(View view) {
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.sfl_list);
        swipeRefresh.setColorSchemeColors(Color.parseColor("#1CD39B"));
        // The same listenerPresenter instance receives refresh, scroll and anchor-click events,
        // set below.
        swipeRefresh.setOnRefreshListener(listenerPresenter);

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_recommend_list);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new CardAdapter();
        // The adapter gets its presenter and view before it is attached to the RecyclerView.
        adapter.setPresenter(cardPresenter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter.setView(this);
        recyclerView.addOnScrollListener(listenerPresenter);
        recyclerView.setAdapter(adapter);

        statusContainer = (RelativeLayout) view.findViewById(R.id.rlt_load_status);
        // A new LoadStatusView is created and added to the container each time the view is built.
        loadStatusView = new LoadStatusView(context);
        statusContainer.addView(loadStatusView);

        anchorImage = (ImageView) view.findViewById(R.id.iv_anchor);
        anchorImage.setOnClickListener(listenerPresenter);
    }

    private void showLoadingStatus() {
        loadStatusView.showLoad();
    }

    private void loadData() {
        // This is refreshData without the spinner; the loading status view is shown instead.
        refreshData();
    }

    private void startPresenter() {
        recommendPresenter.updateLayoutMode();
    }

    private void resumePresenter() {
        // These methods can run from setUserVisibleHint before onCreate has injected the
        // presenters, hence the null checks.
        if (recommendPresenter != null) {
            recommendPresenter.refreshIfStale();
        }
    }

    private void pausePresenter() {
        if (recommendPresenter != null) {
            recommendPresenter.recordPauseTime();
        }
    }
}
