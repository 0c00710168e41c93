/*
 * Lists PK challenge candidates in a bottom dialog with pull-to-refresh and paged load-more,
 * driven by an injected PkChallengeListPresenter that calls back through the LianmaiSearchView
 * methods. The search button opens a PkChallengeSearchDialog. openAccountDialog takes the
 * challenger avatar from that search dialog or from the adapter's selection, and swaps this dialog
 * for a PkChallengeWaitingDialog showing both avatars. While a waiting dialog exists, show
 * displays it instead of the list. cleanup cancels the waiting dialog, closes any open search
 * dialog and resumes the presenter.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import tv.panda.hudong.library.bean.LianmaiSearchModel;
import tv.panda.hudong.library.ui.LoadStatusView;
import tv.panda.hudong.library.ui.dialog.BaseDialog;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.library.view.adapter.BaseViewHolder;
import tv.panda.hudong.library.view.adapter.LoadMoreWrapper;
import tv.panda.hudong.library.view.adapter.SimpleOnLoadMoreListener;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.anchor.adapter.LianmaiSearchAdapter;
import tv.panda.hudong.xingyan.anchor.component.DaggerDialogPairComponent;
import tv.panda.hudong.xingyan.anchor.fragment.RecordRoomFragment;
import tv.panda.hudong.xingyan.anchor.presenter.PkChallengeListPresenter;
import tv.panda.hudong.xingyan.anchor.presenter.PkChallengePresenter;
import tv.panda.hudong.xingyan.anchor.view.LianmaiSearchView;
import tv.panda.hudong.xingyan.anchor.view.LoadMoreView;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;

public class PkChallengeListDialog extends BaseDialog implements View.OnClickListener, LianmaiSearchView {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private LoadStatusView loadStatusView;

    private LianmaiSearchAdapter adapter;

    @Inject
    PkChallengeListPresenter searchPresenter;
    @Inject
    PkChallengePresenter challengePresenter;

    private SimpleOnLoadMoreListener<LianmaiSearchModel> loadMoreListener;
    /**
     * Created by openAccountDialog and cleared through its onDismissed hook. While it is non-null,
     * it takes over show.
     */
    private PkChallengeWaitingDialog accountDialog;

    private String keyword;
    private int searchType;
    /**
     * Open search dialog, or null. Its onPreDismiss resets this to null, so later calls fall back
     * to the adapter's selection.
     */
    private PkChallengeSearchDialog searchDialog;
    private final RecordRoomFragment fragment;

    PkChallengeListDialog(Context context, RecordRoomFragment fragment, String keyword, int searchType) {
        super(context);
        // Presenters are injected and bound here, before initView. search only stores the keyword
        // and type, because adapter is still null; fragment is assigned afterwards, and search
        // does not read it.
        DaggerDialogPairComponent.builder()
                .build()
                .inject(this);
        searchPresenter.setView(this);
        challengePresenter.setView(this);
        search(keyword, searchType);
        this.fragment = fragment;
    }

    public void search(String keyword, int searchType) {
        this.keyword = keyword;
        this.searchType = searchType;
        // Before initList the adapter does not exist, and initList applies the stored values
        // itself.
        if (adapter != null) {
            adapter.setPkContext(challengePresenter, keyword, searchType);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xy_layout_pk_challenge_list;
    }

    @Override
    protected void initView(final View rootView) {
        rootView.findViewById(R.id.iv_dialog_back).setOnClickListener(this);
        rootView.findViewById(R.id.iv_dialog_search).setOnClickListener(this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_dialog_follow_list);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.sfl_dialog_follow_list);
        loadStatusView = (LoadStatusView) rootView.findViewById(R.id.loading_dialog_follow_list);
        initList();
    }

    void initList() {
        // Each call rebuilds the adapter, wrapper and load-more listener from scratch, so a retry
        // from the status view discards the previous list.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        adapter = new LianmaiSearchAdapter(mContext, R.layout.xy_item_pk_challenge_list, new ArrayList<LianmaiSearchModel>(), 0);
        adapter.setPkContext(challengePresenter, keyword, searchType);

        LoadMoreWrapper wrapper = new LoadMoreWrapper(adapter);
        wrapper.setLoadMoreView(new LoadMoreView(mContext));
        // The listener gets the presenter's page size along with the adapter and wrapper. Results
        // reach it through onRefreshSuccess and onLoadMoreSuccess below.
        loadMoreListener = new SimpleOnLoadMoreListener<LianmaiSearchModel>(adapter, wrapper, searchPresenter.getPageSize()) {

            @Override
            protected void onLoadNoMoreData(BaseViewHolder baseViewHolder) {
                ((LoadMoreView) baseViewHolder.getContentView()).hideLoadMore();
            }

            @Override
            protected void onLoadMore(BaseViewHolder baseViewHolder) {
                ((LoadMoreView) baseViewHolder.getContentView()).showLoadMore();
                searchPresenter.loadMore();
            }

        };
        wrapper.setOnLoadMoreListener(loadMoreListener);
        recyclerView.setAdapter(wrapper);
        refreshLayout.setOnRefreshListener(ChallengeListRefreshListener.create(this));
        // Starts the first load as soon as the list is wired.
        refreshList();
    }

    public void refreshList() {
        // recyclerView is null only before initView. loadStatusView is not checked, so this still
        // needs initView to have run.
        if (recyclerView != null) recyclerView.smoothScrollToPosition(0);
        loadStatusView.showLoad();
        searchPresenter.refresh();
    }

    @Override
    public void show() {
        // While a waiting dialog exists, showing the list shows the waiting dialog instead.
        if (accountDialog != null) {
            accountDialog.show();
        } else {
            super.show();
        }
    }

    @Override
    public void clearSearch() {
        if(fragment != null) {
            fragment.resumeFromPk();
        }
    }

    @Override
    public void showSearchError(String msg) {
        // Unlike showToast, this assumes fragment and its push presenter are non-null.
        fragment.getPushPresenter().showError(msg);
    }

    @Override
    public void showToast(String toast) {
        // Notices are suppressed while link-mic is active, matching the accept dialog's error
        // handling.
        if(fragment != null && !fragment.isLianmaiActive()) {
            fragment.showNotice(toast);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_dialog_back) {
            // Runs the subclass hook before dismissing; cleanup uses the same order.
            onDismissed();
            dismissDialog();
        } else if (id == R.id.iv_dialog_search) {
            // The anonymous subclass clears the reference on dismissal, so openAccountDialog and
            // cleanup only act on a search dialog that is still open.
            searchDialog = new PkChallengeSearchDialog(mContext, fragment, keyword, searchType) {
                @Override
                protected void onPreDismiss() {
                    searchDialog = null;
                }
            };
            searchDialog.show();
        }
    }

    @Override
    protected void initDialogAttribute(DialogView dialogView) {
        super.initDialogAttribute(dialogView);
        dialogView.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        dialogView.setGravity(Gravity.BOTTOM);
        dialogView.setWidth(Utils.getScreenWidth(mContext) - 28);
        // 对话框距离底部的距离占屏幕高度的比例
        dialogView.setVerticalMargin(.007F);
        dialogView.setCanceledOnTouchOutside(false);
    }

    @Override
    public void showProgress() {
        // Shows the error state with a retry that rebuilds the list through initList.
        loadStatusView.showError(ChallengeListInitData.create(this));
    }

    @Override
    public void hideProgress() {
        // The empty state also offers a retry through initList and uses a challenge-list empty
        // image.
        loadStatusView.showEmpty(ChallengeListRetryData.create(this));
        loadStatusView.setEmptyViewText(R.drawable.nodata_img_text_challenge_list);
    }

    @Override
    public void showSearchResult(List<LianmaiSearchModel> searchModels) {
        // Stops the pull spinner, replaces the list through the load-more listener and hides the
        // status view.
        refreshLayout.setRefreshing(false);
        loadMoreListener.onRefreshSuccess(searchModels);
        loadStatusView.setVisibility(View.GONE);
    }

    @Override
    public void appendSearchResult(List<LianmaiSearchModel> searchModels) {
        loadMoreListener.onLoadMoreSuccess(searchModels);
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    public void startRefresh() {
        // Pull-to-refresh path. Unlike refreshList, it keeps the list visible and does not scroll
        // or show the loading view.
        loadMoreListener.onRefreshing();
        searchPresenter.refresh();
    }

    @Override
    public void hideSearchResult() {
        loadMoreListener.onLoadMoreError();
    }

    public void openAccountDialog() {
        String challengerUrl;
        // The challenger avatar comes from the search dialog when one is open, which is then
        // closed. Otherwise it comes from the adapter's selected item.
        if (searchDialog != null) {
            challengerUrl = searchDialog.getSelectedAvatar();
            searchDialog.dismissDialog();
        } else {
            challengerUrl = adapter.getSelected().avatar;
        }
        // Only a logged-in account continues. Otherwise a toast asks the user to log in again and
        // this dialog stays open.
        if (((AppServices)mContext.getApplicationContext()).getAccountService().isLoggedIn()) {
            String anchorUrl = ((AppServices)mContext.getApplicationContext()).getAccountService().getUserInfo().avatar;
            // Closes the list first. The waiting dialog's onDismissed clears accountDialog, so
            // show falls back to the list afterwards.
            dismissDialog();
            accountDialog = new PkChallengeWaitingDialog(mContext, fragment, anchorUrl, challengerUrl, false) {
                @Override
                protected void onDismissed() {
                    clearAccountDialog();
                }
            };
            fragment.dismissPkDialog();
            accountDialog.show();
        }else {
            ToastUtil.show(mContext,"账号异常，请重新登录");
        }
    }

    private void clearAccountDialog() {
        accountDialog = null;
    }

    /**
     * Hook for subclasses, run before dismissal on back and on cleanup; it does nothing here.
     */
    protected void onDismissed() {
        // EMPTY
    }

    void cleanup() {
        // Cancels a pending challenge, closes an open search dialog and the fragment's PK dialog,
        // then resumes the presenter before the hook and dismissal.
        if (accountDialog != null) accountDialog.cancelChallenge();
        if (searchDialog != null) {
            searchDialog.dismissDialog();
            fragment.dismissPkDialog();
        }
        searchPresenter.resume();

        onDismissed();
        dismissDialog();
    }


    /**
     * Switches a waiting dialog, if any, to its failure state; the reference is kept.
     */
    void dismissAccountDialog() {
        if (accountDialog != null) {
            accountDialog.showFailure();
        }
    }
}
