/*
 * Shows a full-screen, cancelable dialog that lists room keepers in a RecyclerView with
 * pull-to-refresh, and implements RoomKeeperView so the injected presenters can drive it. The
 * constructor injects both presenters, registers this view with them and then inflates the layout.
 * The adapter is created in initViews and handed to RoomKeeperPresenter, so presenter calls that
 * touch the adapter need construction to finish first. RoomKeeperListenerPresenter receives
 * refresh gestures, scroll events and back-button clicks. Several view callbacks here trigger
 * presenter or dialog actions instead of UI changes: hideLoading loads the next page, and
 * showLoading dismisses the dialog.
 */
package tv.panda.hudong.xingyan.anchor.dialog;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import javax.inject.Inject;

import tv.panda.hudong.library.bean.RoomKeeper;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.ui.recycler.decoration.DividerItemDecoration;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.anchor.adapter.RoomKeeperAdapter;
import tv.panda.hudong.xingyan.anchor.component.DaggerRoomKeeperComponent;
import tv.panda.hudong.xingyan.anchor.presenter.RoomKeeperListenerPresenter;
import tv.panda.hudong.xingyan.anchor.presenter.RoomKeeperPresenter;
import tv.panda.hudong.xingyan.anchor.view.RoomKeeperView;

/**
 * 房间守护弹框
 */
public class RoomKeeperDialog implements RoomKeeperView {

    @Inject
    RoomKeeperPresenter presenter;
    @Inject
    RoomKeeperListenerPresenter listenerPresenter;

    private Context context;
    private RoomKeeperAdapter adapter;
    private DialogView dialog;

    private SwipeRefreshLayout refreshLayout;

    private View rootView;
    private ImageView backButton;
    private TextView countView;
    /**
     * The empty and error panels start null and are inflated lazily from ViewStubs, so every
     * method that hides them checks for null first.
     */
    private View emptyView;
    private View errorView;
    private RecyclerView recyclerView;

    public RoomKeeperDialog(Context context) {
        // Injection must come first because the next two lines dereference both injected
        // presenters.
        DaggerRoomKeeperComponent.builder().build().inject(this);
        presenter.setListView(this);
        listenerPresenter.setView(this);

        // The context is stored before initDialog, since inflation, the DialogView and the layout
        // manager all read it.
        this.context = context;
        initDialog();
    }

