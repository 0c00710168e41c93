/*
 * Shows a full-screen, cancelable dialog listing fans and acts as the FansView for two injected
 * presenters. retry asks WatchListPresenter for the whole list, and loadMore asks it for the next
 * page. The FansView methods such as showFans, appendFans, showError and showEmpty then update the
 * recycler and the status views. FansListenerPresenter takes the pull-to-refresh, scroll and
 * back-button events and holds paging state, which showFans and appendFans reset.
 */
package tv.panda.hudong.xingyan.anchor.dialog;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import java.util.List;

import javax.inject.Inject;

import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.ui.recycler.decoration.DividerItemDecoration;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.anchor.adapter.FansAdapter;
import tv.panda.hudong.xingyan.anchor.component.DaggerFansComponent;
import tv.panda.hudong.xingyan.anchor.model.Fans;
import tv.panda.hudong.xingyan.anchor.presenter.FansListenerPresenter;
import tv.panda.hudong.xingyan.anchor.presenter.WatchListPresenter;
import tv.panda.hudong.xingyan.anchor.view.FansView;

public class FansListDialog implements FansView {

    private Context context;

    private View rootView;
    private DialogView dialog;

    /**
     * Package-visible rather than private so FansListDialogMembersInjector, in the same package,
     * can assign it.
     */
    @Inject
    WatchListPresenter fansPresenter;
    @Inject
    FansListenerPresenter listenerPresenter;

    private RecyclerView fansRecyclerView;

    private FansAdapter adapter;

    private View errorView;
    private View emptyView;
    private ImageView backButton;
    private SwipeRefreshLayout refreshLayout;

    public FansListDialog(Context context) {
        // Injection must run first because the next two lines call setView on the injected
        // presenters, and context must be set before initDialog, which inflates with it.
        DaggerFansComponent.builder().build().inject(this);
        fansPresenter.setView(this);
        listenerPresenter.setView(this);
        this.context = context;
        initDialog();
    }

    private void initDialog() {
        rootView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.xy_anchor_dialog_fans, null);
        dialog = new DialogView(context, rootView);
        dialog.setGravity(Gravity.CENTER);
        dialog.setCancelable(true);
        dialog.setFullScreen(true);
        initViews();
    }

    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.sfl_list);
        refreshLayout.setColorSchemeColors(Color.parseColor("#1CD39B"));
        // listenerPresenter is the refresh, scroll and back-button listener at once, so each of
        // these gestures goes through it.
        refreshLayout.setOnRefreshListener(listenerPresenter);
        backButton = (ImageView) rootView.findViewById(R.id.iv_back);
        fansRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_fans_list);
        fansRecyclerView.addOnScrollListener(listenerPresenter);
        fansRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        fansRecyclerView.setItemAnimator(new DefaultItemAnimator());
        fansRecyclerView.addItemDecoration(new DividerItemDecoration(context, 0, 2, Color.parseColor("#FAFAFA")));
        adapter = new FansAdapter();
        fansRecyclerView.setAdapter(adapter);
        backButton.setOnClickListener(listenerPresenter);
    }

    public void show() {
        // The load is requested before the dialog is shown, so each opening refetches the list.
        retry();
        if (dialog != null) {
            dialog.showDialog();
        }
    }

    @Override
    public void dismiss() {
        dialog.dismissDialog();
    }

    @Override
    public void showError() {
        if (errorView == null) {
            // A ViewStub can be inflated only once, so the inflated view is kept in errorView and
            // later calls just toggle its visibility; tapping it reloads the list.
            errorView = ((ViewStub) rootView.findViewById(R.id.layout_error)).inflate();
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retry();
                }
            });
        }
        errorView.setVisibility(View.VISIBLE);
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        fansRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showEmpty() {
        if (emptyView == null) {
            // Same one-time inflation as the error view; tapping the empty view also reloads.
            emptyView = ((ViewStub) rootView.findViewById(R.id.layout_empty)).inflate();
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retry();
                }
            });
        }
        emptyView.setVisibility(View.VISIBLE);
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        fansRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void retry() {
        fansPresenter.loadFansList();
    }

    @Override
    public void hideStatusViews() {
        // Leaves the recycler's visibility alone; showFans is what makes the list visible again.
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showFans(Fans fans) {
        fansRecyclerView.setVisibility(View.VISIBLE);
        if (adapter != null) {
            adapter.setFans(fans.items);
            adapter.notifyDataSetChanged();
        }
        // A fresh first page lets scrolling ask for the next one again, even after the last page.
        listenerPresenter.resetLoadState();
    }

    @Override
    public void loadMore() {
        // The count of loaded fans is the offset and the rid of the last one is the cursor: with
        // 20 fans loaded it asks for offset 20 after the item at index 19. At least one fan must
        // already be listed for that index to exist.
        String rid = adapter.getFans().get(adapter.getItemCount() - 1).rid;
        fansPresenter.loadFansPage(adapter.getItemCount(), rid);
    }

    @Override
    public void appendFans(Fans fans) {
        List<Fans.FansInfo> list = adapter.getFans();
        // With no list yet the new page becomes the list; otherwise the page is added to the end
        // of the list the adapter returned, which is then set back.
        if (list == null) {
            list = fans.items;
        } else {
            list.addAll(fans.items);
        }
        adapter.setFans(list);
        adapter.notifyDataSetChanged();
        listenerPresenter.resetLoadState();
    }

    @Override
    public void startListening() {
        listenerPresenter.markLoadError();
    }

    @Override
    public void stopListening() {
        listenerPresenter.markNoMore();
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void stopRefreshing() {
        // Ends the refresh indicator that a pull-to-refresh gesture started.
        refreshLayout.setRefreshing(false);
    }
}
