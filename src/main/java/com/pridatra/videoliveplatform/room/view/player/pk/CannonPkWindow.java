/*
 * Shows a full-width popup at the bottom of the screen for a two-sided cannon PK match: gift
 * buttons, a score bar, both hosts' avatars and scores, win or draw markers, speed-card icons and,
 * after the match, a reward box area. showWindow inflates the layout and initView caches every
 * view, so showWindow must run before any other public method, because they all write to those
 * fields. setPkInfo stores the full match snapshot in pkInfo. updateScore and showPkResult read
 * pkInfo.is_from to map the "from" and "to" hosts onto the left (1) and right (2) slots, so
 * setPkInfo must come before them. Outside timers drive onPkTick and onDrawBoxTick, and taps go to
 * onClick, which sends gifts through the room listener, opens the rank page or switches rooms.
 */
package com.pridatra.videoliveplatform.room.view.player.pk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import tv.panda.videoliveplatform.api.PlayerService;

/**
 * Description:cannon pk window
 */

public class CannonPkWindow extends PopupWindow implements View.OnClickListener {
    /**
     * Used to inflate the layout, to read string templates and to start activities.
     */
    private Context context;
    /**
     * Its decor view anchors the popup, and it is passed to the login check before any gift is
     * sent.
     */
    private Activity activity;
    /**
     * Copied from the last setPkInfo snapshot; the one-click gift is sent only while this is above
     * zero.
     */
    private int lpNum = 0;
    private LiveRoomLayout.RoomEventListener listener;
    /**
     * Last full snapshot from setPkInfo; its is_from decides which side later partial updates draw
     * on the left.
     */
    private CannonPkInfoData pkInfo;
    /**
     * Only handed to WebLoginActivity.launchLoginIfNeeded when a gift button is tapped.
     */
    private PlayerService accountService;
    private ImageView ivPkIcon;
    private TextView tvCannonTime;
    private TextView tvCannonRank;
    private TextView tvPkName1;
    private TextView tvPkName2;
    private TextView tvGiveFireworks;
    private TextView tvGiveCannon;
    private LinearLayout llOneSeckill;
    private ProgressBar pbCannonPk;
    private ImageView ivAvatar1;
    private ImageView ivAvatar2;
    private TextView tvCannonMax1;
    private TextView tvCannonMax2;
    private TextView tvPkDesc;
    private ImageView ivWin1;
    private ImageView ivWin2;
    private ImageView ivDraw;
    private TextView tvWinningStreak1;
    private TextView tvWinningStreak2;
    private ImageView ivSpeedCard1;
    private ImageView ivSpeedCard2;
    private TextView tvPkMsg;

    /**
     * Bottom area that switches between the gift buttons, the reward item list and the box
     * countdown.
     */
    private LinearLayout llGiveGift;
    private LinearLayout llListDrawBox;
    private LinearLayout llDrawBoxTime;
    private TextView tvDrawBoxTime;
    private TextView tvDrawBoxDesc;
    private ImageView ivDrawBox;
    /**
     * Built in initView and filled by setDrawBoxData when the box returns items.
     */
    private CannonPkDrawBoxAdapter drawBoxAdapter;

    /**
     * Only stores its arguments; no view exists until showWindow inflates one.
     */
    public CannonPkWindow(Activity mActivity, Context context, LiveRoomLayout.RoomEventListener listener, PlayerService mAccountService) {
        super(context);
        this.activity = mActivity;
        this.context = context;
        this.listener = listener;
        this.accountService = mAccountService;
    }

