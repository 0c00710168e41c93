/*
 * A full-screen dialog in which the anchor searches for users to challenge to a PK. Three injected
 * presenters hold this dialog as their view and report back through the LianmaiSearchView
 * callbacks. A submitted keyword is saved to history, the history list is swapped for the result
 * area, and the first page is requested. Further pages come through a load-more listener, and
 * pull-to-refresh re-runs the search. History is shown again when the box is cleared, can be
 * reordered by tapping an entry, and can be emptied item by item or all at once through a footer.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import tv.panda.hudong.library.bean.LianmaiSearchModel;
import tv.panda.hudong.library.ui.LoadStatusView;
import tv.panda.hudong.library.ui.dialog.BaseDialog;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.ui.other.DividerItemDecoration;
import tv.panda.hudong.library.utils.PxUtil;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.library.view.adapter.BaseViewHolder;
import tv.panda.hudong.library.view.adapter.CommonAdapter;
import tv.panda.hudong.library.view.adapter.HeaderAndFooterWrapper;
import tv.panda.hudong.library.view.adapter.LoadMoreWrapper;
import tv.panda.hudong.library.view.adapter.MultiItemTypeAdapter;
import tv.panda.hudong.library.view.adapter.SimpleOnLoadMoreListener;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.anchor.adapter.LianmaiSearchAdapter;
import tv.panda.hudong.xingyan.anchor.component.DaggerDialogPairComponent;
import tv.panda.hudong.xingyan.anchor.fragment.RecordRoomFragment;
import tv.panda.hudong.xingyan.anchor.presenter.PkChallengeListPresenter;
import tv.panda.hudong.xingyan.anchor.presenter.PkChallengePresenter;
import tv.panda.hudong.xingyan.anchor.presenter.SearchHistoryPresenter;
import tv.panda.hudong.xingyan.anchor.view.DrawableClickListener;
import tv.panda.hudong.xingyan.anchor.view.LianmaiSearchView;
import tv.panda.hudong.xingyan.anchor.view.LoadMoreView;
import tv.panda.utils.ToastUtil;
import ui.system.bar.tint.StatusBarTintHelper;

public class PkChallengeSearchDialog extends BaseDialog implements View.OnClickListener, LianmaiSearchView {

    private EditText searchEditText;
    private RecyclerView userListView;
    private RecyclerView historyListView;
    private SwipeRefreshLayout refreshLayout;
    private LoadStatusView statusView;
    private SimpleOnLoadMoreListener<LianmaiSearchModel> loadMoreListener;
    private FrameLayout userListContainer;
    /**
     * Last keyword sent to the search presenter. It is null until the first search, and load-more
     * reads it so later pages match the first.
     */
    private String searchKeyword;

    /**
     * Host fragment used for notices, errors, the activity for status bar tinting and resuming
     * after a PK. showToast and clearSearch guard against it being null.
     */
    private final RecordRoomFragment roomFragment;
    /**
     * Passed with challengeMode to the result adapter, so each row can act on this challenge
     * through listPresenter.
     */
    final private String challengeId;
    final private int challengeMode;

    @Inject
    PkChallengeListPresenter searchPresenter;
    @Inject
    PkChallengePresenter listPresenter;
    @Inject
    SearchHistoryPresenter historyPresenter;

    PkChallengeSearchDialog(Context context, RecordRoomFragment roomFragment,
                                 String challengeId, int challengeMode) {
        super(context);
        // Injection must run before the setView calls, because the presenter fields are empty
        // until then.
        DaggerDialogPairComponent.builder().build().inject(this);
        searchPresenter.setView(this);
        listPresenter.setView(this);
        historyPresenter.setHistoryView(this);
        this.challengeId = challengeId;
        this.challengeMode = challengeMode;
        this.roomFragment = roomFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xy_layout_pk_challenge_search;
    }

    @Override
    protected void initView(View parent) {

        {
            searchEditText = (EditText) parent.findViewById(R.id.et_dialog_search);
            // 设置清除按钮
            new DrawableClickListener(searchEditText).setOnDrawableClickListener(this::clearSearch);

            View cancelButton = parent.findViewById(R.id.tv_dialog_search_cancel);
            cancelButton.setOnClickListener(this);

            // Reads the theme's list divider drawable for the top line. The TypedArray is recycled
            // only after the drawable has been taken from it.
            TypedArray a = mContext.obtainStyledAttributes(new int[] {android.R.attr.listDivider});
            Drawable divider = a.getDrawable(0);
            parent.findViewById(R.id.v_dialog_search_top_line)
                    .setBackgroundDrawable(divider);
            a.recycle();
        }

        {
            userListView = (RecyclerView) parent.findViewById(
                    R.id.recycler_dialog_user_list);
            historyListView = (RecyclerView) parent.findViewById(
                    R.id.recycler_dialog_search_history);
            refreshLayout = (SwipeRefreshLayout) parent.findViewById(
                    R.id.refresh_dialog_user_list);
            statusView = (LoadStatusView) parent.findViewById(
                    R.id.loading_dialog_follow_list);
            userListContainer = (FrameLayout) parent.findViewById(R.id.fl_dialog_user_list);

            // initLists uses every view found above, so it must run after these lookups. It also
            // requests the first history load.
            initLists();
        }

        searchEditText.setOnEditorActionListener(this::onSearchAction);
    }

    /**
     * Bound to the edit text's drawable click. It empties the box, switches back to the history
     * list and reloads it.
     */
    private void clearSearch(View view) {
        searchEditText.setText("");
        setResultsVisible(true);
        historyPresenter.showHistory(mContext);
    }

    /**
     * Only IME_ACTION_SEARCH is handled, and it returns true even for blank text, so the key is
     * consumed either way. Other actions return false. A trimmed query is saved before searching,
     * e.g. "  abc " is stored and searched as "abc".
     */
    final boolean onSearchAction(TextView view, int actionId, KeyEvent event) {
        boolean bool = false;

        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                String text = view.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    historyPresenter.addHistory(mContext, text);
                    performSearch(text);
                } else {
                    ToastUtil.show(mContext, "请输入要搜索的内容！");
                }
                bool = true;
                break;
        }
        return bool;
    }

    /**
     * Shared by keyboard search and history taps. It remembers the keyword for paging, starts a
     * first-page search, shows the result area in its loading state and hides the keyboard.
     */
    private void performSearch(String text) {
        searchKeyword = text;
        searchPresenter.searchRefresh(text);
        setResultsVisible(false);
        Utils.hideSoftInput(searchEditText);
    }

    /**
     * The two areas are mutually exclusive: true shows history and hides results, and false does
     * the reverse and puts the status view into its loading state.
     */
    private void setResultsVisible(boolean showHistory) {
        int historyEnable = showHistory ? View.VISIBLE : View.GONE;
        int resultEnable = showHistory ? View.GONE : View.VISIBLE;
        historyListView.setVisibility(historyEnable);
        userListContainer.setVisibility(resultEnable);
        if (!showHistory) {
            statusView.showLoad();
        }
    }

    /**
     * 初始化列表显示
     */
    private void initLists() {
        {
            userListView.setLayoutManager(new LinearLayoutManager(mContext,
                    LinearLayoutManager.VERTICAL, false));
            // The row adapter starts empty and is filled later through the load-more listener.
            // setPkContext hands it the challenge presenter, id and mode.
            CommonAdapter<LianmaiSearchModel> adapter =
                    new LianmaiSearchAdapter(mContext, R.layout.xy_item_pk_challenge_list,
                            Collections.emptyList(), 1);
            ((LianmaiSearchAdapter) adapter).setPkContext(listPresenter, challengeId,
                    challengeMode);
            // Wraps the rows so a LoadMoreView footer can appear. The listener gets both adapters
            // and the presenter's page size.
            LoadMoreWrapper wrapper = new LoadMoreWrapper(adapter);
            LoadMoreView loadMoreView = new LoadMoreView(mContext);
            wrapper.setLoadMoreView(loadMoreView);
            loadMoreListener = new SimpleOnLoadMoreListener<LianmaiSearchModel>(adapter, wrapper,
                    searchPresenter.getPageSize()) {
                @Override
                protected void onLoadNoMoreData(BaseViewHolder holder) {
                    ((LoadMoreView) holder.getContentView()).hideLoadMore();
                }

                @Override
                protected void onLoadMore(BaseViewHolder holder) {
                    ((LoadMoreView) holder.getContentView()).showLoadMore();
                    // The next page uses the text of the last submitted search, not whatever text
                    // is in the box now.
                    searchPresenter.searchLoadMore(searchKeyword);
                }
            };
            wrapper.setOnLoadMoreListener(loadMoreListener);
            // Pull-to-refresh re-reads the box rather than reusing searchKeyword.
            refreshLayout.setOnRefreshListener(this::refreshSearch);
            userListView.setAdapter(wrapper);
        }
        {
            historyListView.setLayoutManager(new LinearLayoutManager(mContext,
                    LinearLayoutManager.VERTICAL, false));
            historyListView.addItemDecoration(new DividerItemDecoration(mContext, 1));

            CommonAdapter<String> adapter = new CommonAdapter<String>(mContext,
                    R.layout.xy_item_pk_challenge_search_history, Collections.emptyList()) {
                @Override
                protected void convert(BaseViewHolder holder, String s, int position) {
                    bindHistoryItem(holder, s, position);
                }

                @Override
                protected void onViewHolderCreate(BaseViewHolder holder) {
                    holder.setOnClickListener(R.id.iv_item_history_delete,
                            view -> onDeleteClick(holder, view));
                }

                // Uses the holder's current adapter position, so deletion stays correct after
                // entries have been moved. A row is removed only if the presenter reports the
                // stored entry was removed.
                final void onDeleteClick(BaseViewHolder holder, View view) {
                    int position = holder.getAdapterPosition();
                    if (historyPresenter.removeHistory(mContext, mDatas.get(position))) {
                        deleteItem(position);
                        // The wrapper has no header views, so the data position equals its adapter
                        // position.
                        historyListView.getAdapter().notifyItemRemoved(position);

                        // Hiding the empty list keeps the clear footer from showing on its own.
                        if (mDatas.isEmpty()) {
                            historyListView.setVisibility(View.GONE);
                        }
                    } else {
                        ToastUtil.show(mContext, "删除失败");
                    }
                }

                protected void bindHistoryItem(BaseViewHolder holder, String s, int position) {
                    holder.setText(R.id.tv_item_history_content, s);
                }
            };
            HeaderAndFooterWrapper wrapper = new HeaderAndFooterWrapper(adapter);
            View footer = createClearFooter();
            wrapper.addFooterView(footer);
            historyListView.setAdapter(wrapper);
            // Tapping an entry fills the box, puts the cursor at its end and searches. The entry
            // then moves to the front and the new order is saved, e.g. tapping position 2 of [a,
            // b, c] gives [c, a, b].
            adapter.setOnItemClickListener(new MultiItemTypeAdapter.SimpleOnItemClickListener() {
                @Override
                public void onItemClick(View view, BaseViewHolder holder, int position) {
                    List<String> historyList = adapter.getData();
                    String item = historyList.get(position);
                    searchEditText.setText(item);
                    searchEditText.setSelection(item.length());
                    performSearch(item);

                    // 点击的记录移到最前
                    historyList.add(0, historyList.remove(position));
                    wrapper.notifyItemMoved(position, 0);
                    historyPresenter.saveHistory(mContext, historyList);
                }
            });

            // Requests stored history once the adapter exists to receive it.
            historyPresenter.showHistory(mContext);
        }
    }

    /**
     * Builds the history footer in code: a full-width row 44dp high, converted to pixels for the
     * screen density, with the clear icon centred. Here -1 is MATCH_PARENT and -2 is WRAP_CONTENT.
     * A tap anywhere in the row clears all history.
     */
    private View createClearFooter() {
        FrameLayout layout = new FrameLayout(mContext);
        ImageView view = new ImageView(mContext);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, PxUtil.dip2px(mContext, 44.0F));
        layout.setLayoutParams(params);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(-2, -2);
        params2.gravity = Gravity.CENTER;
        layout.addView(view, params2);
        view.setImageResource(R.drawable.xy_dialog_pk_clear_search);
        layout.setOnClickListener(this::clearHistory);
        return layout;
    }

    /**
     * Hides the list at once instead of waiting for a reload, since nothing is left to show.
     */
    private void clearHistory(View view) {
        historyPresenter.clearHistory(mContext);
        historyListView.setVisibility(View.GONE);
    }

    @Override
    protected void initDialogAttribute(DialogView dv) {
        // SOFT_INPUT_ADJUST_NOTHING leaves the layout unchanged when the keyboard opens.
        dv.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        dv.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        // 显示期间设置状态栏颜色，关闭时恢复
        FragmentActivity activity = roomFragment.getActivity();
        dv.setOnDialogDismissListener(this::onDismissed);
        // Tinting applies only on Lollipop and later, and only while the fragment has an activity.
        // In that case the dismiss listener is set again so it also undoes the tint before the
        // normal dismissal hook.
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final StatusBarTintHelper helper = new StatusBarTintHelper(activity);
            final int color = Color.BLACK;
            helper.setTintEnabled(true);
            helper.setTintColor(color);
            dv.setOnDialogDismissListener((dialog) -> {
                resetWindowStyle(helper, dialog);
                onDismissed(dialog);
            });
        }
        dv.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * Undoes the black tint applied when the dialog opened.
     */
    static void resetWindowStyle(StatusBarTintHelper helper, DialogInterface dialog) {
        helper.setTintEnabled(false);
        helper.setTintColor(Color.TRANSPARENT);
    }

    /**
     * Routes a dismissal that does not go through dismissDialog into the same onPreDismiss hook.
     */
    private void onDismissed(DialogInterface dialog) {
        onPreDismiss();
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button is registered with this listener.
        if (v.getId() == R.id.tv_dialog_search_cancel) {
            dismissDialog();
        }
    }

    @Override
    public void showProgress() {
        // Puts the status view into its error state. Its retry action searches the box's current
        // text, untrimmed.
        statusView.showError(this::searchFromInput);
    }

    final void searchFromInput() {
        String text = searchEditText.getText().toString();
        searchKeyword = text;
        searchPresenter.searchRefresh(text);
    }

    @Override
    public void hideProgress() {
        // Shows the empty state, whose action repeats the search with the box's current text.
        statusView.showEmpty(this::retrySearch);
    }

    final void retrySearch() {
        String text = searchEditText.getText().toString();
        searchKeyword = text;
        searchPresenter.searchRefresh(text);
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void showSearchResult(List<LianmaiSearchModel> result) {
        // A first page replaces the list: the refresh spinner stops, the listener takes the new
        // items and the status overlay is hidden.
        refreshLayout.setRefreshing(false);
        loadMoreListener.onRefreshSuccess(result);
        statusView.setVisibility(View.GONE);
    }

    @Override
    public void appendSearchResult(List<LianmaiSearchModel> result) {
        // Later pages are appended through the load-more listener.
        loadMoreListener.onLoadMoreSuccess(result);
    }

    public void refreshSearch() {
        String keyword = searchEditText.getText().toString().trim();
        // Blank text only stops the spinner. Otherwise the trimmed keyword becomes the paging
        // keyword, and the load-more listener is told a refresh is under way.
        if (!TextUtils.isEmpty(keyword)) {
            searchKeyword = keyword;
            searchPresenter.searchRefresh(keyword);
            loadMoreListener.onRefreshing();
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void hideSearchResult() {
        // Reports a failed page load to the load-more listener.
        loadMoreListener.onLoadMoreError();
    }

    @Override
    public void showToast(String notice) {
        // Notices reach the host fragment only while its lianmai session is not active.
        if (roomFragment != null && !roomFragment.isLianmaiActive()) {
            roomFragment.showNotice(notice);
        }
    }

    @Override
    public void showSearchError(String error) {
        roomFragment.getPushPresenter().showError(error);
    }

    @Override
    public void clearSearch() {
        // Unlike the private clearSearch(View), this leaves the search box alone and asks the host
        // fragment to resume from PK.
        if (roomFragment != null) {
            roomFragment.resumeFromPk();
        }
    }

    public String getSelectedAvatar() {
        // Reaches the row adapter through the load-more wrapper. It returns null when no row is
        // selected.
        LoadMoreWrapper wrapper = (LoadMoreWrapper) userListView.getAdapter();
        LianmaiSearchAdapter adapter = (LianmaiSearchAdapter) wrapper.getInnerAdapter();
        return adapter.getSelected() != null ? adapter.getSelected().avatar : null;
    }

    public void showHistory(List<String> historyList) {
        // Returns early if the wrapper has no inner adapter. Otherwise it replaces the data and
        // redraws the whole wrapper, footer included, hiding the view when the list is empty.
        HeaderAndFooterWrapper wrapper = (HeaderAndFooterWrapper) historyListView.getAdapter();
        CommonAdapter<String> adapter = (CommonAdapter<String>) wrapper.getInterAdapter();
        if (adapter == null) {
            return;
        }

        adapter.setItems(historyList);
        wrapper.notifyDataSetChanged();
        if (!historyList.isEmpty()) {
            historyListView.setVisibility(View.VISIBLE);
        } else {
            historyListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismissDialog() {
        // The hook runs inside try, so an exception from an override is logged and the dialog
        // still closes through the superclass.
        try {
            onPreDismiss();
        } catch (Exception e) {
            Log.e("PkSearchDialog", "dismissDialog: ", e);
        }
        super.dismissDialog();
    }

    /**
     * Empty hook for subclasses, reached from dismissDialog and from the dismiss listener.
     */
    protected void onPreDismiss() {
    }
}
