/*
 * Shows the user's follow list in a pull-to-refresh RecyclerView and lets the user switch into an
 * edit mode, select items and cancel following them. onCreate injects three presenters, makes this
 * activity the view of FollowPresenter and FollowListenerPresenter, builds the views and starts a
 * refresh. FollowPresenter delivers results back through the FollowView callbacks.
 * FollowListenerPresenter receives refresh and scroll events and holds a load state, which each
 * callback copies into SelectableListPresenter. SelectableListPresenter keeps the items, their
 * selection and the load type, and its display items are what the adapter shows; listState is
 * changed only through setEditMode and read back via getListState.
 */
package tv.panda.hudong.xingyan.list.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import javax.inject.Inject;

import tv.panda.hudong.library.ui.LoadStatusView;
import tv.panda.hudong.library.ui.dialog.LoadingDialog;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.list.injection.DaggerFollowComponent;
import tv.panda.hudong.xingyan.list.model.ListItemModel;
import tv.panda.hudong.xingyan.list.presenter.FollowListenerPresenter;
import tv.panda.hudong.xingyan.list.presenter.FollowPresenter;
import tv.panda.hudong.xingyan.list.presenter.SelectableListPresenter;
import tv.panda.hudong.xingyan.list.statistics.ListStatsReporter;
import tv.panda.hudong.xingyan.list.view.FollowView;
import tv.panda.hudong.xingyan.list.view.adapter.ContentListAdapter;
import tv.panda.hudong.xingyan.list.view.component.recycler.decoration.AlternatingItemDecoration;
import tv.panda.hudong.xingyan.list.view.dialog.CancelFollowDialog;

/**
 * 关注列表页面
 */
public class FollowActivity extends FragmentActivity implements View.OnClickListener,FollowView {
    /**
     * These fields are package-visible rather than private because FollowActivity_MembersInjector
     * assigns them directly; they stay null until the inject call in onCreate.
     */
    @Inject
    FollowPresenter followPresenter;
    @Inject
    FollowListenerPresenter followListenerPresenter;
    @Inject
    SelectableListPresenter selectPresenter;

    private TextView selectAllText;
    private TextView actionText;
    private TextView cancelFollowText;
    private LinearLayout bottomMenu;

    private SwipeRefreshLayout refreshLayout;//下拉刷新
    private LoadStatusView loadStatusView;//加载状态view
    private ContentListAdapter adapter;//list适配器

    private CancelFollowDialog cancelDialog;//取消关注dialog
    private LoadingDialog loadingDialog;//加载状态dialog