    /**
     * Builds and shows the popup in one call, so calling it again inflates a fresh layout and
     * rebinds every field.
     */
    public void showWindow() {
        setFocusable(true);
        // Gives the popup a non-null background; with outside touch turned off, taps outside the
        // window do not close it, and the close button is the way out.
        setBackgroundDrawable(new BitmapDrawable());//设置窗口的背景
        setOutsideTouchable(false);
        setTouchable(true);
        setClippingEnabled(true);
        // Inflated with no parent, so the width and height set just below decide the size.
        View contentView = LayoutInflater.from(context).inflate(R.layout.room_layout_cannon_pk_internal_h, null);
        initView(contentView);
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Applies the flags and size set above before the input-mode settings.
        update();
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Anchored to the activity's decor view at the bottom edge, at full width because of
        // MATCH_PARENT.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Caches the views into fields, routes every tappable view to onClick, and fills gift images
     * and labels from GmpkGiftConfig once, at inflate time.
     */
    private void initView(View view) {
        ivPkIcon = ((ImageView) view.findViewById(R.id.iv_pk_icon));//pk类型图标
        tvCannonTime = ((TextView) view.findViewById(R.id.tv_cannon_time));//pk剩余时间
        tvCannonRank = ((TextView) view.findViewById(R.id.tv_cannon_rank));//排行
        tvPkName1 = ((TextView) view.findViewById(R.id.tv_cannon_pk_name1));//cannon_pk_name1
        tvPkName2 = ((TextView) view.findViewById(R.id.tv_cannon_pk_name2));//cannon_pk_name2
        tvGiveFireworks = ((TextView) view.findViewById(R.id.tv_give_fireworks));//礼物烟花
        tvGiveCannon = ((TextView) view.findViewById(R.id.tv_give_cannon));//礼物礼炮
        llOneSeckill = ((LinearLayout) view.findViewById(R.id.ll_cannon_one_seckill));//一键秒杀
        pbCannonPk = ((ProgressBar) view.findViewById(R.id.pb_cannon_pk));//pk进度条
        ivAvatar1 = ((ImageView) view.findViewById(R.id.iv_cannon_avatar1));//cannon_avatar1
        ivAvatar2 = ((ImageView) view.findViewById(R.id.iv_cannon_avatar2));//cannon_avatar2
        tvCannonMax1 = ((TextView) view.findViewById(R.id.tv_cannon_max1));//cannon_max1
        tvCannonMax2 = ((TextView) view.findViewById(R.id.tv_cannon_max2));//cannon_max2
        tvPkDesc = ((TextView) view.findViewById(R.id.tv_cannon_pk_desc));//pk描述
        tvWinningStreak1 = ((TextView) view.findViewById(R.id.tv_winning_streak1));//winning_streak1
        tvWinningStreak2 = ((TextView) view.findViewById(R.id.tv_winning_streak2));//winning_streak2
        ivSpeedCard1 = ((ImageView) view.findViewById(R.id.iv_cannon_speed_card1));//加速卡1 icon
        ivSpeedCard2 = ((ImageView) view.findViewById(R.id.iv_cannon_speed_card2));//加速卡2 icon
        view.findViewById(R.id.fl_cannon_close).setOnClickListener(this);//关闭PW
        tvGiveFireworks.setOnClickListener(this);//礼物烟花
        tvGiveCannon.setOnClickListener(this);//礼物礼炮
        llOneSeckill.setOnClickListener(this);//一键秒杀
        tvCannonRank.setOnClickListener(this);//排行
        tvPkDesc.setSelected(true);//选中跑马灯
        ivWin1 = ((ImageView) view.findViewById(R.id.iv_cannon_win1));//左边主播胜利
        ivWin2 = ((ImageView) view.findViewById(R.id.iv_cannon_win2));//右边主播胜利
        ivDraw = ((ImageView) view.findViewById(R.id.iv_cannon_draw));//平局
        // These views are set once here and kept only as locals, because nothing later updates
        // them.
        TextView mTvOneKillDesc = (TextView) view.findViewById(R.id.tv_one_seckill_desc);
        TextView mTvCannonScore = (TextView) view.findViewById(R.id.tv_cannon_score);
        TextView mTvFireWorksScore = (TextView) view.findViewById(R.id.tv_fireworks_score);
        ImageView mIvFireWorks = (ImageView) view.findViewById(R.id.iv_fireworks_img);
        ImageView mIvCannonImg = (ImageView) view.findViewById(R.id.iv_cannon_img);
        ImageView mIVCannonKillImg = (ImageView) view.findViewById(R.id.iv_cannon_killimg);


        // Both avatar frames send their taps to onClick, where each tap is matched by view id.
        view.findViewById(R.id.fl_cannon_avatar1).setOnClickListener(this);//点击主播,进入直播间1
        view.findViewById(R.id.fl_cannon_avatar2).setOnClickListener(this);//主播头像2
        llGiveGift = ((LinearLayout) view.findViewById(R.id.ll_give_gift));//赠送礼物区域
        llListDrawBox = ((LinearLayout) view.findViewById(R.id.ll_list_draw_box));//惊喜宝箱
        llDrawBoxTime = ((LinearLayout) view.findViewById(R.id.ll_draw_box_time));//宝箱倒计时
        tvDrawBoxTime = ((TextView) view.findViewById(R.id.tv_draw_box_time));//宝箱倒计时
        tvDrawBoxDesc = ((TextView) view.findViewById(R.id.tv_draw_box_desc));//宝箱描述
        ivDrawBox = ((ImageView) view.findViewById(R.id.iv_draw_box));//宝箱icon
        tvPkMsg = ((TextView) view.findViewById(R.id.tv_cannon_pk_msg));//pk信息
        ivDrawBox.setOnClickListener(this);
        // Horizontal list of reward items; it stays hidden until setDrawBoxData gets a non-empty
        // list.
        RecyclerView mRvDrawBox = (RecyclerView) view.findViewById(R.id.rv_draw_box);
        drawBoxAdapter = new CannonPkDrawBoxAdapter(context);
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mRvDrawBox.setLayoutManager(manager);
        mRvDrawBox.setAdapter(drawBoxAdapter);
        //设置礼物图片
        ImageHelper.loadPlainImage(mIvFireWorks, R.drawable.ic_gif_fireworks, R.drawable.ic_gif_fireworks, GmpkGiftConfig.getLihuaImg());
        ImageHelper.loadPlainImage(mIvCannonImg, R.drawable.ic_gif_cannon, R.drawable.ic_gif_cannon, GmpkGiftConfig.getLipaoImg());
        ImageHelper.loadPlainImage(mIVCannonKillImg, R.drawable.ic_gif_cannonkill, R.drawable.ic_gif_cannonkill, GmpkGiftConfig.getRoyalImg());
        // One template, cannon_pk_give_gift, serves all three gift labels; only the gift name
        // filled in differs.
        tvGiveFireworks.setText(String.format(context.getResources().getString(R.string.cannon_pk_give_gift), GmpkGiftConfig.getLihuaName()));
        tvGiveCannon.setText(String.format(context.getResources().getString(R.string.cannon_pk_give_gift), GmpkGiftConfig.getLipaoName()));
        mTvOneKillDesc.setText(String.format(context.getResources().getString(R.string.cannon_pk_give_gift), GmpkGiftConfig.getRoyalName()));
        // Score values are turned into strings with String.valueOf before they fill the add-score
        // template.
        mTvCannonScore.setText(String.format(context.getResources().getString(R.string.cannon_pk_add_score), String.valueOf(GmpkGiftConfig.getLipaoScore())));
        mTvFireWorksScore.setText(String.format(context.getResources().getString(R.string.cannon_pk_add_score), String.valueOf(GmpkGiftConfig.getLihuaScore())));
    }

    @Override
    public void onClick(View v) {
        // Taps are told apart by view id; ids with no case fall to default and do nothing.
        switch (v.getId()) {
            case R.id.fl_cannon_avatar1:
                enterRoom();
                break;
            case R.id.tv_cannon_rank://排行
                // Opens a fixed rank page in WebDetailActivity with the localized PK title,
                // subject to the click throttle in openWeb.
                String url = "https://m.live.example/sp/salutepk2018_3.html";
                openWeb(url, context.getResources().getString(R.string.cannon_pk_title));
                break;
            case R.id.tv_give_fireworks: //礼物烟花
                // The gift is sent only when a listener exists and the login check returns false;
                // when it returns true, no gift is sent.
                if (listener != null && !WebLoginActivity.launchLoginIfNeeded(accountService, activity, false)) {
                    // Gift id, name and price come from config, and the price is sent as a string.
                    PropInfo.PropData propData = new PropInfo.PropData();
                    propData.gid = GmpkGiftConfig.getLihuaGid();
                    propData.name = GmpkGiftConfig.getLihuaName();
                    propData.gprice = String.valueOf(GmpkGiftConfig.getLihuaPrice());
                    listener.sendProp(propData, false);
                }
                break;
            case R.id.tv_give_cannon: //礼物礼炮
                if (listener != null && !WebLoginActivity.launchLoginIfNeeded(accountService, activity, false)) {
                    PropInfo.PropData propData = new PropInfo.PropData();
                    propData.gid = GmpkGiftConfig.getLipaoGid();
                    propData.name = GmpkGiftConfig.getLipaoName();
                    propData.gprice = String.valueOf(GmpkGiftConfig.getLipaoPrice());
                    listener.sendProp(propData, false);
                }
                break;
            case R.id.iv_draw_box://开启宝箱
                // A tap on the box only asks the listener to run onRoomQuery; the result arrives
                // later through setDrawBoxData.
                if (listener != null) {
                    listener.onRoomQuery();
                }
                break;
            case R.id.ll_cannon_one_seckill://一键秒杀
                if (listener != null && !WebLoginActivity.launchLoginIfNeeded(accountService, activity, false)) {
                    // Passing the login check is not enough: the one-click gift also needs lpNum
                    // above zero, otherwise the tap does nothing.
                    if (lpNum > 0) {
                        PropInfo.PropData propData = new PropInfo.PropData();
                        propData.gid = GmpkGiftConfig.getRoyalGid();
                        propData.name = GmpkGiftConfig.getRoyalName();
                        propData.gprice = String.valueOf(GmpkGiftConfig.getRoyalPrice());
                        listener.sendProp(propData, false);
                    }
                }
                break;
            case R.id.fl_cannon_close:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Needs a prior setPkInfo, because it reads pkInfo.
     */
    private void enterRoom() {
        String roomid;
        // Picks the room of the host shown in the left slot: fInfo when is_from is 0, tInfo
        // otherwise, the same mapping the avatars use.
        if (pkInfo.is_from == 0) {
            roomid = pkInfo.fInfo.roomid;
        } else {
            roomid = pkInfo.tInfo.roomid;
        }
        // An empty room id skips the launch, and the popup stays open.
        if (!"".equals(roomid)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("roomonly", true);
            bundle.putString("TALMETRO_CMD", "room");
            bundle.putString("TALMETRO_SRC", "TALMETRO_CMD");
            EntryActivity.launchActivity(context, roomid, bundle, true);
            // Closed only after the room launch has been requested.
            CannonPkWindow.this.dismiss();
        }
    }

    /**
     * Description:恢复当前pk信息
     */
    public void setPkInfo(CannonPkInfoData info) {
        // Rebuilds the whole panel from a full snapshot, so it may be called again on the same
        // popup; a null snapshot changes nothing.
        if (info != null) {
            pkInfo = info;
            lpNum = info.lpNum;
            // Only pkType 1 and 4 set an icon; any other type leaves whatever icon was shown
            // before.
            if (info.pkType == 1) {//通天炮
                ivPkIcon.setImageResource(R.drawable.icon_cannon_top);
            } else if (info.pkType == 4) {//友谊对堆
                ivPkIcon.setImageResource(R.drawable.icon_cannon_icon_friend);
            }
            long secKill = info.secKill;
            // The rank shown is that of the host in the right slot (tInfo when is_from is 0).
            int rank = info.is_from == 0 ? info.tInfo.rank : info.fInfo.rank;
            //玩家排行
            if (rank < 1000) {
                tvCannonRank.setText(String.format(context.getResources().getString(R.string.cannon_pk_rank), String.valueOf(rank)));
            } else {
                tvCannonRank.setText(context.getResources().getString(R.string.cannon_pk_rank_low));
            }
            int fScore = (int) (info.is_from == 0 ? info.fInfo.score : info.tInfo.score);
            int tScore = (int) (info.is_from == 0 ? info.tInfo.score : info.fInfo.score);
            // With both scores at zero, max 2 and progress 1 put the bar exactly at its middle.
            if (fScore == 0 && tScore == 0) {
                pbCannonPk.setMax(2);
                pbCannonPk.setProgress(1);
            } else {
                // The bar shows the right host's share, clamped to 5%–95%. Example: left 10, right
                // 90 gives max 10000 and progress 9000; left 99, right 1 gives a share of 0.01, so
                // progress is 500, which is 5%.
                pbCannonPk.setMax(100 * (fScore + tScore));
                if ((double) tScore / (fScore + tScore) <= 0.05) {
                    pbCannonPk.setProgress(5 * (fScore + tScore));
                } else if ((double) tScore / (fScore + tScore) >= 0.95) {
                    pbCannonPk.setProgress(95 * (fScore + tScore));
                } else {
                    pbCannonPk.setProgress(tScore * 100);
                }
            }
            //pk信息
            tvPkMsg.setVisibility(View.VISIBLE);
            tvPkMsg.setText(info.boxMsg);
            //主播名字
            tvPkName1.setText(info.is_from == 0 ? info.fInfo.nickName : info.tInfo.nickName);
            tvPkName2.setText(info.is_from == 0 ? info.tInfo.nickName : info.fInfo.nickName);
            int win1 = info.is_from == 0 ? info.fInfo.cwinNum : info.tInfo.cwinNum;
            int win2 = info.is_from == 0 ? info.tInfo.cwinNum : info.fInfo.cwinNum;
            //连胜
            if (win1 >= 3) {
                tvWinningStreak1.setVisibility(View.VISIBLE);
                tvWinningStreak1.setText(String.format(context.getResources().getString(R.string.cannon_pk_winning_streak), String.valueOf(win1)));
            } else {
                tvWinningStreak1.setVisibility(View.GONE);
            }
            if (win2 >= 3) {
                tvWinningStreak2.setVisibility(View.VISIBLE);
                tvWinningStreak2.setText(String.format(context.getResources().getString(R.string.cannon_pk_winning_streak), String.valueOf(win2)));
            } else {
                tvWinningStreak2.setVisibility(View.GONE);
            }
            // The raw score fields are shown here, not the int-cast values used for the bar.
            tvCannonMax1.setText(String.valueOf(info.is_from == 0 ? info.fInfo.score : info.tInfo.score));
            tvCannonMax2.setText(String.valueOf(info.is_from == 0 ? info.tInfo.score : info.fInfo.score));
            //主播头像
            ImageHelper.loadCircleImage(ivAvatar1, R.drawable.ic_avatar_default, R.drawable.ic_avatar_default, info.is_from == 0 ? info.fInfo.avatar : info.tInfo.avatar);
            ImageHelper.loadCircleImage(ivAvatar2, R.drawable.ic_avatar_default, R.drawable.ic_avatar_default, info.is_from == 0 ? info.tInfo.avatar : info.fInfo.avatar);
            //单杀提示
            tvPkDesc.setText(String.format(context.getResources().getString(R.string.cannon_pk_kill), String.valueOf(secKill)));
            // Win markers and the box area are reset first, so the ended branch below can show
            // only the markers for this snapshot.
            ivWin1.setVisibility(View.GONE);
            ivWin2.setVisibility(View.GONE);
            ivDraw.setVisibility(View.GONE);
            llGiveGift.setVisibility(View.VISIBLE);
            llListDrawBox.setVisibility(View.GONE);
            llDrawBoxTime.setVisibility(View.GONE);
            ivDrawBox.setVisibility(View.GONE);
            // A duration of -1 means no remaining time was sent, so it is worked out as endTime
            // minus startTime.
            int duration = info.duration;
            if (duration == -1) {
                duration = (int) (info.endTime - info.startTime);
            }
            //pk结束
            if (duration == 0) {
                tvCannonTime.setText(R.string.cannon_pk_status_end);
                if (info.winType == 1) {//普通胜利
                    // winRid is compared as a string with the right host's rid first, then the
                    // left; if it matches neither, no marker is shown.
                    if (info.winRid.equals(String.valueOf(info.is_from == 0 ? info.tInfo.rid : info.fInfo.rid))) {
                        ivWin2.setVisibility(View.VISIBLE);
                        ivWin2.setImageResource(R.drawable.icon_cannon_win);
                    } else if (info.winRid.equals(String.valueOf(info.is_from == 0 ? info.fInfo.rid : info.tInfo.rid))) {
                        ivWin1.setVisibility(View.VISIBLE);
                        ivWin1.setImageResource(R.drawable.icon_cannon_win);
                    }
                } else if (info.winType == 2) {//秒杀胜利
                    if (info.winRid.equals(String.valueOf(info.is_from == 0 ? info.tInfo.rid : info.fInfo.rid))) {
                        ivWin2.setVisibility(View.VISIBLE);
                        ivWin2.setImageResource(R.drawable.icon_cannon_kill);
                    } else if (info.winRid.equals(String.valueOf(info.is_from == 0 ? info.fInfo.rid : info.tInfo.rid))) {
                        ivWin1.setVisibility(View.VISIBLE);
                        ivWin1.setImageResource(R.drawable.icon_cannon_kill);
                    }
                } else if (info.winType == 0) {//平局
                    ivDraw.setVisibility(View.VISIBLE);
                    ivDraw.setImageResource(R.drawable.icon_cannon_draw);
                }
                // Box status 1 or 2 counts as already opened, so showDrawBox shows a disabled box
                // with no countdown.
                boolean isOpen = info.boxStat == 1
                        || info.boxStat == 2;
                tvPkDesc.setText(info.is_from == 0 ? info.tdesc : info.fdesc);
                showDrawBox(info, isOpen);
            } else {
                // A speed card appears only when hotCard is 1 and hotCardTime is above zero; this
                // branch never hides a card that is already shown.
                int card1 = info.is_from == 0 ? info.fInfo.hotCard : info.tInfo.hotCard;
                if (card1 == 1) {
                    if ((info.is_from == 0 ? info.fInfo.hotCardTime : info.tInfo.hotCardTime) > 0) {
                        ivSpeedCard1.setVisibility(View.VISIBLE);
                    }
                }
                int card2 = info.is_from == 0 ? info.tInfo.hotCard : info.fInfo.hotCard;
                if (card2 == 1) {
                    if ((info.is_from == 0 ? info.tInfo.hotCardTime : info.fInfo.hotCardTime) > 0) {
                        ivSpeedCard2.setVisibility(View.VISIBLE);
                    }
                }
                // Duration is in seconds and formatTime takes milliseconds; for example, 125 gives
                // 125000, shown as "02:05.00".
                tvCannonTime.setText(formatTime(duration * 1000));
                // Undoes disableGiftButtons, so a snapshot of a running match makes the buttons
                // usable again.
                tvGiveFireworks.setEnabled(true);
                tvGiveCannon.setEnabled(true);
                llOneSeckill.setEnabled(true);
                tvGiveFireworks.setBackgroundResource(R.drawable.bg_give_bannon);
                tvGiveCannon.setBackgroundResource(R.drawable.bg_give_bannon);
                llOneSeckill.setBackgroundResource(R.drawable.bg_cannon_one_seckill);
            }
        }
    }

    /**
     * Description:更新pk分数
     */
    public void updateScore(CannonPkInfoData info) {
        // Takes a partial update with only fromScore and toScore, but maps sides using the stored
        // pkInfo, so setPkInfo must have run first.
        if (info != null) {
            int fScore = pkInfo.is_from == 0 ? info.fromScore : info.toScore;
            int tScore = pkInfo.is_from == 0 ? info.toScore : info.fromScore;
            // When both scores are zero the bar is left as it was, unlike setPkInfo and
            // showPkResult, which center it.
            if (fScore != 0 || tScore != 0) {
                pbCannonPk.setMax(100 * (fScore + tScore));
                if ((double) tScore / (fScore + tScore) <= 0.05) {
                    pbCannonPk.setProgress(5 * (fScore + tScore));
                } else if ((double) tScore / (fScore + tScore) >= 0.95) {
                    pbCannonPk.setProgress(95 * (fScore + tScore));
                } else {
                    pbCannonPk.setProgress(tScore * 100);
                }
            }
            tvCannonMax1.setText(String.valueOf(pkInfo.is_from == 0 ? info.fromScore : info.toScore));
            tvCannonMax2.setText(String.valueOf(pkInfo.is_from == 0 ? info.toScore : info.fromScore));
        }
    }

    /**
     * Description:pk胜利/停止
     */
    public void showPkResult(CannonPkInfoData info) {
        // Ends the match from a result update: bar, scores, winner marker, rank, streaks, end text
        // and box, with sides mapped through the stored pkInfo.
        if (info != null) {
            int fScore = pkInfo.is_from == 0 ? info.fromScore : info.toScore;
            int tScore = pkInfo.is_from == 0 ? info.toScore : info.fromScore;
            if (fScore == 0 && tScore == 0) {
                pbCannonPk.setMax(2);
                pbCannonPk.setProgress(1);
            } else {
                pbCannonPk.setMax(100 * (fScore + tScore));
                if ((double) tScore / (fScore + tScore) <= 0.05) {
                    pbCannonPk.setProgress(5 * (fScore + tScore));
                } else if ((double) tScore / (fScore + tScore) >= 0.95) {
                    pbCannonPk.setProgress(95 * (fScore + tScore));
                } else {
                    pbCannonPk.setProgress(tScore * 100);
                }
            }
            //更新分数
            tvCannonMax1.setText(String.valueOf(pkInfo.is_from == 0 ? info.fromScore : info.toScore));
            tvCannonMax2.setText(String.valueOf(pkInfo.is_from == 0 ? info.toScore : info.fromScore));
            // fromStat is the "from" host's outcome: 0 means the "to" host won (kill icon if
            // toStat is 3), 1 a normal win, 2 a draw, 3 a win by kill. The marker goes to
            // whichever slot shows the winning host.
            switch (info.fromStat) {
                case 0:
                    if (pkInfo.is_from == 0) {
                        ivWin2.setVisibility(View.VISIBLE);
                        // When is_from is 0, the "to" host sits in the right slot, so its win is
                        // drawn on ivWin2.
                        ivWin2.setImageResource(info.toStat == 3 ? R.drawable.icon_cannon_kill : R.drawable.icon_cannon_win);
                    } else {
                        ivWin1.setVisibility(View.VISIBLE);
                        ivWin1.setImageResource(info.toStat == 3 ? R.drawable.icon_cannon_kill : R.drawable.icon_cannon_win);
                    }
                    break;
                case 1:
                    if (pkInfo.is_from == 0) {
                        ivWin1.setVisibility(View.VISIBLE);
                        ivWin1.setImageResource(R.drawable.icon_cannon_win);
                    } else {
                        ivWin2.setVisibility(View.VISIBLE);
                        ivWin2.setImageResource(R.drawable.icon_cannon_win);
                    }
                    break;
                case 2:
                    ivDraw.setVisibility(View.VISIBLE);
                    ivDraw.setImageResource(R.drawable.icon_cannon_draw);
                    break;
                case 3:
                    if (pkInfo.is_from == 0) {
                        ivWin1.setVisibility(View.VISIBLE);
                        ivWin1.setImageResource(R.drawable.icon_cannon_kill);
                    } else {
                        ivWin2.setVisibility(View.VISIBLE);
                        ivWin2.setImageResource(R.drawable.icon_cannon_kill);
                    }
                    break;
                default:
                    break;
            }
            //更新排行
            int rank = pkInfo.is_from == 0 ? info.tRank : info.fRank;
            if (rank < 1000) {
                tvCannonRank.setText(String.format(context.getResources().getString(R.string.cannon_pk_rank), String.valueOf(rank)));
            } else {
                tvCannonRank.setText(context.getResources().getString(R.string.cannon_pk_rank_low));
            }
            //更新连胜
            int win1 = pkInfo.is_from == 0 ? info.fCwin : info.tCwin;
            int win2 = pkInfo.is_from == 0 ? info.tCwin : info.fCwin;
            if (win1 >= 3) {
                tvWinningStreak1.setVisibility(View.VISIBLE);
                tvWinningStreak1.setText(String.format(context.getResources().getString(R.string.cannon_pk_winning_streak), String.valueOf(win1)));
            } else {
                tvWinningStreak1.setVisibility(View.GONE);
            }
            if (win2 >= 3) {
                tvWinningStreak2.setVisibility(View.VISIBLE);
                tvWinningStreak2.setText(String.format(context.getResources().getString(R.string.cannon_pk_winning_streak), String.valueOf(win2)));
            } else {
                tvWinningStreak2.setVisibility(View.GONE);
            }
            //到点停止
            tvCannonTime.setText(R.string.cannon_pk_status_end);
            tvPkDesc.setText(pkInfo.is_from == 0 ? info.tdesc : info.fdesc);
            // Passes false, so the box state here depends only on endWait: a countdown, or expired
            // when it is zero.
            showDrawBox(info, false);
        }
    }

    /**
     * Description:宝箱信息更新
     */
    public void setDrawBoxData(CannonPkDrawBoxData info) {
        // A null object or a null item list changes nothing.
        if (info != null && info.items != null) {
            // An empty list shows the box as opened and disabled, with the server message and no
            // countdown.
            if (info.items.size() == 0) {
                llGiveGift.setVisibility(View.GONE);
                llListDrawBox.setVisibility(View.GONE);
                llDrawBoxTime.setVisibility(View.VISIBLE);
                ivDrawBox.setVisibility(View.VISIBLE);
                ivDrawBox.setImageResource(R.drawable.icon_cannon_draw_box_enable_h);
                tvDrawBoxTime.setVisibility(View.INVISIBLE);
                ivDrawBox.setEnabled(false);
                tvDrawBoxDesc.setText(info.msg);
            } else {
                // Items replace the gift area and the box countdown with the horizontal reward
                // list.
                llGiveGift.setVisibility(View.GONE);
                llListDrawBox.setVisibility(View.VISIBLE);
                llDrawBoxTime.setVisibility(View.GONE);
                ivDrawBox.setVisibility(View.GONE);
                drawBoxAdapter.setNewData(info.items);
            }
        }
    }

    /**
     * Description:显示加速卡
     */
    public void showSpeedCard(CannonPkInfoData info, String hostId) {
        // The card shows on the right when wCardHostId equals hostId and on the left otherwise,
        // and only if wCardTime is above zero; wCardHostId must be non-null for the equals call.
        if (info != null) {
            if (info.wCardHostId.equals(hostId)) {
                if (info.wCardTime > 0) {
                    ivSpeedCard2.setVisibility(View.VISIBLE);
                }
            } else {
                if (info.wCardTime > 0) {
                    ivSpeedCard1.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Description:隐藏加速卡
     */
    public void hideSpeedCard(CannonPkInfoData info, String hostId) {
        // Same side mapping as showSpeedCard, but it hides without checking the card time.
        if (info != null) {
            if (info.wCardHostId.equals(hostId)) {
                ivSpeedCard2.setVisibility(View.GONE);
            } else {
                ivSpeedCard1.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Description:隐藏加速卡,true为右侧,false为左侧
     */
    public void hideSpeedCardBySide(boolean isFlag) {
        // true hides the right card, false hides the left one.
        if (isFlag) {
            ivSpeedCard2.setVisibility(View.GONE);
        } else {
            ivSpeedCard1.setVisibility(View.GONE);
        }
    }

    /**
     * Description:pk结束置灰
     */
    private void disableGiftButtons() {
        // Called from onPkTick when time runs out; the buttons turn gray and stop taking taps
        // until a running-match setPkInfo turns them back on.
        ivSpeedCard1.setVisibility(View.GONE);
        ivSpeedCard2.setVisibility(View.GONE);
        tvGiveFireworks.setEnabled(false);
        tvGiveCannon.setEnabled(false);
        llOneSeckill.setEnabled(false);
        tvGiveFireworks.setBackgroundResource(R.drawable.bg_gray_give_bannon);
        tvGiveCannon.setBackgroundResource(R.drawable.bg_gray_give_bannon);
        llOneSeckill.setBackgroundResource(R.drawable.bg_gray_cannon_one_seckill);
    }

    /**
     * Description:pk结束后显示宝箱
     */
    private void showDrawBox(CannonPkInfoData info, boolean isOpen) {
        // Replaces the gift area and PK message with the box icon, its description and, when still
        // waiting, a countdown.
        ivSpeedCard1.setVisibility(View.GONE);
        ivSpeedCard2.setVisibility(View.GONE);
        tvPkMsg.setVisibility(View.GONE);
        llGiveGift.setVisibility(View.GONE);
        llListDrawBox.setVisibility(View.GONE);
        llDrawBoxTime.setVisibility(View.VISIBLE);
        ivDrawBox.setVisibility(View.VISIBLE);
        tvDrawBoxDesc.setVisibility(View.VISIBLE);
        tvDrawBoxDesc.setText(info.boxMsg);
        int endWait = info.endWait;
        // An opened box shows the disabled icon with no timer, and endWait is not looked at.
        if (isOpen) {
            tvDrawBoxTime.setVisibility(View.INVISIBLE);
            ivDrawBox.setImageResource(R.drawable.icon_cannon_draw_box_enable_h);
            ivDrawBox.setEnabled(false);
        } else {
            // An endWait of zero means the box expired: disabled icon and an expired notice in
            // place of boxMsg.
            if (endWait == 0) {
                tvDrawBoxTime.setVisibility(View.INVISIBLE);
                ivDrawBox.setImageResource(R.drawable.icon_cannon_draw_box_enable_h);
                ivDrawBox.setEnabled(false);
                tvDrawBoxDesc.setText("宝箱已过期,无法开启");
            } else {
                tvDrawBoxTime.setVisibility(View.VISIBLE);
                // Shows endWait as given, with no unit change, and enables the box icon so a tap
                // reaches onRoomQuery.
                tvDrawBoxTime.setText(String.format(context.getResources().getString(R.string.cannon_pk_draw_box_time), String.valueOf(endWait)));
                ivDrawBox.setImageResource(R.drawable.icon_cannon_draw_box_h);
                ivDrawBox.setEnabled(true);
            }
        }
    }

    /**
     * Description:毫秒格式化为 分:秒.百分秒
     */
    public String formatTime(long ms) {
        // Splits ms into minutes, seconds and hundredths; the hour part is taken out first and is
        // not printed.
        int ss = 1000;
        int mi = ss * 60;
        int hh = mi * 60;

        long hour = (ms) / hh;
        // Example: 125340 ms gives hour 0, minute 2, second 5 and 34 hundredths, shown as
        // "02:05.34".
        long minute = (ms - hour * hh) / mi;
        long second = (ms - hour * hh - minute * mi) / ss;
        // Dividing the leftover milliseconds by 10 gives hundredths, from 0 to 99, so two digits
        // always fit.
        long milliSecond = (ms - hour * hh - minute * mi - second * ss) / 10;

        // Pads single digits with a leading zero so every field is two characters wide.
        String strMinute = (minute < 10) ? "0" + minute : "" + minute;
        String strSecond = (second < 10) ? "0" + second : "" + second;
        String strMilliSecond = (milliSecond < 10) ? "0" + milliSecond : "" + milliSecond;
        return strMinute + ":" + strSecond + "." + strMilliSecond;
    }

    /**
     * Description:pk倒计时
     */
    public void onPkTick(long millisUntilFinished) {
        // Any positive remaining time updates the clock; zero or less shows the end text and grays
        // out the gift buttons.
        if (millisUntilFinished > 0) {
            tvCannonTime.setText(formatTime(millisUntilFinished));
        } else {
            tvCannonTime.setText(R.string.cannon_pk_status_end);
            disableGiftButtons();
        }
    }

    /**
     * Description:宝箱等待开奖倒计时
     */
    public void onDrawBoxTick(long millisUntilFinished) {
        // Seconds are cut down by integer division, so 9999 ms shows 9; each positive tick also
        // turns the box icon back on.
        if (millisUntilFinished > 0) {
            tvDrawBoxTime.setVisibility(View.VISIBLE);
            tvDrawBoxTime.setText(String.format(context.getResources().getString(R.string.cannon_pk_draw_box_time), String.valueOf(millisUntilFinished / 1000)));
            ivDrawBox.setEnabled(true);
        } else {
            // Reaching zero gives the same expired state that showDrawBox shows when endWait is 0.
            tvDrawBoxTime.setVisibility(View.INVISIBLE);
            ivDrawBox.setImageResource(R.drawable.icon_cannon_draw_box_enable_h);
            ivDrawBox.setEnabled(false);
            tvDrawBoxDesc.setText("宝箱已过期,无法开启");
        }
    }

    /**
     * Description:打开通用web
     */
    private void openWeb(String link, String title) {
        // Starts the page only when ClickThrottle allows the click, so quick repeat taps open one
        // page.
        if (ClickThrottle.isClickAllowed()) {
            Intent intent = new Intent(context, WebDetailActivity.class);
            intent.putExtra("link", link);
            // The title extra is added only when non-empty, so WebDetailActivity gets no title key
            // otherwise.
            if (!TextUtils.isEmpty(title)) {
                intent.putExtra("title", title);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Inner adapter that draws one reward item per row, using the outer Context for string
     * templates.
     */
    class CannonPkDrawBoxAdapter extends BaseQuickAdapter<CannonPkDrawBoxData.CannonPkDrawBox, BaseViewHolder> {
        private Context context;

        @Override
        protected void convert(BaseViewHolder baseViewHolder, CannonPkDrawBoxData.CannonPkDrawBox cannonPkDrawBox) {
            // Each bound row goes straight to fillItem, which skips null items.
            fillItem(baseViewHolder, cannonPkDrawBox);
        }

        CannonPkDrawBoxAdapter(Context mContext) {
            // Starts with no data; rows appear only after setNewData is called from
            // setDrawBoxData.
            super(R.layout.room_layout_cannon_draw_box_item_h, null);
            this.context = mContext;
        }

        protected void fillItem(BaseViewHolder helper, CannonPkDrawBoxData.CannonPkDrawBox item) {
            if (item != null) {
                TextView tvName = (TextView) helper.getView(R.id.tv_name);
                TextView tvNumber = (TextView) helper.getView(R.id.tv_number);
                ImageHelper.loadPlainImage((ImageView) helper.getView(R.id.iv_draw_box_gift), R.drawable.icon_gold_gift_default, R.drawable.icon_gold_gift_default, item.img);
                // The name and count fill a single template in one label, so the separate number
                // view is hidden.
                tvName.setText(String.format(context.getResources().getString(R.string.cannon_pk_draw_box_number), item.name, item.num));
                tvNumber.setVisibility(View.GONE);
            }
        }

    }
}
