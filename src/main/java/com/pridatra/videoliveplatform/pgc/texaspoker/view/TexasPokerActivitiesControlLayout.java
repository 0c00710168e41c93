/*
 * Drives the activities overlay of a poker live room, made of a badge-claim label with its own
 * countdown and a four-option bet panel driven by room messages. Logins, config loads, votes and
 * claims go to a TexasPokerPresenter, whose callbacks set the bet config, vote results and badge
 * state. Messages reach handleBetMessage through showDanmu. It keeps the current BetData, patches
 * option votes and players, and shows or hides a panel that is inflated once from a ViewStub. Two
 * Runnables on one Handler redraw the countdowns each second from start-time and duration fields.
 * badgetLayout and labelText are set only in inflateLayout.
 */
package com.pridatra.videoliveplatform.pgc.texaspoker.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import tv.panda.dm.logic.entity.DMMessage;
import com.pridatra.videoliveplatform.pgc.common.data.model.BadgetResult;
import com.pridatra.videoliveplatform.pgc.common.data.model.BadgetTask;
import com.pridatra.videoliveplatform.pgc.common.data.model.RoomModuleData;
import com.pridatra.videoliveplatform.pgc.texaspoker.message.model.BetChangeData;
import com.pridatra.videoliveplatform.pgc.texaspoker.message.model.BetData;
import com.pridatra.videoliveplatform.pgc.texaspoker.contract.TexasPokerContract;
import com.pridatra.videoliveplatform.pgc.texaspoker.api.model.BetConfig;
import com.pridatra.videoliveplatform.pgc.texaspoker.api.model.BetVoteResult;
import com.pridatra.videoliveplatform.pgc.texaspoker.api.request.body.BetVoteRequest;
import com.pridatra.videoliveplatform.pgc.texaspoker.dialog.BetDialog;
import com.pridatra.videoliveplatform.pgc.texaspoker.presenter.TexasPokerPresenter;
import com.pridatra.videoliveplatform.room.contract.LivePresenterContract;
import com.pridatra.videoliveplatform.room.view.player.ActivitiesControlLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.utils.NumberUtils;
import tv.panda.utils.ToastUtils;
import tv.panda.videoliveplatform.VideoLiveApplication;

public class TexasPokerActivitiesControlLayout extends ActivitiesControlLayout implements View.OnClickListener, TexasPokerContract.TexasPokerView {
    private Context context;

    /**
     * Returns the presenter from createRoomPresenter, so the MVP base and the room code share one
     * TexasPokerPresenter.
     */
    @Override
    public MvpPresenter createPresenter() {
        return createRoomPresenter();
    }

    @Override
    public LivePresenterContract.LivePresenterView createRoomPresenter() {
        return new TexasPokerPresenter(getContext(), appContext);
    }

    @Override
    public TexasPokerPresenter getPresenter() {
        // The cast holds because createPresenter always builds a TexasPokerPresenter.
        return (TexasPokerPresenter) super.getPresenter();
    }

    public TexasPokerActivitiesControlLayout(Context context) {
        super(context);
    }

