/*
 * DialogFragment form of the total score rank dialog: it shows the top ten of a host's "total"
 * ranking on a 375 dp right-side panel over a translucent full-screen theme. The caller must run
 * initData before the fragment is shown. onSaveInstanceState stores the host id and both flags,
 * and onCreate rebuilds the state from them when the system recreates the fragment without
 * initData. onCreateView builds the list and fires the first request, and ScoreRankPresenter
 * answers through showEmpty, showError or showRank. The fragment stays on XYEventBus from onAttach
 * to onDetach, and two bus events dismiss it.
 */
package tv.panda.hudong.library.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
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

/**
 * 通用的总榜Dialog
 */

public class TotalScoreRankDialogFragment extends DialogFragment implements ScoreRankView {

    private Context mContext;
    private RecyclerView total_recyclerView;
    private TotalRankAdapter totalRankAdapter;
    private AppServices mPandaApp;
    private String mHostId;
    private boolean isXingYan;
    private boolean mIsAnchorClient;
    private TextView empty_tv;
    private LinearLayout mReload;
    private ScoreRankPresenter presenter;

    /**
     * Must be called before the fragment creates its view. onCreateView and onStart use mContext,
     * mHostId, the flags and presenter, and they are set here, or again from the saved state
     * when the system recreates the fragment.
     */
    public void initData(Context context, String hostId, boolean isXingYan, boolean mIsAnchorClient) {
        this.mContext = context;
        this.mPandaApp = (AppServices) context.getApplicationContext();
        this.mHostId = hostId;
        this.isXingYan = isXingYan;
        this.mIsAnchorClient = mIsAnchorClient;
        presenter = new ScoreRankPresenter(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // presenter is null only when initData was not called on this instance, which is the
        // recreated case; the host activity then serves as the context.
        if (presenter == null && savedInstanceState != null) {
            initData(getActivity(), savedInstanceState.getString("hostId"),
                    savedInstanceState.getBoolean("isXingYan"), savedInstanceState.getBoolean("isAnchorClient"));
        }
        // setStyle has to run before the dialog is created, which happens after onCreate, so that
        // the no-title full-screen translucent theme takes effect.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These three keys are the ones onCreate reads back; a rename must change both places.
        outState.putString("hostId", mHostId);
        outState.putBoolean("isXingYan", isXingYan);
        outState.putBoolean("isAnchorClient", mIsAnchorClient);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Unlike TotalScoreRankDialog, the panel always sits on the right at 375 dp wide and full
        // height, whatever the flags; this is done in onStart because getDialog() has a window
        // only once the dialog exists.
        getDialog().getWindow().setGravity(Gravity.RIGHT);
        getDialog().getWindow().setLayout(Utils.d2p(mContext, 375), ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.hd_total_score_rank_dialog, container, false);
        view.findViewById(R.id.total_score_dialog_close).setOnClickListener((v) -> dismiss());
        empty_tv = (TextView) view.findViewById(R.id.total_rank_empty_tv);
        mReload = (LinearLayout) view.findViewById(R.id.llt_reload);
        mReload.findViewById(R.id.xy_score_rank_reload_entry).setOnClickListener((v) -> {
            mReload.setVisibility(View.GONE);
            request();
        });
        total_recyclerView = (RecyclerView) view.findViewById(R.id.total_rank_recyclerView);
        total_recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        totalRankAdapter = new TotalRankAdapter(mContext, mPandaApp, isXingYan, mIsAnchorClient);
        total_recyclerView.setAdapter(totalRankAdapter);
        // Requests as soon as the views the callbacks use are assigned, so each newly created view
        // reloads the list.
        request();
        return view;
    }

    private void request() {
        if (isXingYan) {
            presenter.requestXingYanRank("total", mHostId);
        } else {
            presenter.requestXingXiuRank("total", mHostId);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering in onAttach and unregistering in onDetach keeps the bus subscription for the
        // whole time the fragment is attached, across view recreation.
        XYEventBus.getEventBus().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        XYEventBus.getEventBus().unregister(this);
    }

    @Override
    public void showEmpty() {
        mReload.setVisibility(View.GONE);
        empty_tv.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError() {
        // The reload panel replaces the empty text; its button hides the panel and calls request
        // again.
        mReload.setVisibility(View.VISIBLE);
        empty_tv.setVisibility(View.GONE);
    }

    @Override
    public void showRank(RankData rankData) {
        mReload.setVisibility(View.GONE);
        empty_tv.setVisibility(View.GONE);
        List<RankInfo> items = rankData.getItems();
        // Caps the list at ten: for 25 entries positions 0 to 9 are shown, for 7 all seven.
        if (items.size() > 10) items = items.subList(0, 10);
        totalRankAdapter.setTopTenRankInfos(items);
        totalRankAdapter.notifyDataSetChanged();
    }

    @Override
    public Context getViewContext() {
        return mContext;
    }

    public final void onEventMainThread(CommentDialogShowEvent event) {
        // dismiss() goes through the DialogFragment, so it removes the fragment as well as closing
        // its dialog.
        dismiss();
    }

    /**
     * 提供接口，外部调用可以关闭dialog
     *
     * @param event 相关事件
     */
    public final void onEventMainThread(TotalScoreDismissEvent event) {
        dismiss();
    }
}
