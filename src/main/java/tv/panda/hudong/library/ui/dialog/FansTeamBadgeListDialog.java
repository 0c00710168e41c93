/*
 * Shows a full-screen, paged list of the user's fan-team badges for a host and keeps it in step
 * with loads, errors and refreshes. The constructor builds three presenters and the DialogView up
 * front. FansTeamBadgeListDialogPresenter fetches pages and calls back into the view methods here.
 * FansTeamBadgeListListenerPresenter reacts to pull-to-refresh and scrolling and holds the current
 * load type. FansTeamBadgeListDialogDataPresenter merges the badge items with that load type into
 * the rows the adapter shows. Each callback updates the listener presenter first, then copies its
 * load type into the data presenter, then resets the adapter. Outside listeners are told about
 * badge changes, login requests and dismissal.
 */
package tv.panda.hudong.library.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.adapter.FansTeamBadgeListAdapter;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.model.FansTeamUserBadgeListModel;
import tv.panda.hudong.library.presenter.FansTeamBadgeListDialogDataPresenter;
import tv.panda.hudong.library.presenter.FansTeamBadgeListDialogPresenter;
import tv.panda.hudong.library.presenter.FansTeamBadgeListListenerPresenter;
import tv.panda.hudong.library.ui.LoadStatusView;
import tv.panda.hudong.library.utils.GotoUtil;
import tv.panda.hudong.library.view.FansTeamBadgeListDialogView;

public class FansTeamBadgeListDialog implements FansTeamBadgeListDialogView {
    private Context mContext;
    private DialogView mDialogView;
    private ImageView iv_back;
    private LoadStatusView loadStatusView;
    private SwipeRefreshLayout sfl_list;
    private RecyclerView rv_fans_list;
    private String hostId;
    private FansTeamBadgeListAdapter adapter;
    private FansTeamBadgeListAdapter.OnChangeListener onChangeListener;
    private FansTeamBadgeListDialogPresenter presenter;
    private FansTeamBadgeListListenerPresenter listListenerPresenter;
    private FansTeamBadgeListDialogDataPresenter dataPresenter;
    private FansTeamBadgeStatusUpdateListener badgeStatusUpdateListener;
    /**
     * Passed through to the adapter via getFromXtype. The constructor and show overwrite the "1"
     * default.
     */
    private String fromXtype = "1";

    public FansTeamBadgeListDialog(Context context, String hostId, String fromXtype) {
        this.mContext = context;
        this.hostId = hostId;
        this.fromXtype = fromXtype;
        presenter = new FansTeamBadgeListDialogPresenter(this, context);
        listListenerPresenter = new FansTeamBadgeListListenerPresenter(this);
        dataPresenter = new FansTeamBadgeListDialogDataPresenter();
        initView();
    }

    /**
     * Runs once, from the constructor, because mDialogView is still null then. The adapter is
     * built with the constructor's hostId and synced again in showList.
     */
    private void initView() {
        if (mDialogView == null) {
            LayoutInflater layoutInflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflator.inflate(R.layout.hd_dialog_fans_team_badge_list, null);
            iv_back = (ImageView) view.findViewById(R.id.iv_back);
            iv_back.setOnClickListener(v -> dismiss());
            FrameLayout fl_content = (FrameLayout) view.findViewById(R.id.fl_content);
            loadStatusView = new LoadStatusView(mContext);
            fl_content.addView(loadStatusView);
            sfl_list = (SwipeRefreshLayout) view.findViewById(R.id.sfl_list);
            rv_fans_list = (RecyclerView) view.findViewById(R.id.rv_fans_list);
            sfl_list.setOnRefreshListener(listListenerPresenter);
            rv_fans_list.addOnScrollListener(listListenerPresenter);
            rv_fans_list.setLayoutManager(new LinearLayoutManager(mContext));
            initAdapterChangeListener();
            adapter = new FansTeamBadgeListAdapter(mContext, hostId, onChangeListener);
            rv_fans_list.setAdapter(adapter);
            // setCancelable(false) turns off the default back and outside-touch handling, so
            // keylistener below becomes the only back path. That path calls dismiss and so reaches
            // badgeStatusUpdateListener.
            mDialogView = new DialogView(mContext, view);
            mDialogView.setFullScreen(true);
            mDialogView.setCancelable(false);

            Dialog dialog = mDialogView.getDialog();
            if (dialog != null) {
                dialog.setOnKeyListener(keylistener);
            }
        }
    }

    private void initAdapterChangeListener() {
        // Adapter callbacks. onRerefresh reloads the list and then reports a badge change.
        // dismissDialog closes the dialog, which already sends the outer dismiss, and then asks
        // the outer listener for login.
        onChangeListener = new FansTeamBadgeListAdapter.OnChangeListener() {
            @Override
            public void onRerefresh() {
                requestData();
                if (badgeStatusUpdateListener != null) {
                    badgeStatusUpdateListener.onUpdateBadgeStatus();
                }
            }

            @Override
            public void onGoRoom(String xtype, String roomid) {
                gotoRoom(mContext, roomid, xtype);
            }

            @Override
            public String getFromXtype() {
                return fromXtype;
            }

            @Override
            public void dismissDialog() {
                dismiss();

                if (badgeStatusUpdateListener != null) {
                    badgeStatusUpdateListener.onGoLogin();
                }
            }
        };
    }

    public void requestData() {
        refreshData();
    }

    /**
     * Replaces hostId, context and fromXtype before the request, so a reused dialog loads the new
     * host. The DialogView itself keeps the context it was built with.
     */
    public DialogView show(String hostId, String fromXtype, Context context) {
        this.hostId = hostId;
        this.mContext = context;
        this.fromXtype = fromXtype;

        presenter.requestList(hostId);
        mDialogView.showDialog();
        return mDialogView;
    }