    public TexasPokerActivitiesControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TexasPokerActivitiesControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getPresenter().onViewAttached();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping every pending callback stops both countdown Runnables, which otherwise repost
        // themselves each second.
        handler.removeCallbacksAndMessages(null);
        // Closes the bet popup so it does not stay open after the view is gone.
        dismissBetDialog();
    }

    @Override
    public void inflateLayout(@LayoutRes int res) {
        super.inflateLayout(res);

        context = getContext();
        // appContext is assigned here.
        appContext = (VideoLiveApplication) context.getApplicationContext();
        // Adds the views of res as children of this layout.
        inflate(getContext(), res, this);

        badgetLayout = (LinearLayout) findViewById(R.id.badget_layout);
        labelText = (TextView) findViewById(R.id.label_text);
        badgetLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!accountService.isLogin()) {
                    ToastUtils.show(getContext(), R.string.live_notify_please_login);
                    return;
                }
                // No claim can be made until setBadgetTask and setRoomModuleData have both
                // supplied data.
                if (badgetTask==null || roomModuleData==null) {
                    return;
                }
                if (badgetTask.taken) {
                    return;
                }
                // The claim opens only once the countdown has passed. With remainingTime 30000 set
                // at t0, a click at t0+20000 gives 20000 <= 30000 and is ignored, while a click at
                // t0+30001 gets through. If both fields are still 0, any click gets through.
                long elapsedTime = System.currentTimeMillis() - badgetStartTime;
                if (elapsedTime <= badgetDuration) {
                    // countdown not finished yet
                    return;
                }
                // click and take badget
                getPresenter().takeBadget(roomModuleData.moduleId);
            }
        });
    }

    @Override
    public void onFullscreenChanged(boolean isFullscreen) {
        // The overlay is visible only in fullscreen. Leaving fullscreen also closes the bet
        // dialog, and showBetDialog refuses to open while the overlay is hidden.
        if (isFullscreen) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
            dismissBetDialog();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_activities_control_texaspoker;
    }

    @Override
    public void showDanmu(DMMessage m) {
        // The base class handles the message first, and then it is checked for bet events.
        super.showDanmu(m);
        handleBetMessage(m);
    }

    /**
     * The module id is needed before loadData can ask the presenter for data.
     */
    public void setRoomModuleData(RoomModuleData pgcRoomModuleData) {
        roomModuleData = pgcRoomModuleData;
        loadData();
    }

    public void onLoginStateChanged(boolean isLogin) {
        // Data reloads only on login. Logging out leaves the current badge and bet state in place.
        if (isLogin) {
            loadData();
        }
    }

    private BadgetTask badgetTask;
    private RoomModuleData roomModuleData;

    private LinearLayout badgetLayout;
    private TextView labelText;

    private FrameLayout betStubLayout;
    private TextView titleText;
    private LinearLayout countdownLayout;
    private TextView countdownMinuteText;
    private TextView countdownSecondsText;
    private ImageView closeButton;
    private LinearLayout optionLayout;
    private LinearLayout betResultLayout;
    private TextView betResultView;

    private TextView bet1Button;
    private TextView piao1View;
    private TextView player1View;
    private TextView bet2Button;
    private TextView piao2View;
    private TextView player2View;
    private TextView bet3Button;
    private TextView piao3View;
    private TextView player3View;
    private TextView bet4Button;
    private TextView piao4View;
    private TextView player4View;
    /**
     * Created on the constructing thread's Looper, so both countdowns run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * The three lists are filled once in ensureBetViews in button order, so index i pairs with
     * betData.options.get(i).
     */
    private List<TextView> betButtons = new ArrayList<>(4);
    private List<TextView> piaoViews = new ArrayList<>(4);
    private List<TextView> playerViews = new ArrayList<>(4);
    private VideoLiveApplication appContext;
    /**
     * Bet and badge times are in milliseconds and are measured from System.currentTimeMillis.
     */
    private long betStartTime = 0;
    private long betDuration = 0;
    private long badgetStartTime = 0;
    private long badgetDuration = 0;
    private BetData betData;
    private BetDialog betDialog;
    /**
     * These hold the bet and option that the open dialog votes for. onVote reads them when the
     * vote is cast, so a later showBetDialog call retargets a dialog that is already open.
     */
    private String betDialogId;
    private String betDialogOid;
    private BetConfig betConfig;

    /**
     * Only messages with basicType 5 that are addressed to this room count. The result is true
     * when the type is one of 1250 to 1253.
     */
    private boolean handleBetMessage(DMMessage m) {
        boolean ret = false;
        if (5 == m.basicType && isBetMessage(m)) {
            if (1250 == m.type) {
                // A 1250 message replaces the current bet and restarts its countdown. Its duration
                // is text in seconds, so "90" gives betDuration 90000, and 0 is the fallback.
                betData = (BetData) m.data.content;
                // The old dialog targets the previous bet, so it is closed.
                dismissBetDialog();
                if (betData != null) {
                    betStartTime = System.currentTimeMillis();
                    betDuration = NumberUtils.toLong(betData.duration, 0l)*1000;
                }
                // showBetOptions checks for null and for exactly four options on its own.
                showBetOptions();
                ret = true;
            } else if (1251 == m.type) {
                // A 1251 message carries a bet id. The panel and dialog close only when that id
                // matches the current bet, and any other id is ignored.
                if (betData == null || betData.id == null || !betData.id.equals(m.data.content)) {
                } else {
                    hideBetLayout();
                    dismissBetDialog();
                }
                ret = true;
            } else if (1252 == m.type) {
                // A 1252 message carries result text, which replaces the options only when it is
                // non-empty.
                String msg = (String) m.data.content;
                if (!TextUtils.isEmpty(msg)) {
                    showBetResult(msg);
                }
                ret = true;
            } else if (1253 == m.type) {
                BetChangeData changeData = (BetChangeData) m.data.content;
                // A 1253 message patches one option of the current bet and is ignored for any
                // other bet id.
                if (betData == null || betData.id == null || !betData.id.equals(changeData.betId)) {
                } else {
                    for (BetData.BetOption item: betData.options) {
                        if (item == null || item.id == null || !item.id.equals(changeData.optionId)) {
                            continue;
                        }
                        long new_value = NumberUtils.toLong(changeData.votes, 0l);
                        long old_value = NumberUtils.toLong(item.votes, 0l);
                        // A higher vote count takes both the votes and the player. Otherwise only
                        // a changed player is taken: a stored 10 votes with player A and an update
                        // of 8 with player B keep 10 and set B. A stored null player is left as it
                        // is.
                        if (new_value > old_value) {
                            item.votes = changeData.votes;
                            item.player = changeData.player;
                            // The panel is redrawn only while the options are showing, so a
                            // displayed result stays in place.
                            if (isBetOptionsVisible()) {
                                showBetOptions();
                            }
                            break;
                        } else if (item.player != null && !item.player.equals(changeData.player)){
                            item.player = changeData.player;
                            if (isBetOptionsVisible()) {
                                showBetOptions();
                            }
                            break;
                        }
                    }
                }
                ret = true;
            }
        }
        return ret;
    }

    private boolean isBetMessage(DMMessage m) {
        // The room ids are compared ignoring case.
        return m.data.to.roomid.equalsIgnoreCase(liveRoomInfo.getRoomId());
    }

    @Override
    public void onClick(View view) {
        // Clicks do nothing unless a bet with exactly four options is loaded. Each button opens
        // the dialog for the option at the same index.
        if (betData == null || betData.options.size() != 4) {

        } else if (view.getId() == R.id.bet_btn1) {
            showBetDialog(betData.id, betData.options.get(0).id);
        } else if (view.getId() == R.id.bet_btn2) {
            showBetDialog(betData.id, betData.options.get(1).id);
        } else if (view.getId() == R.id.bet_btn3) {
            showBetDialog(betData.id, betData.options.get(2).id);
        } else if (view.getId() == R.id.bet_btn4) {
            showBetDialog(betData.id, betData.options.get(3).id);
        } else {

        }
    }

    @Override
    public void setBetVoteConfig(BetConfig betConfig) {
        // showBetDialog needs this config with at least one option.
        this.betConfig = betConfig;
    }

    @Override
    public void onBetVoted(String oid, String count, BetVoteResult result) {
        // The room is told of every vote, before any local state is checked.
        if (liveRoomInfo != null) {
            liveRoomInfo.onVoteSuccess();
        }
        if (betData == null || TextUtils.isEmpty(oid) || result == null) {
            return;
        }
        boolean find = false;
        for (BetData.BetOption item : betData.options) {
            if (!oid.equals(item.id)) {
                continue;
            }
            long old_value = NumberUtils.toLong(item.votes, 0l);
            long new_value = NumberUtils.toLong(result.votes, 0l);
            // The local count only ever rises, so a stale server reply cannot lower it.
            if (new_value > old_value) {
                item.votes = result.votes;
            }
            if (isBetOptionsVisible()) {
                showBetOptions();
            }
            find = true;
            break ;
        }
        // remainCount drops by one, but not below zero, only for a single vote on an option that
        // was found. For example "3" becomes "2" and "0" stays "0".
        if (find && "1".equals(count)) {
            betData.remainCount = String.valueOf(Math.max(0, NumberUtils.toInt(betData.remainCount, 0) - 1));
        }
    }

    @Override
    public void setBadgetTask(BadgetTask task) {
        badgetTask = task;
        // Passing true hides the label when the task is already taken. setTakeBadgetResult passes
        // false, so a claim that was just made stays visible as taken.
        refreshBadgetView(true);
    }

    @Override
    public void setTakeBadgetResult(BadgetResult result) {
        if (badgetTask==null || result==null) {
            return;
        }
        badgetTask.taken = result.taken;
        badgetTask.remainingTime = result.remainingTime;
        refreshBadgetView(false);
    }

    @Override
    public void showBadgetLabel() {
        // The null check covers calls made before inflateLayout has found the views.
        if (badgetLayout == null) {
            return;
        }
        labelText.setText("领勋章");
        badgetLayout.setVisibility(View.VISIBLE);
    }

    private void loadData() {
        // An empty module id skips the presenter call entirely.
        if (roomModuleData==null || TextUtils.isEmpty(roomModuleData.moduleId)) {
            return;
        }
        getPresenter().loadData(roomModuleData.moduleId);
    }

    /**
     * Shows one of three states, taken, waiting or claimable. The label is made visible first and
     * can then be hidden again for a taken task.
     */
    public void refreshBadgetView(boolean hideWhenFinish) {
        if (badgetTask == null) {
            return;
        }
        badgetLayout.setVisibility(View.VISIBLE);
        if (badgetTask.taken) {
            labelText.setBackgroundResource(R.drawable.texas_poker_badget_label_disable);
            labelText.setText("已领取");
            labelText.setTextColor(Color.parseColor("#180B1C"));
            if (hideWhenFinish) {
                badgetLayout.setVisibility(View.GONE);
            }
        } else if (badgetTask.remainingTime > 0) {
            // The countdown and the click handler both measure from this start time.
            badgetStartTime = System.currentTimeMillis();
            badgetDuration = badgetTask.remainingTime;
            //State: Waiting
            handler.post(badgetCountdownTask);
        } else {
            labelText.setBackgroundResource(R.drawable.texas_poker_badget_label);
            labelText.setText("可领取");
        }
    }

    /**
     * Redraws the label as mm:ss each second until the duration has passed, then sets the
     * claimable text once and stops. For example, 125000 ms remaining gives 125000/60000 = 2 and
     * 125 % 60 = 5, which shows "02:05". Minutes are not capped, so 3700000 shows "61:40".
     */
    private Runnable badgetCountdownTask = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            long elip = now - badgetStartTime;
            if (elip <= badgetDuration) {
                long remain = badgetDuration-elip;
                String timeStr1 = String.format(Locale.US, "%02d:%02d", remain / 60000, remain / 1000 % 60);
                if (labelText != null) {
                    labelText.setText(timeStr1);
                }
                handler.postDelayed(badgetCountdownTask, 1000);
            } else {
                //State: CanTake
                if (labelText != null) {
                    labelText.setText("可领取");
                }
            }
        }
    };

    /**
     * Writes minutes and seconds to separate views, each spaced by formatCountdown, so 65000 ms
     * shows "0 1" and "0 5". Once elapsed time reaches the duration it shows zeros, hides the
     * panel and closes the dialog.
     */
    private Runnable betCountdownTask = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            long elip = now - betStartTime;
            if (elip < betDuration) {
                long remain = betDuration-elip;
                String timeStr1 = String.format(Locale.US, "%02d", remain / 60000);
                if (countdownMinuteText != null) {
                    countdownMinuteText.setText(formatCountdown(timeStr1));
                }

                timeStr1 = String.format(Locale.US, "%02d", remain / 1000 % 60);
                if (countdownSecondsText != null) {
                    countdownSecondsText.setText(formatCountdown(timeStr1));
                }

                handler.postDelayed(betCountdownTask, 1000);
            } else {
                if (countdownMinuteText != null) {
                    countdownMinuteText.setText("0 0");
                }
                if (countdownSecondsText != null) {
                    countdownSecondsText.setText("0 0");
                }
                hideBetLayout();
                dismissBetDialog();
            }
        }
    };

    private void showBetDialog(final String id, final String oid) {
        // The checks run in order: login, then overlay visibility, then a loaded config and bet.
        // Each failure returns before any dialog state changes.
        if (!accountService.isLogin()) {
            ToastUtils.show(getContext(), R.string.live_notify_please_login);
            return;
        } else if (this.getVisibility() != View.VISIBLE) {
            return;
        }
        if (betConfig == null || betData == null || betConfig.options == null || betConfig.options.size() == 0) {
            ToastUtils.show(getContext(), R.string.pgc_network_failed);
            return;
        }
        betDialogId = id;
        betDialogOid = oid;
        if (betDialog == null) {
            // An existing dialog is reused, and only the target ids and data are refreshed.
            betDialog = new BetDialog(this, getContext(), new BetDialog.Listener() {
                @Override
                public void onVote(String count) {
                    if (betData == null || liveRoomInfo == null) {
                        return;
                    }
                    getPresenter().betVote(new BetVoteRequest(betDialogId, betDialogOid, count, liveRoomInfo.getRoomId()));
                }

                @Override
                public void onClose() {
                    dismissBetDialog();
                }
            });
            betDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Any dismissal clears the reference, so the next call builds a new dialog.
                    betDialog = null;
                }
            });
        }
        // The data is set on every call, so a reused dialog shows the current bet and config.
        betDialog.setData(betConfig, betData);
        betDialog.show("下注投票");
    }

    private void dismissBetDialog() {
        if (betDialog == null) {
            return;
        }
        // The reference is cleared here too, in case the dismiss listener has not already done it.
        betDialog.dismiss();
        betDialog = null;
    }

    private void showBetOptions() {
        // Four options are required to match the four fixed button slots.
        if (betData == null || betData.options.size() != 4) {
            return;
        }
        ensureBetViews();
        optionLayout.setVisibility(View.VISIBLE);
        countdownLayout.setVisibility(View.VISIBLE);
        betResultLayout.setVisibility(View.GONE);

        titleText.setText(getContext().getString(R.string.texas_poker_bet_title));

        for (int index=0; index<betData.options.size(); index++) {
            BetData.BetOption option = betData.options.get(index);
            if (option == null) {
                continue;
            }
            betButtons.get(index).setText(option.name);
            // Status "1" enables the button. Any other value, including null, greys it out and
            // disables it.
            if ("1".equals(option.status)) {
                //normal text color
                betButtons.get(index).setBackgroundResource(R.drawable.texas_poker_bet_btn_normal);
                betButtons.get(index).setTextColor(getContext().getResources().getColor(R.color.white));
                betButtons.get(index).setEnabled(true);
            } else {
                //disabled text color
                betButtons.get(index).setBackgroundResource(R.drawable.texas_poker_bet_btn_disable);
                betButtons.get(index).setTextColor(getContext().getResources().getColor(R.color.texas_poker_bet_disable_color));
                betButtons.get(index).setEnabled(false);
            }
            // Unparsable vote text shows as 0, followed by the suffix.
            long num_piao = NumberUtils.toLong(option.votes, 0l);
            piaoViews.get(index).setText(num_piao+"票");
            // An empty player shows the placeholder text.
            playerViews.get(index).setText(!TextUtils.isEmpty(option.player) ? option.player : "虚位以待");
        }
        // Starts the once-a-second countdown from betStartTime and betDuration.
        handler.post(betCountdownTask);
        showBetLayout();
    }

    /**
     * Spaces out two-character text, so "07" becomes "0 7". Null and any other length come back
     * unchanged.
     */
    private String formatCountdown(String txt) {
        if (txt!=null && txt.length()==2) {
            return txt.charAt(0)+" "+txt.charAt(1);
        } else {
            return txt;
        }
    }

    private boolean isBetOptionsVisible() {
        // Returns false before the stub has been inflated.
        return optionLayout != null && optionLayout.getVisibility()==View.VISIBLE;
    }

    private void showBetResult(String result) {
        // The result view hides the options and countdown and closes any open dialog.
        ensureBetViews();
        optionLayout.setVisibility(View.GONE);
        countdownLayout.setVisibility(View.GONE);
        dismissBetDialog();
        betResultLayout.setVisibility(View.VISIBLE);

        titleText.setText(getContext().getString(R.string.texas_poker_bet_win_title));
        betResultView.setText(result);
        showBetLayout();
    }

    private void ensureBetViews() {
        // A ViewStub can inflate only once, so a non-null betStubLayout means every view and list
        // below is already set.
        if (betStubLayout == null) {
            betStubLayout = (FrameLayout) ((ViewStub)findViewById(R.id.view_stub_bet)).inflate();
            titleText = (TextView) betStubLayout.findViewById(R.id.title);
            countdownLayout = (LinearLayout) betStubLayout.findViewById(R.id.countdown_layout);
            countdownMinuteText = (TextView) betStubLayout.findViewById(R.id.countdown_minite);
            countdownSecondsText = (TextView) betStubLayout.findViewById(R.id.countdown_seconds);
            closeButton = (ImageView) betStubLayout.findViewById(R.id.close);
            // The close button only hides the panel. The bet data and the dialog state are kept.
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideBetLayout();
                }
            });
            optionLayout = (LinearLayout) betStubLayout.findViewById(R.id.option_layout);
            betResultLayout = (LinearLayout) betStubLayout.findViewById(R.id.bet_result_layout);
            bet1Button = (TextView) betStubLayout.findViewById(R.id.bet_btn1);
            piao1View = (TextView) betStubLayout.findViewById(R.id.piao1);
            player1View = (TextView) betStubLayout.findViewById(R.id.player1);
            bet1Button.setOnClickListener(this);
            bet2Button = (TextView) betStubLayout.findViewById(R.id.bet_btn2);
            piao2View = (TextView) betStubLayout.findViewById(R.id.piao2);
            player2View = (TextView) betStubLayout.findViewById(R.id.player2);
            bet2Button.setOnClickListener(this);
            bet3Button = (TextView) betStubLayout.findViewById(R.id.bet_btn3);
            piao3View = (TextView) betStubLayout.findViewById(R.id.piao3);
            player3View = (TextView) betStubLayout.findViewById(R.id.player3);
            bet3Button.setOnClickListener(this);
            bet4Button = (TextView) betStubLayout.findViewById(R.id.bet_btn4);
            piao4View = (TextView) betStubLayout.findViewById(R.id.piao4);
            player4View = (TextView) betStubLayout.findViewById(R.id.player4);
            bet4Button.setOnClickListener(this);
            betResultView = (TextView) betStubLayout.findViewById(R.id.tv_bet_result);

            // The add order fixes the index mapping that showBetOptions relies on.
            betButtons.add(bet1Button);
            betButtons.add(bet2Button);
            betButtons.add(bet3Button);
            betButtons.add(bet4Button);
            piaoViews.add(piao1View);
            piaoViews.add(piao2View);
            piaoViews.add(piao3View);
            piaoViews.add(piao4View);

            playerViews.add(player1View);
            playerViews.add(player2View);
            playerViews.add(player3View);
            playerViews.add(player4View);
        }
    }

    private void showBetLayout() {
        ensureBetViews();
        betStubLayout.setVisibility(View.VISIBLE);
    }

    private void hideBetLayout() {
        // Does nothing before inflation, so hiding never forces the stub to inflate.
        if (betStubLayout == null) {
            return;
        }
        betStubLayout.setVisibility(View.GONE);
    }
}
