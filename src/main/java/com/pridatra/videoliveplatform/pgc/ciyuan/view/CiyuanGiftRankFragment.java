/*
 * Shows three gift ranking tabs for a host: weekly, total and per player. Each tab has its own
 * button, list and error/empty panel, and the panel is inflated only when first needed. A button
 * click switches which tab layout is visible and asks the presenter to load that tab. The
 * presenter answers through showWeekRank, showTotalRank or showPlayerRank, or through the matching
 * on...Failed callback. The privateRoom flag decides whether the week tab is offered and selected
 * at start, so it must be set before the view is first created. Loading starts in onViewCreated
 * and runs again whenever setHostId receives a new non-empty host id.
 */
package com.pridatra.videoliveplatform.pgc.ciyuan.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.gift.GiftRankAdapter;
import com.pridatra.videoliveplatform.model.room.GiftRankItem;
import com.pridatra.videoliveplatform.pgc.ciyuan.adapter.PlayerRankAdapter;
import com.pridatra.videoliveplatform.pgc.ciyuan.contract.CiyuanContract;
import com.pridatra.videoliveplatform.pgc.ciyuan.data.model.PlayerRankItem;
import com.pridatra.videoliveplatform.pgc.ciyuan.presenter.CiyuanGiftRankPresenter;
import com.pridatra.videoliveplatform.pgc.common.data.model.PgcGiftRankItem;

import java.util.ArrayList;
import java.util.List;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.MvpFragment;
import tv.panda.utils.DimenUtil;

public class CiyuanGiftRankFragment extends MvpFragment implements CiyuanContract.View {
    protected TextView weekTextView;
    protected TextView totalTextView;
    protected TextView playerTextView;

    protected ListView weekListView;
    protected ListView totalListView;
    protected ListView playerListView;

    protected GiftRankAdapter weekAdapter;
    protected GiftRankAdapter totalAdapter;
    protected PlayerRankAdapter playerAdapter;

    /**
     * Read once in bindViews to build the initial tab state, and again on every tab click. It is
     * also sent to the presenter, at once if a presenter exists, otherwise in onViewCreated.
     */
    private boolean privateRoom = false;
    /**
     * Kept across view recreation, so the inflated hierarchy, its listeners and the adapters are
     * reused rather than rebuilt.
     */
    private View rootView;
    private ImageView separator1;
    private ImageView separator2;
    private FrameLayout weekButton;
    private FrameLayout totalButton;
    private FrameLayout playerButton;
    private View weekLayout;
    private View totalLayout;
    private View playerLayout;