    @Override
    public void dismiss() {
        mDialogView.dismissDialog();
        if (badgeStatusUpdateListener != null) {
            badgeStatusUpdateListener.dismiss();
        }
    }

    @Override
    public void showEmpty() {
        if (loadStatusView != null) {
            loadStatusView.showEmpty(this);
        }
    }

    @Override
    public void showError() {
        if (loadStatusView != null) {
            loadStatusView.showError(this);
        }
    }

    @Override
    public void goneLoadStatus() {
        if (loadStatusView != null) {
            loadStatusView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadMore() {
        // Asks for the next page, then copies the load type the scroll listener set, so the rows
        // rebuilt later reflect it.
        presenter.loadMore(hostId);
        dataPresenter.setLoadType(listListenerPresenter.getLoadType());
    }

    /**
     * Updates the scroll-state presenter first, so the load type copied next, and the rows built
     * from it, carry the error state.
     */
    @Override
    public void loadError() {
        listListenerPresenter.loadError();
        dataPresenter.setLoadType(listListenerPresenter.getLoadType());
        adapter.setData(dataPresenter.getListItems());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void noMoreData() {
        listListenerPresenter.noMoreData();
        dataPresenter.setLoadType(listListenerPresenter.getLoadType());
        adapter.setData(dataPresenter.getListItems());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refreshData() {
        // The full loading view appears only while the list is empty. A pull-to-refresh over
        // existing rows keeps them on screen.
        if (adapter != null && adapter.getItemCount() == 0) {
            showLoad();
        }
        listListenerPresenter.startRefresh();
        presenter.requestList(hostId);
    }

    @Override
    public void goneRefresh() {
        if (sfl_list != null) {
            sfl_list.setRefreshing(false);
        }
    }

    @Override
    public void showList(List<FansTeamUserBadgeListModel.ItemsBean> badgeItems, FansTeamUserBadgeListModel.ItemsBean myBadgeItem) {
        if (badgeItems == null || adapter == null) {
            return;
        }

        adapter.setHostId(hostId);
        // Pages hold 20 items. A first page of 12 marks the end, so scrolling stops asking for
        // more, while a page of 20 leaves loading enabled.
        if (badgeItems.size() < 20) {
            listListenerPresenter.noMoreData();
        } else {
            listListenerPresenter.loadComplete();
        }
        // Drops the current host's entry and puts the user's own badge at index 0. The user's
        // badge therefore always heads the list, even if the server placed it elsewhere.
        List<FansTeamUserBadgeListModel.ItemsBean> temp = deleteCurrentAnchor(badgeItems);
        if (myBadgeItem != null) {
            temp.add(0, myBadgeItem);
        }
        dataPresenter.setBadgeItems(temp);
        dataPresenter.setLoadType(listListenerPresenter.getLoadType());
        adapter.setData(dataPresenter.getListItems());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showMoreList(List<FansTeamUserBadgeListModel.ItemsBean> preBadgeItems) {
        if (adapter == null) {
            return;
        }

        // Uses the same 20-item page rule as showList, and appends instead of replacing.
        if (preBadgeItems.size() < 20) {
            listListenerPresenter.noMoreData();
        } else {
            listListenerPresenter.loadComplete();
        }
        List<FansTeamUserBadgeListModel.ItemsBean> temp = deleteCurrentAnchor(preBadgeItems);
        dataPresenter.setMoreBadgeItems(temp);
        dataPresenter.setLoadType(listListenerPresenter.getLoadType());
        adapter.setData(dataPresenter.getListItems());
        adapter.notifyDataSetChanged();
    }

    /**
     * Works on the given list in place and returns the same instance. Only the first entry whose
     * host id matches is removed. The break also stops the loop before the shrunken list would be
     * read with the old size.
     */
    private List<FansTeamUserBadgeListModel.ItemsBean> deleteCurrentAnchor(List<FansTeamUserBadgeListModel.ItemsBean> preBadgeItems) {
        if (preBadgeItems == null || hostId == null) {
            return preBadgeItems;
        }
        int size = preBadgeItems.size();
        for (int i = 0; i < size; i++) {
            FansTeamUserBadgeListModel.ItemsBean itemsBean = preBadgeItems.get(i);
            if (itemsBean != null && hostId.equals(itemsBean.getHostid())) {
                preBadgeItems.remove(itemsBean);
                break;
            }
        }
        return preBadgeItems;
    }

    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // A first back press dismisses the dialog and returns false. Every other key,
            // including repeats of back, returns true and is consumed.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                dismiss();
                return false;
            }
            return true;
        }
    };

    private void showLoad() {
        loadStatusView.showLoad();
    }

    /**
     * An xtype of "1" opens one room kind, "2" the other with the list flag from RoomInfoHelper,
     * and any other value does nothing.
     */
    private static void gotoRoom(Context context, String roomid, String xtype) {
        boolean isJuMuPai = RoomInfoHelper.getInstance().isToXingYanList();
        if ("1".equals(xtype)) {
            GotoUtil.goXingxiuRoom(context, roomid);
        } else if ("2".equals(xtype)) {
            GotoUtil.goRoom(context, roomid, isJuMuPai);
        }
    }

    public void setOnFansTeamBadgeStatusUpdateListener(FansTeamBadgeStatusUpdateListener listener) {
        badgeStatusUpdateListener = listener;
    }

    public interface FansTeamBadgeStatusUpdateListener {
        void onUpdateBadgeStatus();

        void onGoLogin();

        void dismiss();
    }
}
