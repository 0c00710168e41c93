/*
 * Shows the top ten of the "total" score ranking for one host in a BaseDialog. show() registers on
 * XYEventBus and asks ScoreRankPresenter for the XingYan or XingXiu ranking. The presenter answers
 * through showEmpty, showError or showRank, which toggle the empty text, the reload panel and the
 * list. dismissDialog unregisters from the bus, and a CommentDialogShowEvent or
 * TotalScoreDismissEvent posted on the bus closes the dialog.
 */
package tv.panda.hudong.library.ui.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.adapter.TotalRankAdapter;
import tv.panda.hudong.library.eventbus.CommentDialogShowEvent;
import tv.panda.hudong.library.eventbus.TotalScoreDismissEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.model.RankData;
import tv.panda.hudong.library.model.RankInfo;
import tv.panda.hudong.library.presenter.ScoreRankPresenter;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.library.view.ScoreRankView;
import tv.panda.videoliveplatform.AppServices;

public class TotalScoreRankDialog extends BaseDialog implements ScoreRankView {

    private RecyclerView total_recyclerView;
    private TotalRankAdapter totalRankAdapter;
    private AppServices mPandaApp;
    private String mHostId;
    private boolean isXingYan;
    private boolean mIsAnchorClient;
    private TextView empty_tv;
    private LinearLayout mReload;
    private ScoreRankPresenter presenter;

    public TotalScoreRankDialog(Context context, String mHostId, boolean isXingYan, boolean mIsAnchorClient) {
        super(context, R.style.dialog_bottom_animation, ViewGroup.LayoutParams.MATCH_PARENT);
        mPandaApp = (AppServices) context.getApplicationContext();
        this.mHostId = mHostId;
        this.isXingYan = isXingYan;
        this.mIsAnchorClient = mIsAnchorClient;
        presenter = new ScoreRankPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hd_total_score_rank_dialog;
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.total_score_dialog_close).setOnClickListener((v) -> dismissDialog());
        empty_tv = (TextView) view.findViewById(R.id.total_rank_empty_tv);
        mReload = (LinearLayout) view.findViewById(R.id.llt_reload);
        // Retry hides the reload panel first, then repeats the same request; the panel reappears
        // only if showError is called again.
        mReload.findViewById(R.id.xy_score_rank_reload_entry).setOnClickListener((v) -> {
            mReload.setVisibility(View.GONE);
            request();
        });
        total_recyclerView = (RecyclerView) view.findViewById(R.id.total_rank_recyclerView);
        total_recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        totalRankAdapter = new TotalRankAdapter(mContext, mPandaApp, isXingYan, mIsAnchorClient);
        total_recyclerView.setAdapter(totalRankAdapter);
    }

    @Override
    protected void initDialogAttribute(DialogView dialogView) {
        // The XingYan variant and any viewer client get a full-width sheet 470 dp tall at the
        // bottom; a XingXiu anchor client gets a 375 dp wide full-height panel on the right.
        if (isXingYan || !mIsAnchorClient) {
            dialogView.setGravity(Gravity.BOTTOM);
            dialogView.setWidth(Utils.getScreenWidth(mContext));
            dialogView.setHeight(Utils.d2p(mContext, 470));
        } else {
            dialogView.setGravity(Gravity.RIGHT);
            dialogView.setWidth(Utils.d2p(mContext, 375));
            dialogView.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void show() {
        super.show();
        // Registering here and unregistering in dismissDialog ties the event handlers to the shown
        // dialog.
        XYEventBus.getEventBus().register(this);
        request();
    }

    private void request() {
        // The flag picks the backend call; both ask for the "total" list for mHostId.
        if (isXingYan) {
            presenter.requestXingYanRank("total", mHostId);
        } else {
            presenter.requestXingXiuRank("total", mHostId);
        }
    }

    @Override
    public void dismissDialog() {
        super.dismissDialog();
        XYEventBus.getEventBus().unregister(this);
    }

    @Override
    public void showEmpty() {
        // showEmpty and showError are mutually exclusive: each hides the other's view.
        mReload.setVisibility(View.GONE);
        empty_tv.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError() {
        mReload.setVisibility(View.VISIBLE);
        empty_tv.setVisibility(View.GONE);
    }

    @Override
    public void showRank(RankData rankData) {
        mReload.setVisibility(View.GONE);
        empty_tv.setVisibility(View.GONE);
        List<RankInfo> items = rankData.getItems();
        // Keeps at most the first ten entries; subList is a view over the presenter's list, so for
        // 25 items the adapter gets positions 0 to 9.
        if (items.size() > 10) items = items.subList(0, 10);
        totalRankAdapter.setTopTenRankInfos(items);
        totalRankAdapter.notifyDataSetChanged();
    }

    @Override
    public Context getViewContext() {
        return mContext;
    }

    public final void onEventMainThread(CommentDialogShowEvent event) {
        // A comment dialog opening closes this one, which also unregisters it from the bus.
        dismissDialog();
    }

    /**
     * 提供接口，外部调用可以关闭dialog
     *
     * @param event 相关事件
     */
    public final void onEventMainThread(TotalScoreDismissEvent event) {
        dismissDialog();
    }
}
