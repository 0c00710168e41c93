/*
 * Shows a score rank list in the live room. setupRank creates a ScoreRankPresenter that calls back
 * through the ScoreRankView methods; loadRank asks it for data, and the presenter answers with
 * showRank, showEmpty or showError. Each callback hides the loading layout, switches between the
 * list, the empty guide and the reload layout, then refreshes the entry to the full rank dialog.
 * The anchor flag changes the empty guide and hides the user's own rank row. Buttons post
 * ScoreRankDismissEvent on XYEventBus before opening the gift chooser or the full rank dialog.
 */
package tv.panda.hudong.xingyan.liveroom.view;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.eventbus.ChangeGiftChooseDialogShowEvent;
import tv.panda.hudong.library.eventbus.ScoreRankDismissEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.model.RankData;
import tv.panda.hudong.library.model.RankInfo;
import tv.panda.hudong.library.presenter.ScoreRankPresenter;
import tv.panda.hudong.library.ui.dialog.TotalScoreRankDialog;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.library.view.ScoreRankView;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.liveroom.adapter.RankAdapter;
import tv.panda.hudong.xingyan.liveroom.adapter.helper.ScoreRankHelper;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class ScoreRankLayout extends LinearLayout implements ScoreRankView {

    private Context context;
    private ScoreRankPresenter rankPresenter;
    private RankAdapter rankAdapter;

    private RecyclerView rankRecyclerView;
    private ImageButton guideEntryButton;
    private RelativeLayout loadingLayout;
    private LinearLayout emptyGuideLayout;
    private TextView guideContentText;
    private LinearLayout reloadLayout;
    private View myRankItemView;
    private TextView anchorEntryView;

    private AppServices app;
    private String xid;
    private String rankType;
    /**
     * setupRank passes this to the adapter when it builds it, so setAnchor must be called first
     * for the list to see it; the callbacks read it at display time.
     */
    private boolean anchor;

    public ScoreRankLayout(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * 用来初始化一些必要的数据。
     *
     * @param app      传给列表适配器，并用于获取账号服务
     * @param xid      向服务器请求rank的时候用
     * @param rankType 向服务器请求rank的时候用
     */
    public void setupRank(AppServices app, String xid, String rankType) {
        this.app = app;
        this.xid = xid;
        this.rankType = rankType;

        // Creates a new presenter and adapter on each call; loadRank depends on this having run,
        // because rankPresenter is null until then.
        this.rankPresenter = new ScoreRankPresenter(this);
        this.rankAdapter = new RankAdapter(context, this.app, anchor);
        rankRecyclerView.setAdapter(rankAdapter);
    }

    public void setAnchor(boolean anchor) {
        this.anchor = anchor;
    }

    private void initViews(Context context) {
        this.context = context;
        View rootView = LayoutInflater.from(this.context).inflate(R.layout.xy_layout_score_rank, this);
        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.xy_score_rank_loading_layout);
        myRankItemView = rootView.findViewById(R.id.score_rank_my_item);
        anchorEntryView = (TextView) rootView.findViewById(R.id.total_rank_entry_anchor);
        rankRecyclerView = (RecyclerView) rootView.findViewById(R.id.rcv_score_rank);
        rankRecyclerView.setLayoutManager(new LinearLayoutManager(this.context));

        emptyGuideLayout = (LinearLayout) rootView.findViewById(R.id.llt_empty_guide);
        guideEntryButton = (ImageButton) emptyGuideLayout.findViewById(R.id.xy_score_rank_guide_entry);
        guideEntryButton.setOnClickListener((View v) -> {
            onGuideEntryClick(v);
        });
        guideContentText = (TextView) findViewById(R.id.txt_guide_content_for_anchor);

        reloadLayout = (LinearLayout) rootView.findViewById(R.id.llt_reload);
        reloadLayout.findViewById(R.id.xy_score_rank_reload_entry).setOnClickListener((View v) -> {
            onReloadClick(v);
        });
    }

    final void onGuideEntryClick(View view){
        emptyGuideLayout.setVisibility(GONE);
        XYEventBus.getEventBus().post(new ScoreRankDismissEvent());
        // The gift chooser event follows the dismiss event after 150 ms, on a Handler bound to the
        // thread handling the click. It carries the current xid from RoomInfoHelper, not this
        // view's xid.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //通知显示礼物选择窗口
                XYEventBus.getEventBus().post(new ChangeGiftChooseDialogShowEvent(RoomInfoHelper.getInstance().getCurrentXid(),true));
            }
        },150);
    }

    final void onReloadClick(View view){
        // Only the reload layout is hidden before the new request; the loading layout is not shown
        // again.
        reloadLayout.setVisibility(GONE);
        loadRank();
    }

    public void loadRank() {
        rankPresenter.requestXingYanRank(rankType, xid);
    }

    private void showRankData(RankData rankData) {
        rankRecyclerView.setVisibility(VISIBLE);
        emptyGuideLayout.setVisibility(GONE);
        reloadLayout.setVisibility(GONE);

        // At most 10 items are listed: 25 items become items 0 to 9 through a subList view.
        List<RankInfo> items = rankData.getItems();
        List<RankInfo> list = items;
        if (items.size() > 10) {
            list = items.subList(0, 10);
        }
        rankAdapter.setRanks(list);
        rankAdapter.notifyDataSetChanged();

        RankInfo myRankInfo = rankData.getExtra();
        PlayerService accountService = app.getAccountService();
        // The user's own row under the list is shown when the user is logged in and ranked above
        // 10 (for example 11, which the trimmed list leaves out), or, in the next check, when
        // ranking is 0. A ranking such as 5 hides it, because the user already appears in the
        // list.
        if (myRankInfo != null && myRankInfo.ranking > 10 && accountService.isLoggedIn()) {
            RecyclerView.ViewHolder rankHolder = ScoreRankHelper.createViewHolderFromView(myRankItemView);
            ScoreRankHelper.bindViewHolder(context, rankHolder, 0, myRankInfo, accountService, anchor);
            myRankItemView.setVisibility(VISIBLE);
        } else {
            myRankItemView.setVisibility(GONE);
        }
        if (myRankInfo != null && myRankInfo.ranking == 0 && accountService.isLoggedIn()) {
            RecyclerView.ViewHolder rankHolder = ScoreRankHelper.createViewHolderFromView(myRankItemView);
            ScoreRankHelper.bindViewHolder(context, rankHolder, 0, myRankInfo, accountService, anchor);
            myRankItemView.setVisibility(VISIBLE);
        }

        // Anchors never see the own row; this overrides both cases above.
        if (anchor) {
            myRankItemView.setVisibility(GONE);
        }

        // For rankType "month" the gift area gets a left margin of Utils.d2p(context, 10) and the
        // row's full rank entry is shown; for other types the gift area is centred.
        if (myRankItemView.getVisibility() == VISIBLE) {
            LinearLayout sendGiftLayout = (LinearLayout) myRankItemView.findViewById(R.id.score_rank_send_gift_layout);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sendGiftLayout.getLayoutParams();
            if ("month".equals(rankType)) {
                layoutParams.leftMargin = Utils.d2p(context, 10);
                TextView allRankEntry = (TextView) myRankItemView.findViewById(R.id.total_rank_entry);
                allRankEntry.setVisibility(VISIBLE);

                allRankEntry.setOnClickListener((View v) -> {
                        onTotalRankClick(v);
                    });
            } else {
                // addRule changes the row's existing params, so the centre rule stays set if a
                // later "month" result reuses the same row.
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            }
            sendGiftLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Dismisses the rank panel by event, then opens a TotalScoreRankDialog with xid, true and
     * anchor.
     */
    final void onTotalRankClick(View view){
        XYEventBus.getEventBus().post(new ScoreRankDismissEvent());
        TotalScoreRankDialog dialog = new TotalScoreRankDialog(context, xid, true, anchor);
        dialog.show();
    }

    @Override
    public void showEmpty() {
        loadingLayout.setVisibility(GONE);
        rankRecyclerView.setVisibility(GONE);
        emptyGuideLayout.setVisibility(VISIBLE);
        // Anchors get the guide text in place of the button that leads to the gift chooser.
        guideEntryButton.setVisibility(anchor ? GONE : VISIBLE);
        guideContentText.setVisibility(anchor ? VISIBLE : GONE);

        refreshAnchorEntry();
    }

    @Override
    public void showError() {
        loadingLayout.setVisibility(GONE);
        rankRecyclerView.setVisibility(GONE);
        // The list is hidden and reload shown; the empty guide keeps whatever visibility it had.
        reloadLayout.setVisibility(VISIBLE);

        refreshAnchorEntry();
    }

    @Override
    public void showRank(RankData rankData) {
        loadingLayout.setVisibility(GONE);
        showRankData(rankData);

        refreshAnchorEntry();
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    /**
     * Shows the standalone full rank entry for "month" only while the own row is hidden; this
     * method never hides it, and other rank types leave it untouched.
     */
    private void refreshAnchorEntry() {
        if (myRankItemView.getVisibility() == GONE) {
            if ("month".equals(rankType)) {
                anchorEntryView.setVisibility(VISIBLE);
                anchorEntryView.setOnClickListener((View v) -> {
                    onAnchorEntryClick(v);
                });
            }
        }
    }

    final void onAnchorEntryClick(View view){
        XYEventBus.getEventBus().post(new ScoreRankDismissEvent());
        TotalScoreRankDialog dialog = new TotalScoreRankDialog(context, xid, true, anchor);
        dialog.show();
    }

}
