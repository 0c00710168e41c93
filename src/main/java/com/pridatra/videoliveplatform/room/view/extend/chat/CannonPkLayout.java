/*
 * A live-room panel for a two-anchor gift contest: it lays out both anchors' names, avatars,
 * scores, win streaks, rank and countdown, and turns clicks into gift sends, room jumps, a web
 * page or a treasure-box query. bindData sets up the whole panel from one info object and keeps it
 * in pkInfo. updateScore, showResult and showSpeedCard then apply later partial updates, and
 * showDrawBox fills in box contents. Every side choice follows is_from: when it is 0, fInfo is
 * drawn on the left and tInfo on the right, otherwise the two swap. One CountDownTimer field and
 * one Handler are shared by the match clock, the box clock and the delayed hide tasks, and both
 * are cleared on detach.
 */
package com.pridatra.videoliveplatform.room.view.extend.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.EntryActivity;
import com.pridatra.videoliveplatform.activity.WebDetailActivity;
import com.pridatra.videoliveplatform.config2.GmpkGiftConfig;
import com.pridatra.videoliveplatform.model.room.CannonPkDrawBoxData;
import com.pridatra.videoliveplatform.model.room.CannonPkInfoData;
import com.pridatra.videoliveplatform.model.room.PropInfo;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.imagelib.ImageHelper;
import tv.panda.utils.ClickThrottle;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

/**
 * Must be inflated from XML, because its child views are looked up only in onFinishInflate. An
 * instance built in code alone keeps every view field null.
 */
public class CannonPkLayout extends FrameLayout implements View.OnClickListener{


    /**
     * Cast from the application context in initViews, so the Application class must implement
     * AppServices or inflation fails with a ClassCastException.
     */
    protected AppServices appContext;
    protected Context context;
    /**
     * Passed to the login check that guards all three gift buttons.
     */
    protected PlayerService accountService;

    private ImageView pkIcon;
    private TextView timeText;
    private TextView rankText;
    private TextView leftNameText;
    private TextView rightNameText;
    private TextView pkMsgText;
    private TextView speedCardMsgText;
    private TextView giveFireworksText;
    private TextView giveCannonText;
    private TextView oneSeckillText;
    private ProgressBar pkProgress;
    private ImageView leftAvatar;
    private ImageView rightAvatar;
    private TextView leftScoreText;
    private TextView rightScoreText;
    private TextView descText;
    private ImageView leftWinIcon;
    private ImageView rightWinIcon;
    private ImageView drawIcon;
    private TextView leftWinStreakText;
    private TextView rightWinStreakText;
    private ImageView leftSpeedCardIcon;
    private ImageView rightSpeedCardIcon;

    /**
     * Receives gift sends and the box query from onClick. While it is null, those clicks do
     * nothing.
     */
    private LiveRoomLayout.RoomEventListener liveRoomEventListener;
    /**
     * The last object given to bindData. updateScore, showResult and openRoom read its is_from to
     * map the from/to fields to left/right, so bindData must run before any of them.
     */
    private  CannonPkInfoData pkInfo;

    private LinearLayout drawBoxListLayout;
    private LinearLayout drawBoxTimeLayout;
    private TextView drawBoxTimeText;
    private TextView drawBoxDescText;
    private ImageView drawBoxIcon;
    private DrawBoxAdapter drawBoxAdapter;
    /**
     * Notified with onClose(0) when the close icon is tapped.
     */
    private CloseListener layoutListener;
    private LinearLayout giveGiftLayout;
    /**
     * Created with the no-arg constructor, so it posts to the Looper of the thread that built the
     * view. That is the thread the delayed hide tasks in bindData and showSpeedCard run on.
     */
    private Handler handler = new Handler();
    /**
     * Holds either the match countdown from bindData or the box countdown from showDrawBoxState,
     * never both. Each start cancels the previous one, and showResult and showDrawBox cancel it as
     * well.
     */
    private CountDownTimer countDownTimer;