    /**
     * Set by markPendingRefresh and used up once in onViewCreated, where it puts all three tabs
     * into the error state.
     */
    private boolean pendingRefresh = false;

    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        return buildPresenter();
    }

    public static CiyuanGiftRankFragment newInstance() {
        CiyuanGiftRankFragment fragment = new CiyuanGiftRankFragment();
        return fragment;
    }

    /**
     * Before the presenter exists the flag is only stored; onViewCreated passes it on later.
     */
    public void setPrivateRoom(boolean privateRoom) {
        this.privateRoom = privateRoom;
        if(getPresenter()!=null){
            ((CiyuanContract.Presenter)getPresenter()).setPrivateRoom(privateRoom);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and binds only on the first call. Later calls return the same root, so
        // bindViews and its listeners run once per fragment instance.
        if(rootView==null) {
            rootView = inflater.inflate(R.layout.ciyuan_room_fragment_gift_rank, container, false);
            bindViews(rootView);
        }
        return rootView;
    }

    private void bindViews(View container) {
        separator1 = (ImageView) container.findViewById(R.id.sep1);
        separator2 = (ImageView) container.findViewById(R.id.sep2);
        weekButton = (FrameLayout) container.findViewById(R.id.gift_rank_btn_week);
        totalButton = (FrameLayout) container.findViewById(R.id.gift_rank_btn_total);
        playerButton = (FrameLayout) container.findViewById(R.id.gift_rank_btn_player);
        weekLayout = container.findViewById(R.id.gift_rank_week_layout);
        totalLayout = container.findViewById(R.id.gift_rank_total_layout);
        playerLayout = container.findViewById(R.id.gift_rank_player_layout);

        weekTextView = (TextView) container.findViewById(R.id.gift_rank_text_week);
        totalTextView = (TextView) container.findViewById(R.id.gift_rank_text_total);
        playerTextView = (TextView) container.findViewById(R.id.gift_rank_text_player);
        weekListView = (ListView) container.findViewById(R.id.gift_rank_week_list);
        totalListView = (ListView) container.findViewById(R.id.gift_rank_total_list);
        playerListView = (ListView) container.findViewById(R.id.gift_rank_player_list);

        // Reloads the week rank for the current hostId, which is still null if setHostId has not
        // run. Separator states by selected tab: week hides sep1 and shows sep2, player shows sep1
        // and hides sep2, and total hides both (the last two only in a private room).
        weekButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weekLayout.setVisibility(View.VISIBLE);
                totalLayout.setVisibility(View.GONE);
                playerLayout.setVisibility(View.GONE);
                weekButton.setSelected(true);
                totalButton.setSelected(false);
                playerButton.setSelected(false);
                ((CiyuanContract.Presenter)getPresenter()).loadWeekRank(hostId);
                separator1.setVisibility(View.GONE);
                separator2.setVisibility(View.VISIBLE);
            }
        });

        totalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The week layout, week button and separators are changed only in a private room,
                // the only mode in which bindViews makes the week button visible.
                if (privateRoom)
                    weekLayout.setVisibility(View.GONE);
                totalLayout.setVisibility(View.VISIBLE);
                playerLayout.setVisibility(View.GONE);
                if (privateRoom)
                    weekButton.setSelected(false);
                totalButton.setSelected(true);
                playerButton.setSelected(false);
                ((CiyuanContract.Presenter)getPresenter()).loadTotalRank(hostId);
                if (privateRoom) {
                    separator1.setVisibility(View.GONE);
                    separator2.setVisibility(View.GONE);
                }

            }
        });

        // Switches views like the total tab, but loadPlayerRank takes no host id, so this tab does
        // not depend on setHostId having run.
        playerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (privateRoom)
                    weekLayout.setVisibility(View.GONE);
                totalLayout.setVisibility(View.GONE);
                playerLayout.setVisibility(View.VISIBLE);
                if (privateRoom)
                    weekButton.setSelected(false);
                totalButton.setSelected(false);
                playerButton.setSelected(true);
                ((CiyuanContract.Presenter)getPresenter()).loadPlayerRank();
                if (privateRoom) {
                    separator1.setVisibility(View.VISIBLE);
                    separator2.setVisibility(View.GONE);
                }
            }
        });

        //如果是独立房间，默认为周榜
        if (privateRoom) {
            weekButton.setVisibility(View.VISIBLE);
            weekLayout.setVisibility(View.VISIBLE);
            totalLayout.setVisibility(View.GONE);
            separator1.setVisibility(View.GONE);
            separator2.setVisibility(View.VISIBLE);
        } else {
            totalButton.setBackgroundResource(R.drawable.bg_liveroom_rank_left);
        }

        // The initial selection matches the initial visible layout: week in a private room, total
        // otherwise, and player never.
        if (privateRoom) {
            weekButton.setSelected(true);
            totalButton.setSelected(false);
        } else {
            totalButton.setSelected(true);
        }
        playerButton.setSelected(false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Every view creation sends the private flag and requests all ranks. Because rootView is
        // reused, this also reloads when the fragment's view is recreated.
        super.onViewCreated(view, savedInstanceState);
        ((CiyuanContract.Presenter)getPresenter()).setPrivateRoom(privateRoom);
        ((CiyuanContract.Presenter)getPresenter()).loadRanks(hostId);
        // onViewCreated already runs on the main thread, so runOnUiThread runs the block at once.
        // A later non-empty result hides these panels again, because the show*Rank methods call
        // hide*Error.
        if (pendingRefresh) {
            pendingRefresh = false;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onWeekRankFailed();
                    onTotalRankFailed();
                    onPlayerRankFailed();
                }
            });
        }
    }

    @NonNull
    public CiyuanContract.Presenter buildPresenter() {
        return new CiyuanGiftRankPresenter(app);
    }

    private String hostId;

    public void setHostId(String hostId) {
        // Empty or unchanged ids are ignored, so repeated calls with the same host do not fetch
        // again. Before the presenter exists the id is only stored, and onViewCreated uses it.
        if(!TextUtils.isEmpty(hostId)&&!hostId.equals(this.hostId)){
            this.hostId = hostId;
            if(getPresenter()!=null){
                ((CiyuanContract.Presenter)getPresenter()).setPrivateRoom(privateRoom);
                ((CiyuanContract.Presenter)getPresenter()).loadRanks(this.hostId);
            }
        }
    }

    @Override
    public void showWeekRank(List<PgcGiftRankItem> singleRankData) {
        if(singleRankData!=null) {
            if (weekAdapter == null) {
                weekAdapter = new GiftRankAdapter(getContext());
            }
            if (singleRankData.size() > 0) {
                hideWeekError();
                weekAdapter.setData(toGiftRankItems(singleRankData));
                weekListView.setAdapter(weekAdapter);
                weekListView.setVisibility(View.VISIBLE);
            } else {
                showWeekEmpty();
            }
        }else{
            showWeekError();
        }
    }

    @Override
    public void showTotalRank(List<PgcGiftRankItem> totalRankData) {
        if(totalRankData!=null) {
            if (totalAdapter == null) {
                totalAdapter = new GiftRankAdapter(getContext());
            }
            if (totalRankData.size() > 0) {
                hideTotalError();
                totalAdapter.setData(toGiftRankItems(totalRankData));
                totalListView.setAdapter(totalAdapter);
                totalListView.setVisibility(View.VISIBLE);
            } else {
                showTotalEmpty();
            }
        }else{
            showTotalError();
        }
    }

    @Override
    public void showPlayerRank(List<PlayerRankItem> playerRankData) {
        if(playerRankData!=null) {
            if (playerAdapter == null) {
                playerAdapter = new PlayerRankAdapter(getContext());
            }
            if (playerRankData.size() > 0) {
                hidePlayerError();
                playerAdapter.setData(playerRankData);
                playerListView.setAdapter(playerAdapter);
                playerListView.setVisibility(View.VISIBLE);
            } else {
                showPlayerEmpty();
            }
        }else{
            showPlayerError();
        }
    }

    @Override
    public void onWeekRankFailed() {
        showWeekError();
    }

    @Override
    public void onTotalRankFailed() {
        showTotalError();
    }

    @Override
    public void onPlayerRankFailed() {
        showPlayerError();
    }

    /**
     * Error/empty panel of the week tab. These fields are all null until initWeekLoadView inflates
     * its ViewStub, and hideWeekError relies on that null to do nothing before the first error.
     */
    private View weekLoadView;
    private View weekLoadingView;
    private View weekErrorView;
    private TextView weekErrorText1;
    private TextView weekErrorText2;

    /**
     * A ViewStub can be inflated only once and leaves the hierarchy when it is, so the null check
     * on weekLoadView stops a second lookup. It needs rootView, so call it only after
     * onCreateView. The loading view inside is hidden, and this class never shows it.
     */
    private void initWeekLoadView() {
        if (weekLoadView == null) {
            weekLoadView = ((ViewStub) rootView.findViewById(R.id.loadview_week)).inflate();
            weekLoadView.setVisibility(View.GONE);
            weekLoadingView = weekLoadView.findViewById(R.id.loading);
            weekLoadingView.setVisibility(View.GONE);
            weekErrorText1 = (TextView) weekLoadView
                    .findViewById(R.id.load_error_txt1);
            weekErrorText2 = (TextView) weekLoadView
                    .findViewById(R.id.load_error_txt2);
            weekErrorView = weekLoadView.findViewById(R.id.loaderror);
            weekErrorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //重新请求数据
                    if (weekLoadView.getVisibility() == View.VISIBLE) {
                        hideWeekError();
                        ((CiyuanContract.Presenter)getPresenter()).loadWeekRank(hostId);
                    }
                }
            });

            ImageView ivLoadErr = (ImageView) weekLoadView
                    .findViewById(R.id.load_error_img);
            // Gives the error image wrap-content size, 20dp top and bottom margins and horizontal
            // centering. These LinearLayout params assume the image sits in a LinearLayout.
            int margin = DimenUtil.dp2px(getContext(), 20);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, margin, 0, margin);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            ivLoadErr.setLayoutParams(lp);
        }
    }

    /**
     * Shows the generic error text with its second line and hides the list, so after this call the
     * panel and the list are never visible together.
     */
    protected void showWeekError() {
        initWeekLoadView();
        weekErrorText1.setText(R.string.panda_error);
        weekErrorText2.setVisibility(View.VISIBLE);
        weekLoadView.setVisibility(View.VISIBLE);
        weekErrorView.setVisibility(View.VISIBLE);
        weekListView.setVisibility(View.GONE);
    }

    protected void hideWeekError() {
        if (weekLoadView != null) {
            weekLoadView.setVisibility(View.GONE);
            weekErrorView.setVisibility(View.GONE);
        }
    }

    /**
     * Reuses the error panel, then swaps in the empty text and hides the second line. The order
     * matters, because showWeekError resets both.
     */
    protected void showWeekEmpty() {
        showWeekError();
        weekErrorText1.setText(R.string.load_empty);
        weekErrorText2.setVisibility(View.GONE);
    }

    private View totalLoadView;
    private View totalLoadingView;
    private View totalErrorView;
    private TextView totalErrorText1;
    private TextView totalErrorText2;

    /**
     * Inflates the total tab's stub once, as initWeekLoadView does for the week tab; unlike that
     * method it is protected, so subclasses can call it.
     */
    protected void initTotalLoadView() {
        if (totalLoadView == null) {
            totalLoadView = ((ViewStub) rootView.findViewById(R.id.loadview_total)).inflate();
            totalLoadView.setVisibility(View.GONE);
            totalLoadingView = totalLoadView.findViewById(R.id.loading);
            totalLoadingView.setVisibility(View.GONE);
            totalErrorText1 = (TextView) totalLoadView
                    .findViewById(R.id.load_error_txt1);
            totalErrorText2 = (TextView) totalLoadView
                    .findViewById(R.id.load_error_txt2);
            totalErrorView = totalLoadView.findViewById(R.id.loaderror);
            totalErrorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //重新请求数据
                    if (totalLoadView.getVisibility() == View.VISIBLE) {
                        hideTotalError();
                        ((CiyuanContract.Presenter)getPresenter()).loadTotalRank(hostId);
                    }
                }
            });

            ImageView loaderror_img = (ImageView) totalLoadView
                    .findViewById(R.id.load_error_img);
            int margin = DimenUtil.dp2px(getContext(), 20);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, margin, 0, margin);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            loaderror_img.setLayoutParams(lp);

        }
    }

    protected void showTotalError() {
        initTotalLoadView();
        totalErrorText1.setText(R.string.panda_error);
        totalErrorText2.setVisibility(View.VISIBLE);
        totalLoadView.setVisibility(View.VISIBLE);
        totalErrorView.setVisibility(View.VISIBLE);
        totalListView.setVisibility(View.GONE);
    }

    protected void hideTotalError() {
        if (totalLoadView != null) {
            totalLoadView.setVisibility(View.GONE);
            totalErrorView.setVisibility(View.GONE);
        }
    }

    protected void showTotalEmpty() {
        showTotalError();
        totalErrorText1.setText(R.string.load_empty);
        totalErrorText2.setVisibility(View.GONE);
    }

    private View playerLoadView;
    private View playerLoadingView;
    private View playerErrorView;
    private TextView playerErrorText1;
    private TextView playerErrorText2;


    /**
     * Inflates the player tab's stub once, as initWeekLoadView does; its retry calls
     * loadPlayerRank, which needs no host id.
     */
    protected void initPlayerLoadView() {
        if (playerLoadView == null) {
            playerLoadView = ((ViewStub) rootView.findViewById(R.id.loadview_player)).inflate();
            playerLoadView.setVisibility(View.GONE);
            playerLoadingView = playerLoadView.findViewById(R.id.loading);
            playerLoadingView.setVisibility(View.GONE);
            playerErrorText1 = (TextView) playerLoadView
                    .findViewById(R.id.load_error_txt1);
            playerErrorText2 = (TextView) playerLoadView
                    .findViewById(R.id.load_error_txt2);
            playerErrorView = playerLoadView.findViewById(R.id.loaderror);
            playerErrorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //重新请求数据
                    if (playerLoadView.getVisibility() == View.VISIBLE) {
                        hidePlayerError();
                        ((CiyuanContract.Presenter)getPresenter()).loadPlayerRank();
                    }
                }
            });

            ImageView loaderror_img = (ImageView) playerLoadView
                    .findViewById(R.id.load_error_img);
            int margin = DimenUtil.dp2px(getContext(), 20);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, margin, 0, margin);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            loaderror_img.setLayoutParams(lp);
        }
    }

    protected void showPlayerError() {
        initPlayerLoadView();
        playerErrorText1.setText(R.string.panda_error);
        playerErrorText2.setVisibility(View.VISIBLE);
        playerLoadView.setVisibility(View.VISIBLE);
        playerErrorView.setVisibility(View.VISIBLE);
        playerListView.setVisibility(View.GONE);
    }

    protected void hidePlayerError() {
        if (playerLoadView != null) {
            playerLoadView.setVisibility(View.GONE);
            playerErrorView.setVisibility(View.GONE);
        }
    }

    protected void showPlayerEmpty() {
        showPlayerError();
        playerErrorText1.setText(R.string.load_empty);
        playerErrorText2.setVisibility(View.GONE);
    }

    /**
     * Takes effect only at the next onViewCreated. If the view already exists, nothing happens
     * until the view is recreated.
     */
    public void markPendingRefresh() {
        pendingRefresh = true;
    }

    /**
     * PgcGiftRankItem values are added directly to a GiftRankItem list, with no field copying.
     * Null entries are dropped, so [a, null, b] becomes [a, b]. The input must not be null; every
     * caller checks that first.
     */
    private List<GiftRankItem> toGiftRankItems(List<PgcGiftRankItem> pgcGiftRankItem){
        List<GiftRankItem> rankList = new ArrayList<>(pgcGiftRankItem.size());
        for(PgcGiftRankItem item:pgcGiftRankItem){
            if(item!=null){
                rankList.add(item);
            }
        }
        return rankList;
    }
}