    //管理列表删除编辑状态，0:普通状态，1：编辑删除状态
    private int listState ;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xylist_activity_follow);
        // Injection has to come before setView and initViews, because both dereference the
        // injected presenters.
        DaggerFollowComponent.builder().build().inject(this);
        followPresenter.setView(this);
        followListenerPresenter.setView(this);

        initViews();
        showLoad();
        loadData();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.iv_back){//返回
             finish();
        }else if(id == R.id.tv_ok){
            // The current mode is read from the action label itself by comparing it with the
            // string resources. The "ok" label means edit mode is active, and this tap leaves it:
            // the select-all label is reset, the bottom menu is hidden and the list is redrawn.
            if (actionText.getText().equals(getString(R.string.xylist_follow_ok))) {//处于删除编辑模式
                actionText.setText(R.string.xylist_follow_edit);
                selectAllText.setText(R.string.xylist_follow_all_selected);
                bottomMenu.setVisibility(View.GONE);
                setEditMode(0);
                refreshAdapter();
            } else if (actionText.getText().equals(getString(R.string.xylist_follow_edit))) {//普通模式
                ListStatsReporter.reportLiveRoomEnter("1");
                // Edit mode starts only when the load status overlay is hidden and the adapter
                // holds at least one item; otherwise the tap does nothing beyond the stats report
                // above.
                if (loadStatusView.getVisibility() != View.VISIBLE) {
                    List<ListItemModel> list = adapter.getItems();
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    actionText.setText(R.string.xylist_follow_ok);
                    bottomMenu.setVisibility(View.VISIBLE);
                    selectPresenter.setAllSelected(false);
                    setEditMode(1);
                    // -1 means no item to toggle, so updateSelection only recounts. After all
                    // selections were just cleared, the button reads "取消关注 (0)".
                    updateSelection(-1);
                }
            }
        }else if(id == R.id.tv_all_select){
            // Each branch flips the label, sets every item's selection in selectPresenter and then
            // recounts through updateSelection(-1).
            if ( selectAllText.getText().equals(getString(R.string.xylist_follow_all_selected))) {//全选
                selectAllText.setText(R.string.xylist_follow_all_unselected);
                selectPresenter.setAllSelected(true);
                updateSelection(-1);
            } else if (selectAllText.getText().equals(getString(R.string.xylist_follow_all_unselected))) {//取消全选
                selectAllText.setText(R.string.xylist_follow_all_selected);
                selectPresenter.setAllSelected(false);
                updateSelection(-1);
            }
        }else if(id == R.id.tv_cancel_follow){
            // The dialog opens only if at least one item is selected. It is created once, lazily,
            // with this activity as its click listener, so its confirm button comes back here as
            // bt_sure.
            if (selectPresenter.countSelected(adapter.getItems()) > 0) {
                if (cancelDialog == null) {
                    cancelDialog = new CancelFollowDialog(this);
                    cancelDialog.setClickListener(this);
                }
                cancelDialog.show();
            }
        }else if (id == R.id.bt_sure){//确定取消关注
            // Edit mode is left before the request is sent, and only the selected items from the
            // adapter's list are passed to cancelFollow.
            actionText.setText(R.string.xylist_follow_edit);
            bottomMenu.setVisibility(View.GONE);
            setEditMode(0);
            followPresenter.cancelFollow(getApplicationContext(), selectPresenter.filterSelected(adapter.getItems()));
        }
    }

    //隐藏加载状态
    @Override
    public void hideLoadStatus() {
        loadStatusView.setVisibility(View.GONE);
    }
    //设置为错误状态
    @Override
    public void showError() {
        loadStatusView.showError(this);
    }
    //设置为为空状态
    @Override
    public void showEmpty() {
        loadStatusView.showEmpty(this);
    }

    @Override
    public void reloadFollowList() {
        // Requests the next page, then pushes the listener presenter's current load state into
        // selectPresenter.
        followPresenter.loadMore();
        selectPresenter.setLoadType(followListenerPresenter.getLoadState());
    }

    @Override
    public void onCancelFollowSuccess() {
        // After a successful cancel, the load state is set to loading and copied into
        // selectPresenter before the redraw, so the displayed list reflects it.
        followListenerPresenter.markLoading();
        selectPresenter.setLoadType(followListenerPresenter.getLoadState());
        refreshAdapter();
    }

    @Override
    public void onFollowSuccess() {
        followListenerPresenter.markNoMoreData();
        selectPresenter.setLoadType(followListenerPresenter.getLoadState());
        refreshAdapter();
    }

    @Override
    public void refreshData() {
        // The loading overlay is shown only while the list is empty, so a pull-to-refresh over
        // existing items keeps them visible.
        if (adapter != null && adapter.getItemCount() == 0) {
            showLoad();
        }
        followListenerPresenter.markLoadFinished();
        followPresenter.refresh(getApplicationContext());
    }

    @Override
    public void stopRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onListLoaded(List<ListItemModel> items) {
        if (adapter != null) {
            selectPresenter.setItems(items);
            // A page of exactly 200 items resets the load state so scrolling can ask for more. A
            // page of 150 marks that there is no more data.
            if(items.size() < 200){
                followListenerPresenter.markNoMoreData();
            }else{
                followListenerPresenter.resetLoadState();
            }
            selectPresenter.setLoadType(followListenerPresenter.getLoadState());
            refreshAdapter();
        }
    }

    @Override
    public void onMoreLoaded(List<ListItemModel> items) {
        if (adapter != null) {
            // Unlike onListLoaded, which replaces the items with setItems, this appends the new
            // page to what selectPresenter already holds.
            selectPresenter.addItems(items);
            if(items.size() < 200){//一般更多一页200条给用户，根据这个判断是否需要加载更多
                followListenerPresenter.markNoMoreData();
            }else{
                followListenerPresenter.resetLoadState();
            }
            selectPresenter.setLoadType(followListenerPresenter.getLoadState());
            refreshAdapter();
        }
    }

    @Override
    public void updateSelection(int position) {
        List<ListItemModel> list = selectPresenter.getItems();
        // With no items there is nothing to count, so the method returns without touching the
        // labels or the adapter.
        if (list == null || list.size() == 0) {
            return;
        }
        if(position != -1){
            selectPresenter.toggleSelected(position);
        }
        int size = list.size();
        int selectSize = selectPresenter.countSelected(list);
        cancelFollowText.setText("取消关注 (" + selectSize + ")");
        if (selectSize == size) {//全部选中
            selectAllText.setText(R.string.xylist_follow_all_unselected);
        }
        if (selectSize == 0) {//全部取消选中
            selectAllText.setText(R.string.xylist_follow_all_selected);
        }

        refreshAdapter();
    }

    @Override
    public int getListState() {
        return listState;
    }

    @Override
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }
    @Override
    public void dismissLoadingDialog() {
        // Dismisses only a dialog that exists and is showing, so calling this before
        // showLoadingDialog does nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dissMissDialog();
        }
    }

    //初始化view
    private void initViews() {
        this.findViewById(R.id.iv_back).setOnClickListener(this);
        selectAllText = (TextView) this.findViewById(R.id.tv_all_select);
        selectAllText.setOnClickListener(this);
        bottomMenu = (LinearLayout) this.findViewById(R.id.ll_menu_bottom);
        actionText = (TextView) this.findViewById(R.id.tv_ok);
        actionText.setOnClickListener(this);
        this.findViewById(R.id.tv_all_select).setOnClickListener(this);
        cancelFollowText = (TextView) this.findViewById(R.id.tv_cancel_follow);
        cancelFollowText.setOnClickListener(this);

        refreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.srl_follow);
        refreshLayout.setColorSchemeColors(Color.parseColor("#1CD39B"));
        // followListenerPresenter is both the refresh listener and, further down, the scroll
        // listener, so pull-to-refresh and scrolling both reach it.
        refreshLayout.setOnRefreshListener(followListenerPresenter);

        FrameLayout flContent = (FrameLayout) this.findViewById(R.id.fl_content);
        // The load status view is added over fl_content at runtime; its visibility is what onClick
        // checks before allowing edit mode.
        loadStatusView = new LoadStatusView(this);
        flContent.addView(loadStatusView);

        RecyclerView rvContent = (RecyclerView) this.findViewById(R.id.rv_follow);
        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        rvContent.setItemAnimator(defaultItemAnimator);
        rvContent.addItemDecoration(new AlternatingItemDecoration(2.5f));
        rvContent.addOnScrollListener(followListenerPresenter);
        adapter = new ContentListAdapter(this);
        rvContent.setLayoutManager(adapter.createLayoutManager(this));
        rvContent.setAdapter(adapter);
    }

    //设置页面加载动画
    private void showLoad() {
        loadStatusView.showLoad();
    }

    //加载数据
    private void loadData() {
        //默认刷新
        refreshData();
    }

    private void refreshAdapter() {
        // The adapter always receives selectPresenter's display items rather than the raw items,
        // and is fully redrawn with notifyDataSetChanged.
        adapter.setItems(selectPresenter.getDisplayItems());
        adapter.notifyDataSetChanged();
    }

    private void setEditMode(int state) {
        // State 1 disables pull-to-refresh while items are being selected, and state 0 re-enables
        // it. Any other value updates listState but leaves the refresh layout as it was.
        listState = state;
        if (listState == 1) {
            refreshLayout.setEnabled(false);
        } else if (listState == 0) {
            refreshLayout.setEnabled(true);
        }
    }
}