    public void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener listener) {
        liveRoomEventListener = listener;
    }


    /**
     * Only stores the context. Views are bound later in onFinishInflate.
     */
    public CannonPkLayout(Context context) {
        super(context);
        this.context = context;
    }

    public CannonPkLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CannonPkLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Child views exist only after inflation finishes, so binding them here and not in a
     * constructor avoids null lookups.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * Stops the running countdown and drops every pending hide task. Without this, their callbacks
     * would keep touching this view's children after it has left the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (handler != null) {
            // Passing null removes all callbacks and messages queued on this handler, including
            // the speed-card and message hide tasks.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Binds every child view, registers this view as the click listener, and fills the gift
     * buttons, score hints and images from GmpkGiftConfig. The gift labels are therefore fixed at
     * inflation time.
     */
    private void initViews() {
        appContext = (AppServices) context.getApplicationContext();
        accountService=appContext.getAccountService();

        pkIcon = (ImageView) findViewById(R.id.iv_pk_icon);
        timeText = (TextView) findViewById(R.id.tv_cannon_time);
        rankText = (TextView) findViewById(R.id.tv_cannon_rank);
        leftNameText = (TextView) findViewById(R.id.tv_cannon_pk_name1);
        rightNameText = (TextView) findViewById(R.id.tv_cannon_pk_name2);

        giveFireworksText = (TextView) findViewById(R.id.tv_give_fireworks);
        giveCannonText = (TextView) findViewById(R.id.tv_give_cannon);
        oneSeckillText = (TextView) findViewById(R.id.tv_cannon_one_seckill);

        pkProgress = (ProgressBar) findViewById(R.id.pb_cannon_pk);
        leftAvatar = (ImageView) findViewById(R.id.iv_cannon_avatar1);
        rightAvatar = (ImageView) findViewById(R.id.iv_cannon_avatar2);
        leftScoreText = (TextView) findViewById(R.id.tv_cannon_max1);
        rightScoreText = (TextView) findViewById(R.id.tv_cannon_max2);

        descText = (TextView) findViewById(R.id.tv_cannon_pk_desc);
        leftWinIcon = (ImageView) findViewById(R.id.iv_cannon_win1);
        rightWinIcon = (ImageView) findViewById(R.id.iv_cannon_win2);
        drawIcon = (ImageView) findViewById(R.id.iv_cannon_draw);
        leftWinStreakText = (TextView) findViewById(R.id.tv_winning_streak1);
        rightWinStreakText = (TextView) findViewById(R.id.tv_winning_streak2);
        leftSpeedCardIcon = (ImageView) findViewById(R.id.iv_cannon_speed_card1);
        rightSpeedCardIcon = (ImageView) findViewById(R.id.iv_cannon_speed_card2);
        speedCardMsgText = (TextView) findViewById(R.id.tv_speed_card_msg);
        // These views are only written once here with config values, so they stay locals and are
        // not kept as fields.
        TextView mTvCannonScore= (TextView) findViewById(R.id.tv_cannon_score);
        TextView mTvFireWorksScore= (TextView) findViewById(R.id.tv_fireworks_score);
        ImageView mIvFireWorks=(ImageView) findViewById(R.id.iv_fireworks_img);
        ImageView mIvCannonImg=(ImageView) findViewById(R.id.iv_cannon_img);
        ImageView mIVCannonKillImg=(ImageView) findViewById(R.id.iv_cannon_killimg);

            findViewById(R.id.iv_cannon_close).setOnClickListener(this);
            giveFireworksText.setOnClickListener(this);
            giveCannonText.setOnClickListener(this);
            oneSeckillText.setOnClickListener(this);
            findViewById(R.id.fl_cannon_avatar1).setOnClickListener(this);
            findViewById(R.id.fl_cannon_avatar2).setOnClickListener(this);
            rankText.setOnClickListener(this);

            // A TextView marquee runs only while the view is selected or focused. Selecting it
            // here lets a marquee set in the layout scroll the description without focus.
            descText.setSelected(true);

        giveGiftLayout = (LinearLayout) findViewById(R.id.ll_give_gift);
        drawBoxListLayout = (LinearLayout) findViewById(R.id.ll_list_draw_box);
        drawBoxTimeLayout = (LinearLayout) findViewById(R.id.ll_draw_box_time);
        drawBoxTimeText = (TextView) findViewById(R.id.tv_draw_box_time);
        drawBoxDescText = (TextView) findViewById(R.id.tv_draw_box_desc);
        drawBoxIcon = (ImageView) findViewById(R.id.iv_draw_box);
        pkMsgText = (TextView) findViewById(R.id.tv_cannon_pk_msg);
        drawBoxIcon.setOnClickListener(this);
        RecyclerView mRvDrawBox = (RecyclerView) findViewById(R.id.rv_draw_box);
        // The adapter starts with null data and gets its items later through setNewData in
        // showDrawBox.
        drawBoxAdapter = new DrawBoxAdapter(appContext);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRvDrawBox.setLayoutManager(manager);
        mRvDrawBox.setAdapter(drawBoxAdapter);
        // Each gift image uses the bundled drawable as both placeholder and error image, and loads
        // the URL from config over it.
        ImageHelper.loadPlainImage(mIvFireWorks,R.drawable.ic_gif_fireworks,R.drawable.ic_gif_fireworks, GmpkGiftConfig.getLihuaImg());
        ImageHelper.loadPlainImage(mIvCannonImg,R.drawable.ic_gif_cannon,R.drawable.ic_gif_cannon,GmpkGiftConfig.getLipaoImg());
        ImageHelper.loadPlainImage(mIVCannonKillImg,R.drawable.ic_gif_cannonkill,R.drawable.ic_gif_cannonkill, GmpkGiftConfig.getRoyalImg());
            // The three gift buttons share one format string and differ only in the gift name from
            // config.
            giveFireworksText.setText(String.format(getResources().getString(R.string.cannon_pk_give_gift), GmpkGiftConfig.getLihuaName()));
            giveCannonText.setText(String.format(getResources().getString(R.string.cannon_pk_give_gift), GmpkGiftConfig.getLipaoName()));
            oneSeckillText.setText(String.format(getResources().getString(R.string.cannon_pk_give_gift), GmpkGiftConfig.getRoyalName()));
        mTvCannonScore.setText(String.format(getResources().getString(R.string.cannon_pk_add_score), String.valueOf(GmpkGiftConfig.getLipaoScore())));
        mTvFireWorksScore.setText(String.format(getResources().getString(R.string.cannon_pk_add_score), String.valueOf(GmpkGiftConfig.getLihuaScore())));

    }

    /**
     * Dispatches by view id. Each of the three gift cases builds a PropData from the matching
     * GmpkGiftConfig entry and sends it only when a listener is set and no login screen had to be
     * launched.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_cannon_avatar1:
                openRoom();
                break;
            case R.id.tv_cannon_rank: {
                // Opens the contest ranking page in the in-app web view, titled with the contest
                // string resource.
                String url = "https://m.live.example/sp/salutepk2018_3.html";
                openWebPage(url, getResources().getString(R.string.cannon_pk_title));
            }
            break;
            case R.id.tv_give_fireworks:
                if (liveRoomEventListener != null) {
                    // getContext() is cast to Activity, so the layout must sit in an Activity
                    // context. The gift is sent only when the call returns false.
                    if (!WebLoginActivity.launchLoginIfNeeded(accountService, (Activity) getContext(), false)) {
                        // Only gid, name and a string price are filled, copied from the config for
                        // this gift.
                        PropInfo.PropData propData=new PropInfo.PropData();
                        propData.gid= GmpkGiftConfig.getLihuaGid();
                        propData.name= GmpkGiftConfig.getLihuaName();
                        propData.gprice= String.valueOf(GmpkGiftConfig.getLihuaPrice());
                        liveRoomEventListener.sendProp(propData, false);
                    }
                }
                break;
            case R.id.tv_give_cannon:
                if (liveRoomEventListener != null) {
                    if (!WebLoginActivity.launchLoginIfNeeded(accountService, (Activity) getContext(), false)) {
                        PropInfo.PropData propData=new PropInfo.PropData();
                        propData.gid= GmpkGiftConfig.getLipaoGid();
                        propData.name= GmpkGiftConfig.getLipaoName();
                        propData.gprice= String.valueOf(GmpkGiftConfig.getLipaoPrice());
                        liveRoomEventListener.sendProp(propData, false);
                    }
                }
                break;
            case R.id.tv_cannon_one_seckill:
                if (liveRoomEventListener != null) {
                    if (!WebLoginActivity.launchLoginIfNeeded(accountService, (Activity) getContext(), false)) {
                        PropInfo.PropData propData=new PropInfo.PropData();
                        propData.gid= GmpkGiftConfig.getRoyalGid();
                        propData.name= GmpkGiftConfig.getRoyalName();
                        propData.gprice= String.valueOf(GmpkGiftConfig.getRoyalPrice());
                        liveRoomEventListener.sendProp(propData, false);
                    }
                }
                break;
            case R.id.iv_draw_box:
                if (liveRoomEventListener != null) {
                    // The box icon asks the room to query the box. Results are expected back
                    // through showDrawBox.
                    liveRoomEventListener.onRoomQuery();
                }
                break;
            case R.id.iv_cannon_close:
                if (layoutListener != null) {
                    layoutListener.onClose(0);
                }
                break;
        }
    }

    /**
     * Jumps to the room of the anchor shown on the left: fInfo when is_from is 0, otherwise tInfo.
     * This matches the side bindData used for the left avatar. pkInfo must already be set.
     */
    private void openRoom() {
        String roomid = pkInfo.is_from == 0 ? pkInfo.fInfo.roomid : pkInfo.tInfo.roomid;
        // The launch is skipped when the room id is an empty string.
        if (!("").equals(roomid)) {
            Context context = getContext();
            Bundle bundle = new Bundle();
            // Extras passed to EntryActivity to request a room-only launch.
            bundle.putString("TALMETRO_CMD", "room");
            bundle.putString("TALMETRO_SRC", "TALMETRO_CMD");
            bundle.putBoolean("roomonly", true);
            EntryActivity.launchActivity(context, roomid, bundle, true);
        }
    }

    /**
     * Rebuilds the whole panel from a full info object. It reads the match duration to choose
     * between the ended state (result icons and box) and the live state (speed cards, enabled gift
     * buttons and a running countdown). It keeps info in pkInfo for later partial updates.
     */
    public void bindData(final CannonPkInfoData info) {
        pkInfo = info ;
        // Only pkType 1 and 4 change the icon. Any other type leaves whatever the layout or an
        // earlier bind set.
        if (info.pkType == 1) {
            pkIcon.setImageResource(R.drawable.icon_cannon_top);
        } else if (info.pkType == 4) {
            pkIcon.setImageResource(R.drawable.icon_cannon_icon_friend);
        }
        // The rank shown comes from the right-hand participant. Values of 1000 or more use the
        // low-rank text instead of a number.
        int rank = info.is_from == 0 ? info.tInfo.rank : info.fInfo.rank;
        if (rank < 1000) {
            rankText.setText(String.format(getResources().getString(R.string.cannon_pk_rank), String.valueOf(rank)));
        } else {
            rankText.setText(getResources().getString(R.string.cannon_pk_rank_low));
        }

        // Scores are cast to int for the progress arithmetic only. The score texts below print the
        // original values.
        int fScore = (int) (info.is_from == 0 ? info.fInfo.score : info.tInfo.score);
        int tScore = (int) (info.is_from == 0 ? info.tInfo.score : info.fInfo.score);
        // With no points on either side, max 2 and progress 1 put the bar at the midpoint.
        if (fScore == 0 && tScore == 0) {
            pkProgress.setMax(2);
            pkProgress.setProgress(1);
        } else {
            // The bar shows the right side's share, clamped to 10%..90%. For example, f=30 and
            // t=10 give max 4000, ratio 0.25 and progress 1000 (25%). f=95 and t=5 give ratio
            // 0.05, which is clamped to progress 1000 of 10000 (10%).
            pkProgress.setMax((fScore + tScore) * 100);
            if ((double) tScore / (fScore + tScore) <= 0.1) {
                pkProgress.setProgress((fScore + tScore) * 10);
            } else if ((double) tScore / (fScore + tScore) >= 0.9) {
                pkProgress.setProgress((fScore + tScore) * 90);
            } else {
                pkProgress.setProgress(tScore * 100);
            }
        }
        pkMsgText.setText(info.boxMsg);
        leftNameText.setText(info.is_from == 0 ? info.fInfo.nickName : info.tInfo.nickName);
        rightNameText.setText(info.is_from == 0 ? info.tInfo.nickName : info.fInfo.nickName);

        int win1 = info.is_from == 0 ? info.fInfo.cwinNum : info.tInfo.cwinNum;
        int win2 = info.is_from == 0 ? info.tInfo.cwinNum : info.fInfo.cwinNum;

        // The streak label appears only for 3 or more consecutive wins, and is hidden otherwise so
        // a reused view drops an old streak.
        if (win1 >= 3) {
            leftWinStreakText.setVisibility(View.VISIBLE);
            leftWinStreakText.setText(String.format(getResources().getString(R.string.cannon_pk_winning_streak), String.valueOf(win1)));
        } else {
            leftWinStreakText.setVisibility(View.GONE);
        }
        if (win2 >= 3) {
            rightWinStreakText.setVisibility(View.VISIBLE);
            rightWinStreakText.setText(String.format(getResources().getString(R.string.cannon_pk_winning_streak), String.valueOf(win2)));
        } else {
            rightWinStreakText.setVisibility(View.GONE);
        }

        leftScoreText.setText(String.valueOf(info.is_from == 0 ? info.fInfo.score : info.tInfo.score));
        rightScoreText.setText(String.valueOf(info.is_from == 0 ? info.tInfo.score : info.fInfo.score));
        ImageHelper.loadCircleImage(leftAvatar,R.drawable.ic_avatar_default,R.drawable.ic_avatar_default,(info.is_from == 0 ? info.fInfo.avatar : info.tInfo.avatar));
        ImageHelper.loadCircleImage(rightAvatar,R.drawable.ic_avatar_default,R.drawable.ic_avatar_default,(info.is_from == 0 ? info.tInfo.avatar : info.fInfo.avatar));
        // Result icons are cleared first. The ended branch re-shows only the one that applies.
        leftWinIcon.setVisibility(View.GONE);
        rightWinIcon.setVisibility(View.GONE);
        drawIcon.setVisibility(View.GONE);

        // Gift buttons are shown and the box rows hidden. The ended branch switches them back
        // through showDrawBoxState.
        giveGiftLayout.setVisibility(View.VISIBLE);
        drawBoxListLayout.setVisibility(View.INVISIBLE);
        drawBoxTimeLayout.setVisibility(View.INVISIBLE);

        int duration = info.duration;
        // A duration of -1 means it is derived from endTime - startTime. The result is used as
        // seconds, since it is multiplied by 1000 below.
        if (duration == -1) {
            duration = (int) (info.endTime - info.startTime);
        }

        if (duration == 0) {//结束
            timeText.setText(R.string.cannon_pk_status_end);
            if (info.winType == 1) {//1获胜,2被集火,0平局,

                // winRid is compared with the rid turned into a string. The icon goes to whichever
                // displayed side matches, and no icon is shown if neither matches.
                if (info.winRid.equals(String.valueOf((info.is_from == 0 ? info.tInfo.rid : info.fInfo.rid)))) {
                    rightWinIcon.setVisibility(View.VISIBLE);
                    rightWinIcon.setImageResource(R.drawable.icon_cannon_win);
                } else if (info.winRid.equals(String.valueOf((info.is_from == 0 ? info.fInfo.rid : info.tInfo.rid)))) {
                    leftWinIcon.setVisibility(View.VISIBLE);
                    leftWinIcon.setImageResource(R.drawable.icon_cannon_win);
                }
            } else if (info.winType == 2) {//被集火
                if (info.winRid.equals(String.valueOf((info.is_from == 0 ? info.tInfo.rid : info.fInfo.rid)))) {
                    rightWinIcon.setVisibility(View.VISIBLE);
                    rightWinIcon.setImageResource(R.drawable.icon_cannon_kill);
                } else if (info.winRid.equals(String.valueOf((info.is_from == 0 ? info.fInfo.rid : info.tInfo.rid)))) {
                    leftWinIcon.setVisibility(View.VISIBLE);
                    leftWinIcon.setImageResource(R.drawable.icon_cannon_kill);
                }
            } else if (info.winType == 0) {//平局
                drawIcon.setVisibility(View.VISIBLE);
                drawIcon.setImageResource(R.drawable.icon_cannon_draw);
            }
            descText.setText(info.is_from == 0 ? info.tdesc : info.fdesc);
            // A boxStat of 1 or 2 shows the box as already used with no countdown. Any other value
            // starts the box countdown.
            showDrawBoxState(info, info.boxStat == 1 || info.boxStat == 2 ? true : false);
        } else {
            // A hotCard value of 1 shows the left speed-card icon for hotCardTime seconds. The
            // delayed task then hides it and resets hotCard on the same info object, so a later
            // rebind with that object does not show it again.
            int card1=info.is_from == 0 ? info.fInfo.hotCard : info.tInfo.hotCard;
            if ( card1== 1) {
                leftSpeedCardIcon.setVisibility(View.VISIBLE);
                int i = info.is_from == 0 ? info.fInfo.hotCardTime : info.tInfo.hotCardTime;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        leftSpeedCardIcon.setVisibility(View.GONE);
                        if (info.is_from == 0) {
                            info.fInfo.hotCard = 0;
                        } else {
                            info.tInfo.hotCard = 0;
                        }
                    }
                }, i * 1000);
            }
            // Same as the left card, with the sides mirrored.
            int card2=info.is_from == 0 ? info.tInfo.hotCard : info.fInfo.hotCard;
            if (card2 == 1) {
                rightSpeedCardIcon.setVisibility(View.VISIBLE);
                int i = info.is_from == 0 ? info.tInfo.hotCardTime : info.fInfo.hotCardTime;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rightSpeedCardIcon.setVisibility(View.GONE);
                        if (info.is_from == 0) {
                            info.tInfo.hotCard = 0;
                        } else {
                            info.fInfo.hotCard = 0;
                        }
                    }
                }, i * 1000);
            }
            descText.setText(String.format(getResources().getString(R.string.cannon_pk_kill), String.valueOf(info.secKill)));
            timeText.setText(formatTime(duration * 1000));

            // Re-enables the gift buttons and their colored backgrounds, because an earlier
            // countdown finish may have greyed them out through disableGiveButtons.
            giveFireworksText.setEnabled(true);
            giveCannonText.setEnabled(true);
            oneSeckillText.setEnabled(true);
            giveFireworksText.setBackgroundResource(R.drawable.bg_give_bannon);
            giveCannonText.setBackgroundResource(R.drawable.bg_give_bannon);
            oneSeckillText.setBackgroundResource(R.drawable.bg_cannon_one_seckill);
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // The 111 ms tick refreshes the hundredths field of formatTime often enough to look
            // continuous. When it finishes, the end text is shown and gifting is disabled.
            countDownTimer = new CountDownTimer(duration * 1000, 111) {
                @Override
                public void onTick(long millisUntilFinished) {
                    timeText.setText(formatTime(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    timeText.setText(R.string.cannon_pk_status_end);
                    disableGiveButtons();
                }
            };
            countDownTimer.start();
        }
    }

    /**
     * Applies a live score push. The new scores come from fromScore/toScore on the given object,
     * while the left/right mapping still comes from pkInfo.is_from. Unlike bindData, both scores
     * being zero leaves the bar untouched.
     */
    public void updateScore(CannonPkInfoData info) {
        int fScore = pkInfo.is_from == 0 ? info.fromScore : info.toScore;
        int tScore = pkInfo.is_from == 0 ? info.toScore : info.fromScore;

        if (fScore != 0 || tScore != 0) {
            pkProgress.setMax((fScore + tScore) * 100);
            if ((double) tScore / (fScore + tScore) <= 0.1) {
                pkProgress.setProgress((fScore + tScore) * 10);
            } else if ((double) tScore / (fScore + tScore) >= 0.9) {
                pkProgress.setProgress((fScore + tScore) * 90);
            } else {
                pkProgress.setProgress(tScore* 100);
            }
        }
        leftScoreText.setText(String.valueOf(pkInfo.is_from == 0 ? info.fromScore : info.toScore));
        rightScoreText.setText(String.valueOf(pkInfo.is_from == 0 ? info.toScore : info.fromScore));
    }

    /**
     * Shows the final result from a result push. It stops the match clock, redraws the bar and
     * scores, and sets the win, kill or draw icon from fromStat. It also refreshes rank and
     * streaks and always moves on to the box countdown.
     */
    public void showResult(CannonPkInfoData info) {

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        int fScore = pkInfo.is_from == 0 ? info.fromScore : info.toScore;
        int tScore = pkInfo.is_from == 0 ? info.toScore : info.fromScore;

        if (fScore == 0 && tScore == 0) {
            pkProgress.setMax(2);
            pkProgress.setProgress(1);
        } else {
            pkProgress.setMax((fScore + tScore) * 100);
            if ((double) tScore / (fScore + tScore) <= 0.1) {
                pkProgress.setProgress((fScore + tScore) * 10);
            } else if ((double) tScore / (fScore + tScore) >= 0.9) {
                pkProgress.setProgress((fScore + tScore) * 90);
            } else {
                pkProgress.setProgress(tScore * 100);
            }
        }

        leftScoreText.setText(String.valueOf(pkInfo.is_from == 0 ? info.fromScore : info.toScore));
        rightScoreText.setText(String.valueOf(pkInfo.is_from == 0 ? info.toScore : info.fromScore));

        // fromStat describes the from side. A value of 0 marks the opponent, showing a kill icon
        // when toStat is 3 and a win icon otherwise. A value of 1 marks the from side as winner, 3
        // marks it with the kill icon, and 2 shows the centre draw icon.
        switch (info.fromStat) {
            case 0://被集火
                if (pkInfo.is_from == 0) {
                    rightWinIcon.setVisibility(View.VISIBLE);
                    rightWinIcon.setImageResource((info.toStat == 3 ? R.drawable.icon_cannon_kill : R.drawable.icon_cannon_win));
                } else {
                    leftWinIcon.setVisibility(View.VISIBLE);
                    leftWinIcon.setImageResource((info.toStat == 3 ? R.drawable.icon_cannon_kill : R.drawable.icon_cannon_win));
                }
                break;
            case 1://胜利
                if (pkInfo.is_from == 0) {
                    leftWinIcon.setVisibility(View.VISIBLE);
                    leftWinIcon.setImageResource(R.drawable.icon_cannon_win);
                } else {
                    rightWinIcon.setVisibility(View.VISIBLE);
                    rightWinIcon.setImageResource(R.drawable.icon_cannon_win);
                }
                break;
            case 2://平局
                drawIcon.setVisibility(View.VISIBLE);
                drawIcon.setImageResource(R.drawable.icon_cannon_draw);
                break;
            case 3://集火
                if (pkInfo.is_from == 0) {
                    leftWinIcon.setVisibility(View.VISIBLE);
                    leftWinIcon.setImageResource(R.drawable.icon_cannon_kill);
                } else {
                    rightWinIcon.setVisibility(View.VISIBLE);
                    rightWinIcon.setImageResource(R.drawable.icon_cannon_kill);
                }
                break;
        }

        // As in bindData, the rank shown belongs to the right-hand side.
        int rank = pkInfo.is_from == 0 ? info.tRank : info.fRank;
        if (rank < 1000) {
            rankText.setText(String.format(getResources().getString(R.string.cannon_pk_rank), String.valueOf(rank)));
        } else {
            rankText.setText(getResources().getString(R.string.cannon_pk_rank_low));
        }

        int win1 = pkInfo.is_from == 0 ? info.fCwin : info.tCwin;
        int win2 = pkInfo.is_from == 0 ? info.tCwin : info.fCwin;

        if (win1 >= 3) {
            leftWinStreakText.setVisibility(View.VISIBLE);
            leftWinStreakText.setText(String.format(context.getResources().getString(R.string.cannon_pk_winning_streak), String.valueOf(win1)));
        } else {
            leftWinStreakText.setVisibility(View.GONE);
        }
        if (win2 >= 3) {
            rightWinStreakText.setVisibility(View.VISIBLE);
            rightWinStreakText.setText(String.format(context.getResources().getString(R.string.cannon_pk_winning_streak), String.valueOf(win2)));
        } else {
            rightWinStreakText.setVisibility(View.GONE);
        }
        timeText.setText(R.string.cannon_pk_status_end);
        descText.setText(pkInfo.is_from == 0 ? info.tdesc : info.fdesc);
        // Passes false, so a result push always starts the box countdown from info.endWait.
        showDrawBoxState(info, false);
    }

    /**
     * Shows a speed-card icon on the right when the card's host id equals hostId, otherwise on the
     * left. The icon is hidden after wCardTime seconds, and the card message is hidden after 2
     * seconds.
     */
    public void showSpeedCard(final CannonPkInfoData info, String hostId) {
        if (info.wCardHostId.equals(hostId)) {
            rightSpeedCardIcon.setVisibility(View.VISIBLE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rightSpeedCardIcon.setVisibility(View.GONE);
                    // Clears wCardTime on the same object after hiding, so the card's remaining
                    // time reads as zero afterwards.
                    info.wCardTime=0;
                }
            }, info.wCardTime * 1000);
        } else {
            leftSpeedCardIcon.setVisibility(View.VISIBLE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    leftSpeedCardIcon.setVisibility(View.GONE);
                    info.wCardTime=0;
                }
            }, info.wCardTime * 1000);
        }
        speedCardMsgText.setVisibility(View.VISIBLE);
        speedCardMsgText.setText(info.wCardMsg);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                speedCardMsgText.setVisibility(View.GONE);
            }
        }, 2000);
    }

    /**
     * Fills the box area from a box query result. A null result or null item list is ignored. An
     * empty list shows the message with a disabled opened-box icon, and a non-empty list shows the
     * items in the horizontal list. Either way it stops the running countdown.
     */
    public void showDrawBox(CannonPkDrawBoxData info) {
        if (info != null && info.items != null) {

            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }

            if (info.items.size() == 0) {//空的宝箱
                giveGiftLayout.setVisibility(View.INVISIBLE);
                drawBoxListLayout.setVisibility(View.INVISIBLE);
                drawBoxTimeLayout.setVisibility(View.VISIBLE);
                drawBoxIcon.setImageResource(R.drawable.icon_cannon_draw_box_enable);
                drawBoxIcon.setEnabled(false);
                drawBoxTimeText.setVisibility(View.INVISIBLE);
                drawBoxDescText.setText(info.msg);

            } else {
                giveGiftLayout.setVisibility(View.INVISIBLE);
                drawBoxListLayout.setVisibility(View.VISIBLE);
                drawBoxTimeLayout.setVisibility(View.INVISIBLE);
                drawBoxAdapter.setNewData(info.items);
            }
        }
    }

    /**
     * Switches the gift area to the box area and hides both speed-card icons. When isOpen is true,
     * it shows the opened icon disabled and no timer. Otherwise it makes the box clickable and
     * counts down endWait seconds. For example, endWait 30 ticks 30, 29, ... once a second and
     * then expires the box.
     */
    private void showDrawBoxState(final CannonPkInfoData info, boolean isOpen) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        leftSpeedCardIcon.setVisibility(View.GONE);
        rightSpeedCardIcon.setVisibility(View.GONE);
        giveGiftLayout.setVisibility(View.INVISIBLE);
        drawBoxListLayout.setVisibility(View.INVISIBLE);
        drawBoxTimeLayout.setVisibility(View.VISIBLE);
        drawBoxDescText.setText(info.boxMsg);

        if (isOpen) {
            drawBoxTimeText.setVisibility(View.INVISIBLE);
            drawBoxIcon.setImageResource(R.drawable.icon_cannon_draw_box_enable);
            drawBoxIcon.setEnabled(false);
        } else {
            drawBoxIcon.setImageResource(R.drawable.icon_cannon_draw_box);
            drawBoxIcon.setEnabled(true);
            drawBoxTimeText.setVisibility(View.VISIBLE);
            drawBoxTimeText.setText(String.format(context.getResources().getString(R.string.cannon_pk_draw_box_time), String.valueOf(info.endWait)));

            // Shares the countDownTimer field with the match clock, which was cancelled above, so
            // only this countdown runs.
            countDownTimer = new CountDownTimer(info.endWait * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    drawBoxTimeText.setText(String.format(context.getResources().getString(R.string.cannon_pk_draw_box_time), String.valueOf(millisUntilFinished / 1000)));
                    drawBoxTimeText.setVisibility(View.VISIBLE);
                }
                @Override
                public void onFinish() {
                    // On expiry the icon turns to the opened look and is disabled, and the fixed
                    // message replaces boxMsg.
                    drawBoxTimeText.setVisibility(View.INVISIBLE);
                    drawBoxIcon.setImageResource(R.drawable.icon_cannon_draw_box_enable);
                    drawBoxIcon.setEnabled(false);
                    drawBoxDescText.setText("宝箱已过期,无法开启");
                }
            };
            countDownTimer.start();
        }
    }

    /**
     * Called when the match clock finishes. It hides both speed cards and greys out and disables
     * the three gift buttons until a new live bind re-enables them.
     */
    private void disableGiveButtons() {

        leftSpeedCardIcon.setVisibility(View.GONE);
        rightSpeedCardIcon.setVisibility(View.GONE);
        giveFireworksText.setEnabled(false);
        giveCannonText.setEnabled(false);
        oneSeckillText.setEnabled(false);
        giveFireworksText.setBackgroundResource(R.drawable.bg_gray_give_bannon);
        giveCannonText.setBackgroundResource(R.drawable.bg_gray_give_bannon);
        oneSeckillText.setBackgroundResource(R.drawable.bg_gray_cannon_one_seckill);
    }

    /**
     * Formats milliseconds as mm:ss.cc, where cc is hundredths. For example, 65432 gives minute 1,
     * second 5 and 432/10=43, so the result is "01:05.43". Hours are subtracted from the remainder
     * but not included in the string.
     */
    public String formatTime(long ms) {
        int ss = 1000;
        int mi = ss * 60;
        int hh = mi * 60;

        long hour = (ms) / hh;
        long minute = (ms - hour * hh) / mi;
        long second = (ms - hour * hh - minute * mi) / ss;
        long milliSecond = (ms - hour * hh - minute * mi - second * ss) / 10;

        String strMinute = null;
        // Each field is zero-padded to two digits. Values of 10 or more are printed as they are.
        if (minute < 10) {
            strMinute = "0" + minute;
        } else {
            strMinute = "" + minute;
        }
        String strSecond = null;
        if (second < 10) {
            strSecond = "0" + second;
        } else {
            strSecond = "" + second;
        }
        String strMiliSecond = null;
        if (milliSecond < 10) {
            strMiliSecond = "0" + milliSecond;
        } else {
            strMiliSecond = "" + milliSecond;
        }
        return strMinute + ":" + strSecond + "." + strMiliSecond;
    }

    public void setLayoutListener(CloseListener listener) {
        this.layoutListener = listener;
    }

    /**
     * onClose receives a position, which this layout always passes as 0.
     */
    public interface CloseListener {
        void onClose(int position);
    }

    /**
     * Binds box items to rows of the box item layout. Each row loads the item image through the
     * app's image service, writes name and count into one formatted text, and hides the separate
     * number view.
     */
    class DrawBoxAdapter extends BaseQuickAdapter<CannonPkDrawBoxData.CannonPkDrawBox, BaseViewHolder> {
        private AppServices app;

        DrawBoxAdapter(AppServices iPandaApp) {
            // Passes null as the initial data, so the list stays empty until setNewData is called.
            super(R.layout.room_layout_cannon_draw_box_item, null);
            this.app = iPandaApp;
        }

        @Override
        protected void convert(BaseViewHolder helper, CannonPkDrawBoxData.CannonPkDrawBox item) {
            if (item != null) {
                TextView tvName = (TextView) helper.getView(R.id.tv_name);
                TextView tvNumber = (TextView) helper.getView(R.id.tv_number);
                // Uses the default gift drawable while the item image loads.
                app.getImageService().loadRoundedImage((ImageView) helper.getView(R.id.iv_draw_box_gift), R.drawable.icon_gold_gift_default, item.img, 0);//这里的`id`是`itemView`布局中图片id
                tvName.setText(String.format(mContext.getResources().getString(R.string.cannon_pk_draw_box_number), item.name, item.num));
                tvName.setText(String.format(mContext.getResources().getString(R.string.cannon_pk_draw_box_number), item.name, item.num));
                tvNumber.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the in-app web view with the given link. ClickThrottle drops rapid repeat taps, and
     * the title extra is added only when the title is non-empty.
     */
    private void openWebPage(String url, String title) {
        if (ClickThrottle.isClickAllowed()) {
            Intent intent = new Intent(getContext(), WebDetailActivity.class);
            intent.putExtra("link", url);
            if (!TextUtils.isEmpty(title)) {
                intent.putExtra("title", title);
            }
            getContext().startActivity(intent);
        }
    }
}