    private void initDialog() {
        // Inflated from the application context with no parent, so any layout params on the root
        // element are not applied; DialogView then hosts the result.
        rootView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.xy_anchor_dialog_room_keeper, null);
        dialog = new DialogView(context, rootView);
        dialog.setGravity(Gravity.CENTER);
        dialog.setCancelable(true);
        dialog.setFullScreen(true);
        initViews();
    }

    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.sfl_list);
        // Sets the colour of the pull-to-refresh spinner.
        refreshLayout.setColorSchemeColors(Color.parseColor("#1CD39B"));
        // Pull-down refresh gestures are handled by the listener presenter, not by this class.
        refreshLayout.setOnRefreshListener(listenerPresenter);
        backButton = (ImageView) rootView.findViewById(R.id.iv_back);
        countView = (TextView) rootView.findViewById(R.id.tv_room_keeper_count);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_room_keeper_list);

        // Scroll events on the list are reported to the listener presenter.
        recyclerView.addOnScrollListener(listenerPresenter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(context, 0, 2, Color.parseColor("#FAFAFA")));

        adapter = new RoomKeeperAdapter();
        // The adapter and the presenter hold references to each other, and both links are set
        // before the adapter is attached to the list.
        adapter.setPresenter(presenter);

        presenter.setAdapter(adapter);
        recyclerView.setAdapter(adapter);

        backButton.setOnClickListener(listenerPresenter);
    }


    /**
     * Sets the adapter's keyword to keyId and starts a presenter refresh through showKeeperPanel,
     * then shows the dialog, so the refresh begins before the dialog is visible.
     */
    public void show(String keyId) {
        adapter.setKeyword(keyId);
        showKeeperPanel();
        if (dialog != null) {
            dialog.showDialog();
        }
    }

    /**
     * Responds by dismissing the whole dialog.
     */
    @Override
    public void showLoading() {
        dialog.dismissDialog();
    }

    /**
     * Responds by asking the presenter for the next page.
     */
    @Override
    public void hideLoading() {
        presenter.loadNextPage();
    }

    /**
     * When the adapter already has items, the incoming ones are appended to that same list in
     * place; otherwise the incoming list becomes the adapter's list. Example: the adapter holds 3,
     * then 2 arrive, and the adapter ends with one list of 5. The listener presenter's load state
     * is reset afterwards.
     */
    @Override
    public void showKeepers(List<RoomKeeper.RoomKeeperInfo> keeperList) {
        List<RoomKeeper.RoomKeeperInfo> list = adapter.getKeepers();
        if (list != null && list.size() != 0) {
            list.addAll(keeperList);
            keeperList = list;
        }
        adapter.setKeepers(keeperList);
        adapter.notifyDataSetChanged();
        listenerPresenter.resetLoadState();
    }

    /**
     * Only marks a load error on the listener presenter; no views change here.
     */
    @Override
    public void showEmpty() {
        listenerPresenter.markLoadError();
    }

    /**
     * Only tells the listener presenter that there is no more to load.
     */
    @Override
    public void hideEmpty() {
        listenerPresenter.markNoMore();
    }

    /**
     * Shows the error panel and hides the count, the empty panel and the list; the adapter data is
     * not touched.
     */
    @Override
    public void clearKeepers() {
        // A ViewStub can be inflated only once and then leaves the hierarchy, so the inflated view
        // is cached and the stub is looked up only on first use.
        if (errorView == null) {
            ViewStub vs = (ViewStub) rootView.findViewById(R.id.layout_error);
            errorView = vs.inflate();
            // Tapping the error panel starts a fresh presenter refresh.
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showKeeperPanel();
                }
            });
        }
        countView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Shows the empty panel in place of the count, the error panel and the list, inflating it on
     * first use the same way as the error panel.
     */
    @Override
    public void refreshKeepers() {
        if (emptyView == null) {
            ViewStub vs = (ViewStub) rootView.findViewById(R.id.layout_empty);
            emptyView = vs.inflate();
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showKeeperPanel();
                }
            });
        }
        countView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Starts a presenter refresh. It is called from show and from taps on either panel.
     */
    @Override
    public void showKeeperPanel() {
        presenter.refresh();
    }

    /**
     * Hides whichever panels have been inflated and leaves list and count visibility to other
     * calls.
     */
    @Override
    public void hideKeeperPanel() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Negative values are clamped to zero before formatting, so (-1, 12) is shown as 0 and 12. The
     * count view is made visible here because both panel methods hide it.
     */
    @Override
    public void updateCount(int currentCount, int total) {
        if (currentCount < 0) {
            currentCount = 0;
        }
        if (total < 0) {
            total = 0;
        }
        String text = String.format(context.getResources().getString(R.string.xy_anchor_room_keeper_count), currentCount, total);
        countView.setVisibility(View.VISIBLE);
        countView.setText(text);
    }

    /**
     * Makes the list visible even when results is null. A non-null results replaces the adapter's
     * list without merging with the current items, unlike showKeepers.
     */
    @Override
    public void appendKeepers(List<RoomKeeper.RoomKeeperInfo> results) {
        recyclerView.setVisibility(View.VISIBLE);
        if (results != null) {
            adapter.setKeepers(results);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * Removes the keeper with a matching uid from the adapter's list in place. An empty uid, or a
     * uid that is not found (index -1), leaves everything unchanged.
     */
    @Override
    public void showKeeperError(String uid) {
        if (!TextUtils.isEmpty(uid) && adapter != null) {
            int index = adapter.indexOf(uid);
            if (index != -1) {
                List<RoomKeeper.RoomKeeperInfo> list = adapter.getKeepers();
                if (list != null && list.size() != 0) {
                    list.remove(index);
                    adapter.setKeepers(list);
                    adapter.notifyItemRemoved(index);
                    // The size is read after removal, so it counts the items that shifted up.
                    // Example: with 5 items, removing index 1 leaves a size of 4, so positions 1
                    // to 3 (count 3) are rebound.
                    adapter.notifyItemRangeChanged(index, list.size() - index);
                }
            }
        }
    }

    /**
     * Only stops the pull-to-refresh spinner; the dialog stays shown.
     */
    @Override
    public void dismissKeeperDialog() {
        refreshLayout.setRefreshing(false);
    }

}
