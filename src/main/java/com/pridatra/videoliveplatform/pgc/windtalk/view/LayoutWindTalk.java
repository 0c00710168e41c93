/*
 * Shows a room's wind-level trough and a paper-plane question sender, and drives both from
 * presenter replies. When setStauts receives 1, it requests the level table and the user's
 * paper-plane state. onResponse then matches each reply by its action string and updates the
 * progress bars, the moving trough marker, the step animation, the three send icons and a Handler
 * timer that claims the next free plane. setListener must run first, because it is the only place
 * that binds the child views that every later update touches. windTime, totalProgress, windLevel
 * and the paper counts are state shared across several replies, and detaching cancels the
 * animations, the popup and any pending timer.
 */
package com.pridatra.videoliveplatform.pgc.windtalk.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.common.data.GiftSender;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.pgc.windtalk.SendPaperPopup;
import com.pridatra.videoliveplatform.pgc.windtalk.model.CurrentWindLevel;
import com.pridatra.videoliveplatform.pgc.windtalk.model.PaperFlyInfo;
import com.pridatra.videoliveplatform.pgc.windtalk.model.SendPaperResult;
import com.pridatra.videoliveplatform.pgc.windtalk.model.WindLevelList;
import com.pridatra.videoliveplatform.pgc.windtalk.presenter.WindTalkPresenter;

import java.util.ArrayList;

import org.json.JSONObject;

import tv.panda.network.listener.ResponseListener;
import tv.panda.network.model.ResultMsgInfo;
import tv.panda.utils.DensityUtils;
import tv.panda.utils.ParseUtils;
import tv.panda.utils.ToastUtils;
import tv.panda.videoliveplatform.VideoLiveApplication;
import tv.panda.videoliveplatform.account.UserManager;

/**
 * Acts as the presenter's ResponseListener: each request below passes one of the action constants
 * as its task id, and that id comes back to onResponse.
 */
public class LayoutWindTalk extends RelativeLayout implements ResponseListener {

    private Context context;
    private VideoLiveApplication app;
    private UserManager userManager;
    private WindTalkPresenter presenter;

    private View windLevelLayout;
    private FrameLayout weifengLayout;
    private FrameLayout qiangfengLayout;
    private FrameLayout kuangfengLayout;
    private FrameLayout jufengLayout;
    private FrameLayout longjuanfengLayout;
    private FrameLayout yuzhoufengLayout;
    private FrameLayout extraLayout;

    private ImageView weifengText;
    private ImageView qiangfengText;
    private ImageView kuangfengText;
    private ImageView jufengText;
    private ImageView longjuanfengText;
    private ImageView yuzhoufengText;
    private ImageView extraText;

    private ImageView throughText;
    private ImageView throughProgress;
    private ImageView troughAnimImg;
    private ImageView troughStepAnimImg;

    private ImageView sendMsgAnimImg;
    private FrameLayout sendMsgBtnLayout;
    private ImageView sendMsgStateImg;
    private ImageView sendMsgProgress1;
    private ImageView sendMsgProgress2;
    private ImageView sendMsgProgress3;

    /**
     * Holds one bar per trough item. bindViews fills it in level order with extra last, so the
     * index equals the zero-based wind level, and fillProgressBars clamps levels to this size.
     */
    private ArrayList<ImageView> progressViews = new ArrayList<>(7);

    private SendPaperPopup sendPopup;

    //界面相关
    private static final int[] greenIcons = new int[]{
            R.drawable.wind_talk_send_msg_green1,
            R.drawable.wind_talk_send_msg_green2,
            R.drawable.wind_talk_send_msg_green3,
    };
    /**
     * Indexed by slot alongside greenIcons: updateSendIcons shows slot i green when item i has
     * state 1 and grey when it has state 2.
     */
    private static final int[] greyIcons = new int[]{
            R.drawable.wind_talk_send_msg_grey1,
            R.drawable.wind_talk_send_msg_grey2,
            R.drawable.wind_talk_send_msg_grey3,
    };

    /**
     * Holds the step images in level order; getStepIcon maps a one-based level to index level-1,
     * clamped to 0..5.
     */
    private static final int[] troughAnimFrames = new int[]{
            R.drawable.wind_talk_trough_animation_wei,
            R.drawable.wind_talk_trough_animation_qiang,
            R.drawable.wind_talk_trough_animation_kuang,
            R.drawable.wind_talk_trough_animation_ju,
            R.drawable.wind_talk_trough_animation_long,
            R.drawable.wind_talk_trough_animation_yu
    };

    /**
     * Created on the constructing thread, so freePaperTask runs there; onDetachedFromWindow clears
     * every callback posted to it.
     */
    private Handler handler = new Handler();
    private Runnable freePaperTask = null;

    //监听
    private WindTalkListener listener;
    public interface WindTalkListener{
        boolean isBlocked();
        void onSend(String sendMsg);
    }

    private EnterRoomState roomState;
    /**
     * Starts at -1 so that the first setStauts(1) counts as a change and triggers the initial
     * requests.
     */
    private int status = -1;
    private String stage = "";
    private String pendingMessage = "";

    /**
     * onResponse compares these constants with ==, so dispatch relies on the presenter returning
     * the same String instance it was given as the task id.
     */
    private static final String windLevelsAction = "GetWindLevels";
    private static final String currentWindLevelAction = "GetCurrentWindLevel";
    private static final String sendPaperAction = "GetSendPaperMessage";
    private static final String paperFlyStateAction = "GetPaperFlyState";
    private static final String freePaperFlyAction = "GetFreePaperFly";

    private WindLevelList windLevelList = new WindLevelList();
    /**
     * Records when the free-plane timer was scheduled and its delay in whole minutes. The send
     * button uses both to show the time left, and the timer resets them to 0 when it fires.
     */
    private long lastFetchTime = 0;
    private int waitMinutes = 0;
    /**
     * -1 means no wind time has arrived yet, which makes updateWindProgress do nothing.
     */
    private long windTime = -1;
    private int windLevel = -1;
    private long currentProgress = 0;
    /**
     * Length of the current level's segment. It is 0 until updateWindProgress runs, and
     * setItemProgress and getMoveXDelta skip their work while it is 0.
     */
    private long totalProgress = 0;

    //数据相关
    private PaperFlyInfo paperFlyInfo;
    /**
     * Planes available to send and planes already sent. They are recomputed from paperFlyInfo on
     * each state reply and adjusted locally after a successful send.
     */
    private int paperCount = 0;
    private int sentCount = 0;

    public LayoutWindTalk(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public LayoutWindTalk(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public LayoutWindTalk(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init(){
        // Casts the application context, so this view requires a VideoLiveApplication.
        app = (VideoLiveApplication) context.getApplicationContext();
        userManager = app.getUserManager();
        // The presenter gets this view as its listener, so every reply arrives in onResponse.
        presenter = new WindTalkPresenter(app, this);
    }

    public void setRoomState(EnterRoomState roomState) {
        this.roomState = roomState;
    }

    /**
     * 房间状态改变
     *
     * @param status 为1时请求基本信息
     */
    public void setStauts(int status) {
        if (status != this.status){
            this.status = status;

            // Only status 1 loads data; other values just record the status. The level table must
            // arrive before setWindTime can draw progress, and the current-level request is made
            // from that table's reply.
            if (this.status == 1){
                //请求基本信息
                requestWindLevels();
                requestPaperFlyState();
            }
        }
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    /**
     * 更新当前风力值，变化时刷新进度条
     */
    public void setWindTime(long windTime){
        // Skips the redraw when the value is unchanged, which also avoids restarting the trough
        // animation on repeated values.
        if (this.windTime != windTime) {
            this.windTime = windTime;

            updateWindProgress();
        }
    }

    /**
     * 刷新纸飞机状态信息
     */
    public void refreshPaperFly(){
        // Re-reads the plane state; its reply resets the counts and reschedules the claim timer.
        requestPaperFlyState();
    }

    public void setListener(WindTalkListener l){
        this.listener = l;
        // Views are looked up only in bindViews, so this must run after the layout's children
        // exist and before any reply or wind time arrives; otherwise those updates meet null
        // views.
        bindViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelTroughAnimation();
        cancelSendMsgAnimation();
        cancelStepAnimation();
        dismissSendPopup();

        // Drops any pending free-plane claim so it cannot fire for a detached view.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only GONE dismisses the popup; INVISIBLE leaves it showing.
        if (visibility == View.GONE){
            dismissSendPopup();
        }
    }

    private void bindViews(){
        windLevelLayout = findViewById(R.id.wind_through_layout);
        weifengLayout = (FrameLayout) findViewById(R.id.item_weifeng);
        qiangfengLayout = (FrameLayout) findViewById(R.id.item_qiangfeng);
        kuangfengLayout = (FrameLayout) findViewById(R.id.item_kuangfeng);
        jufengLayout = (FrameLayout) findViewById(R.id.item_jufeng);
        longjuanfengLayout = (FrameLayout) findViewById(R.id.item_longjuanfeng);
        yuzhoufengLayout = (FrameLayout) findViewById(R.id.item_yuzhoufeng);
        extraLayout = (FrameLayout) findViewById(R.id.item_extra);

        weifengText = (ImageView) weifengLayout.findViewById(R.id.trough_item_text);
        qiangfengText = (ImageView) qiangfengLayout.findViewById(R.id.trough_item_text);
        kuangfengText = (ImageView) kuangfengLayout.findViewById(R.id.trough_item_text);
        jufengText = (ImageView) jufengLayout.findViewById(R.id.trough_item_text);
        longjuanfengText = (ImageView) longjuanfengLayout.findViewById(R.id.trough_item_text);
        yuzhoufengText = (ImageView) yuzhoufengLayout.findViewById(R.id.trough_item_text);
        extraText = (ImageView) extraLayout.findViewById(R.id.trough_item_text);

        // Added in level order so that the list index matches the zero-based wind level; extra
        // ends up at index 6.
        progressViews.add((ImageView)weifengLayout.findViewById(R.id.trough_item_progress));
        progressViews.add((ImageView)qiangfengLayout.findViewById(R.id.trough_item_progress));
        progressViews.add((ImageView)kuangfengLayout.findViewById(R.id.trough_item_progress));
        progressViews.add((ImageView)jufengLayout.findViewById(R.id.trough_item_progress));
        progressViews.add((ImageView)longjuanfengLayout.findViewById(R.id.trough_item_progress));
        progressViews.add((ImageView)yuzhoufengLayout.findViewById(R.id.trough_item_progress));
        progressViews.add((ImageView)extraLayout.findViewById(R.id.trough_item_progress));

        //设置各风力的文字图片
        weifengText.setImageResource(R.drawable.wind_talk_trough_item_text_wei);
        qiangfengText.setImageResource(R.drawable.wind_talk_trough_item_text_qiang);
        kuangfengText.setImageResource(R.drawable.wind_talk_trough_item_text_kuang);
        jufengText.setImageResource(R.drawable.wind_talk_trough_item_text_ju);
        longjuanfengText.setImageResource(R.drawable.wind_talk_trough_item_text_long);
        yuzhoufengText.setImageResource(R.drawable.wind_talk_trough_item_text_yu);

        //当前进度
        throughText = (ImageView) findViewById(R.id.wind_talk_through_text);
        throughProgress = (ImageView) findViewById(R.id.wind_talk_through_progress);

        troughAnimImg = (ImageView) findViewById(R.id.trough_animation_img);
        troughStepAnimImg = (ImageView) findViewById(R.id.trough_step_animation_img);

        //发送消息
        sendMsgAnimImg = (ImageView) findViewById(R.id.send_msg_animation_img);
        sendMsgBtnLayout = (FrameLayout) findViewById(R.id.send_msg_btn_layout);
        sendMsgBtnLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //监听方拦截时不可点击发送
                if (listener != null && listener.isBlocked()){
                   return;
                }

                //判断显示：
                //1. 有纸飞机可发，则弹出发送框
                //2. 正在等待下一个，提示还有x分钟
                //3. 全部发完，提示已发完
                if (paperCount > 0){
                    showSendPopup();
                }else if (lastFetchTime > 0 && waitMinutes > 0){
                    // Counts elapsed whole minutes, rounded down. With waitMinutes 5, 2.5 minutes
                    // elapsed gives 2, so 5-2=3 is shown; 7 minutes gives -2, which is raised to
                    // 1. The min keeps the result within waitMinutes.
                    long wasteMinutes = (System.currentTimeMillis() - lastFetchTime)/1000/60;
                    wasteMinutes = Math.max(waitMinutes - wasteMinutes, 1);    //最少1分钟，不包括0
                    wasteMinutes = Math.min(wasteMinutes, waitMinutes);

                    String hint = String.format(context.getString(R.string.acquire_paperfly_time),wasteMinutes + "");
                    ToastUtils.show(context,hint);
                }else if (paperCount == 0 && sentCount == 3){
                    //全部发完
                    ToastUtils.show(context, context.getString(R.string.acquire_paperfly_over));
                }
            }
        });
        sendMsgStateImg = (ImageView) findViewById(R.id.send_msg_state_img);
        sendMsgProgress1 = (ImageView) findViewById(R.id.send_msg_progress1);
        sendMsgProgress2 = (ImageView) findViewById(R.id.send_msg_progress2);
        sendMsgProgress3 = (ImageView) findViewById(R.id.send_msg_progress3);
    }

    //region ========= 各种效果

    /**
     * 更新进度
     * @param windLevel 由0开始
     */
    private void updateProgress(int windLevel, long windProgress){
        // Clamps the reported progress into 0..totalProgress using the segment length from the
        // last updateWindProgress. If none has run yet, totalProgress is 0 and the progress
        // becomes 0.
        windProgress = Math.max(windProgress, 0);
        windProgress = Math.min(windProgress, totalProgress);

        this.windLevel = windLevel;
        this.currentProgress = windProgress;

        fillProgressBars(windLevel, currentProgress);
        updateThroughIcon(windLevel, currentProgress);

        //避免动画积压
        if (!isTroughAnimating()){
            playTroughAnimation();
        }
    }

    /**
     * 设置风力当前进度
     * @param windLevel 由0开始
     */
    private void fillProgressBars(int windLevel, long windProgress){
        if (windLevel < 0){
            windLevel = 0;
        }
        // A level past the last bar, which updateWindProgress passes after the top threshold,
        // shows every bar full.
        if (windLevel > progressViews.size()-1){
            windLevel = progressViews.size()-1;
            windProgress = totalProgress;
        }

        // Earlier bars are filled fully, the current bar partly, and later bars lose their
        // background. Example: level 1 at 250 of 300 fills bar 0 and draws bar 1 at 250/300 of its
        // width.
        clearProgressBackgrounds();
        for (int i=0; i<windLevel; i++){
            setItemProgress(progressViews.get(i), totalProgress);
        }
        setItemProgress(progressViews.get(windLevel), windProgress);
    }

    /**
     * 设置某个item的进度
     */
    private void setItemProgress(ImageView progressImg, long windProgress){
        // A total of zero would divide by zero below, so the bar is left as it is.
        if (progressImg == null || totalProgress == 0){
            return;
        }
        int maxWidth = context.getResources().getDimensionPixelSize(R.dimen.wind_talk_item_width);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) progressImg.getLayoutParams();
        if (windProgress == totalProgress) {
            params.width = maxWidth;
        }else{
            // Width scales linearly: with a 120 px item, 30 of 120 gives 30 px. The product is
            // computed as a long before dividing, so precision is kept.
            params.width = (int) (maxWidth * windProgress/totalProgress);
        }
        // Keeps any nonzero progress visible: 1 of 1000 at 120 px computes to 0 and is raised to 1
        // px.
        if (params.width == 0 && windProgress > 0){
            params.width = 1;
        }
        progressImg.setLayoutParams(params);
        progressImg.setBackgroundResource(R.drawable.wind_talk_trough_item_progress_full);
        progressImg.requestLayout();
    }

    private void clearProgressBackgrounds(){
        for (ImageView img : progressViews){
            if (img != null){
                img.setBackgroundResource(0);
            }
        }
    }

    //endregion

    //region ========= 右侧风力图标、动画

    /**
     * 更新右侧风力标示
     * @param windLevel 由0开始
     */
    private void updateThroughIcon(int windLevel, long windProgress) {
        // 风力标志，风速0-当前风力，满进度-下一风力
        int windIndex = windLevel;
        // Below full, the label names the previous level, because windLevel is the level being
        // filled; at full it names windLevel itself. Example: level 2 at 150 of 300 gives index 1,
        // the qiang label; level 2 at 300 of 300 gives kuang.
        if (windLevel > 0 && windProgress < totalProgress) {
            windIndex = windLevel - 1;
        }

        //设置图标
        int resId = 0;
        if (windIndex == 0) {
            resId = R.drawable.wind_talk_trough_icon_text_wei;
        } else if (windIndex == 1) {
            resId = R.drawable.wind_talk_trough_icon_text_qiang;
        } else if (windIndex == 2) {
            resId = R.drawable.wind_talk_trough_icon_text_kuang;
        } else if (windIndex == 3) {
            resId = R.drawable.wind_talk_trough_icon_text_ju;
        } else if (windIndex == 4) {
            resId = R.drawable.wind_talk_trough_icon_text_long;
        } else if (windIndex >= 5) {
            resId = R.drawable.wind_talk_trough_icon_text_yu;
        }

        // resId stays 0 only for a negative index, which leaves the previous label in place.
        if (resId != 0) {
            throughText.setImageResource(resId);
        }

        // The progress image is hidden only while the first level is still short of its total.
        throughProgress.setVisibility(windLevel <= 0 && windProgress != totalProgress ? GONE : VISIBLE);
    }

    //region 风车动画
    private TranslateAnimation troughAnimation;

    /**
     * 播放平移动画
     */
    private void playTroughAnimation() {
        // There is nothing to move at the very start of the first level.
        if (windLevel <= 0 && currentProgress == 0) {
            return;
        }
        int moveValue = getMoveXDelta();
        // The target is shifted left by 30 dp, so early positions come out zero or negative and
        // are skipped.
        if (moveValue <= 0) {
            return;
        }

        cancelTroughAnimation();
        troughAnimation = new TranslateAnimation(0, moveValue, 0, 0f);
        troughAnimation.setDuration(getAnimationDuration(moveValue));
        // Repeat count 1 plays the slide twice. onAnimationEnd hides the marker after the second
        // pass, and that also ends isTroughAnimating.
        troughAnimation.setRepeatCount(1);
        troughAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                troughAnimImg.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        troughAnimImg.setVisibility(VISIBLE);
        troughAnimImg.startAnimation(troughAnimation);
    }

    /**
     * 取消平移动画
     */
    private void cancelTroughAnimation() {
        if (troughAnimation != null) {
            try {
                troughAnimation.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cleared whether or not cancel succeeded, so the next play builds a new animation.
        troughAnimation = null;
    }

    private boolean isTroughAnimating(){
        return troughAnimImg != null && troughAnimImg.getVisibility() == VISIBLE;
    }

    /** 风车动画的最大时间，防止动画太慢 */
    private static final int MAX_TIME = 2000;
    /** 风车动画的最小时间，防止动画太快 */
    private static final int MIN_TIME = 400;
    private static final float DURATION_DPS_FACTOR = 6.0f;

    /**
     * 动画时间根据移动的距离自动调整
     */
    private int getAnimationDuration(int moveValue) {
        // Allows 6 ms per dp moved, clamped to 400..2000 ms: 100 dp gives 600 ms, 50 dp gives 300
        // raised to 400, and 500 dp gives 3000 cut to 2000.
        float dps = DensityUtils.px2dip(context, moveValue);
        int duration = Math.min((int) (dps * DURATION_DPS_FACTOR), MAX_TIME);
        return Math.max(duration, MIN_TIME);
    }

    //endregion

    //region 发送消息动画
    private TranslateAnimation sendMsgAnimation;

    private void playSendMsgAnimation(){
        cancelSendMsgAnimation();

        // Slides the plane image horizontally only, from one parent width right of its start to
        // 0.2 widths left of it, over one second.
        sendMsgAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT,
                1f,
                Animation.RELATIVE_TO_PARENT,
                -0.2f,
                Animation.RELATIVE_TO_PARENT,
                0f,
                Animation.RELATIVE_TO_PARENT,
                0f);
        sendMsgAnimation.setDuration(1000);
        sendMsgAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //动画播放完毕后，隐藏
                sendMsgAnimImg.setImageResource(0);
                sendMsgAnimImg.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        sendMsgAnimImg.setImageResource(R.drawable.wind_talk_msg_send_animation);
        sendMsgAnimImg.setVisibility(VISIBLE);
        sendMsgAnimImg.startAnimation(sendMsgAnimation);
    }

    private void cancelSendMsgAnimation(){
        if (sendMsgAnimation != null){
            try{
                sendMsgAnimation.cancel();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        sendMsgAnimation = null;
    }

    //endregion

    private int getMoveXDelta() {
        // Guards the division by totalProgress below.
        if (totalProgress == 0) {
            return 0;
        }
        //进度不超过总量
        long temp = currentProgress > 0 ? Math.min(currentProgress, totalProgress) : 0;

        int itemWidth = context.getResources().getDimensionPixelSize(R.dimen.wind_talk_item_width);
        int itemInterval = DensityUtils.dip2px(context,2);

        //位置 = item的位置 + 进度的位置
        int basePos = Math.min(windLevel, progressViews.size()-1) * (itemWidth + itemInterval);
        if (temp > 0) {
            basePos += (int) (itemWidth * temp / totalProgress);
        }

        // Example at density 2 with 60 px items: level 2 at 150 of 300 gives 2*(60+4)=128, plus
        // 30, minus 60 for 30 dp, so the marker moves 98 px.
        basePos -= DensityUtils.dip2px(context, 30);

        return basePos;
    }

    /**
     * 文字转换的动画
     */
    private TranslateAnimation troughStepAnimation;

    /**
     * Called from the current-level reply and also public. It drops the level's step image down
     * the parent and back, twice.
     */
    public void playStepAnimation(int windLevel) {
        cancelStepAnimation();

        // Moves only vertically, from 0.5 to 0.6 of the parent height; the interpolator below
        // turns each pass into a round trip.
        troughStepAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT,
                0f,
                TranslateAnimation.RELATIVE_TO_PARENT,
                0f,
                TranslateAnimation.RELATIVE_TO_PARENT,
                0.5f,
                TranslateAnimation.RELATIVE_TO_PARENT,
                0.6f);
        troughStepAnimation.setDuration(1000);
        troughStepAnimation.setRepeatCount(1);
        //使用插值器实现往返动画
        troughStepAnimation.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float v) {
                // Tent curve: 0 at the start, 1 at the midpoint and 0 again at the end. v 0.25 and
                // v 0.75 both give 0.5, so the image ends where it began.
                return v < 0.5 ? v * 2 : (1 - v) * 2;
            }
        });
        troughStepAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                troughStepAnimImg.setImageResource(0);
                troughStepAnimImg.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        troughStepAnimImg.setImageResource(getStepIcon(windLevel));
        troughStepAnimImg.setVisibility(VISIBLE);
        troughStepAnimImg.startAnimation(troughStepAnimation);
    }

    private void cancelStepAnimation() {
        if (troughStepAnimation != null) {
            try {
                troughStepAnimation.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        troughStepAnimation = null;
    }

    private int getStepIcon(int windLevel){
        // Example: level 1 gives index 0 (wei), level 0 or below is raised to 0, and level 9 is
        // cut to 5 (yu).
        int iconIndex = windLevel - 1;  //从0开始
        iconIndex = Math.min(iconIndex , troughAnimFrames.length-1);
        iconIndex = Math.max(iconIndex , 0);

        return troughAnimFrames[iconIndex];
    }

    //endregion

    //region ========= 更新数据流程

    private void updatePaperFlyInfo(){
        // With no info yet, the previous counts stay.
        if (paperFlyInfo != null){
            // Takes the available count straight from the server and recounts the sent count from
            // items in state 2. The count is reset first so that repeated replies do not add up.
            paperCount = paperFlyInfo.availableCount;
            sentCount = 0;

            for (PaperFlyInfo.PaperFlyItem item : paperFlyInfo.items){
                //2：已发送
                if (item.state == 2){
                    sentCount ++;
                }
            }
        }
    }

    /**
     * 更新状态逻辑
     * 状态为已发送(2)时：已发送数+1，可用数-1
     * 再修改对应任务的状态
     */
    private void updatePaperState(String taskId, int state){
        if (paperFlyInfo == null){
            return;
        }

        // Only a move to sent changes the counters. The available count is written back into
        // paperFlyInfo so that the info object and the field agree.
        if (state == 2){
            sentCount ++;
            paperCount --;
            paperFlyInfo.availableCount = paperCount;
        }

        // Updates only the first item whose task id matches, ignoring case. An unknown id changes
        // no item, but the counters above have still moved.
        for (PaperFlyInfo.PaperFlyItem item : paperFlyInfo.items){
            if (item.taskId.equalsIgnoreCase(taskId)){
                item.state = state;
                break;
            }
        }
    }

    private void updateSendIcons(){
        if (paperFlyInfo == null){
            return;
        }

        if (paperCount > 0){
            sendMsgStateImg.setImageResource(R.drawable.wind_talk_send_msg_available);
        }else{
            sendMsgStateImg.setImageResource(R.drawable.wind_talk_send_msg_unavailable);
        }

        ImageView[] progressImgs = new ImageView[]{sendMsgProgress1, sendMsgProgress2, sendMsgProgress3};
        // Leaves untouched any slots beyond three or beyond the item list; an item in state 0 also
        // keeps its slot's current image.
        for (int i=0; i<paperFlyInfo.items.size() && i<progressImgs.length; i++){
            PaperFlyInfo.PaperFlyItem item = paperFlyInfo.items.get(i);
            if (item.state == 1){
                progressImgs[i].setImageResource(greenIcons[i]);
            }else if (item.state == 2){
                progressImgs[i].setImageResource(greyIcons[i]);
            }
        }
    }

    //endregion

    //region ========= Msg Popup Window

    private void showSendPopup() {
        // Creates the popup lazily and reuses it while it is open. Its dismiss listener clears the
        // field, so the next click builds a new one.
        if (sendPopup == null){
            sendPopup = new SendPaperPopup(this, context, new SendPaperPopup.SendPaperListener() {
                @Override
                public void onSend(String msg) {
                    //请求发送
                    if (TextUtils.isEmpty(msg)){
                        ToastUtils.show(context, "问题不能为空");
                    }else{
                        // Without a room, no request is made and the popup stays open. The text is
                        // kept so that the success branch of onResponse can pass it to the
                        // listener.
                        if (roomState != null) {
                            pendingMessage = msg;
                            presenter.sendPaperMessage(sendPaperAction, roomState.mRoomId, msg);
                        }
                    }
                }

                @Override
                public void onCancel() {
                    dismissSendPopup();
                }
            });
            sendPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    sendPopup = null;
                }
            });
        }
        sendPopup.show();
    }

    private void dismissSendPopup() {
        // Nulling the field here as well as in the dismiss listener makes a second call do
        // nothing.
        if (sendPopup != null) {
            sendPopup.dismiss();
            sendPopup = null;
        }
    }

    //endregion

    //region ========= 定时器

    private int getNextTaskDelay(){
        // Returns the delay of the first unclaimed item (state 0), which scheduleFreePaperTask
        // treats as seconds. It returns 0 when every item is claimed or no info exists, and then
        // nothing is scheduled.
        if (paperFlyInfo != null) {
            for (PaperFlyInfo.PaperFlyItem item : paperFlyInfo.items) {
                //0：尚未领取
                if (item.state == 0) {
                    return item.delay;
                }
            }
        }
        return 0;
    }

    private void scheduleFreePaperTask(){
        int delay = getNextTaskDelay();
        if (delay > 0) {
            // The runnable is created once and reused, so removeCallbacks finds an earlier posting
            // and at most one claim is pending.
            if (freePaperTask == null) {
                freePaperTask = new Runnable() {
                    @Override
                    public void run() {
                        // Clears the countdown before claiming, so the button stops showing a wait
                        // while the claim is in flight.
                        lastFetchTime = 0;
                        waitMinutes = 0;
                        requestFreePaperFly();
                    }
                };
            }

            handler.removeCallbacks(freePaperTask);
            // Example: delay 300 posts the claim in 300000 ms and records waitMinutes 5; delay 90
            // records 1; delay 30 records 0, so the button shows no countdown.
            handler.postDelayed(freePaperTask, delay * 1000);
            lastFetchTime = System.currentTimeMillis();
            waitMinutes = delay/60;
        }
    }

    //endregion

    //region ========= 数据请求、返回流程

    private void updateWindProgress(){
        // windTime -1 means no value yet; an empty level list makes the loop below do nothing.
        if (windLevelList == null || windTime == -1){
            return;
        }

        int len = windLevelList.levels.size();
        for (int i=0; i<len; i++){
            // Each level's total is a cumulative threshold parsed from text, and an unparsable
            // value counts as 0. The first threshold above windTime picks the level.
            long totalTime = ParseUtils.parseLong(windLevelList.levels.get(i).total,0);
            if (windTime < totalTime){
                // Example with totals 100, 300 and 600: windTime 250 fails 100 and passes 300,
                // giving level 1 at 250 of 300. The progress is the raw windTime, not the amount
                // past the previous threshold.
                updateProgress(i, windTime, totalTime);
                break;
            }else if (i == len-1){
                // At or above the last threshold, the level equals the list size and the progress
                // equals the total, so every bar shows full. With the totals above, 700 gives
                // level 3 at 700 of 700.
                updateProgress(len, windTime, windTime);
            }
        }
    }

    /**
     * 更新进度，更新进度条。
     * @param windLevel         风力等级，0-开始
     * @param windProgress      当前风力进度
     * @param totalProgress     当前风力总计
     */
    private void updateProgress(int windLevel, long windProgress, long totalProgress){

        this.windLevel = windLevel;
        this.currentProgress = windProgress;
        // Sets the segment length first, because the two-argument overload clamps against
        // totalProgress.
        this.totalProgress = totalProgress;

        updateProgress(windLevel, currentProgress);
    }

    private void requestWindLevels(){
        presenter.getWindLevels(windLevelsAction);
    }

    private void requestCurrentWindLevel(){
        // Needs a stage from setStage; without one, there is no current-level request and no step
        // animation.
        if (!TextUtils.isEmpty(stage)){
            presenter.getCurrentWindLevel(currentWindLevelAction, stage);
        }
    }

    /**
     * 查询纸飞机信息
     */
    private void requestPaperFlyState(){
        // Skipped when the user is logged out or before setRoomState, which leaves the paper state
        // as it was.
        if (userManager.isLoggedIn() && roomState != null){
            presenter.getPaperFlyState(paperFlyStateAction, roomState.mRoomId);
        }
    }

    /**
     * 获取纸飞机
     */
    private void requestFreePaperFly(){
        if (userManager.isLoggedIn()){
            // Claims the first unclaimed item, which is the same item whose delay getNextTaskDelay
            // scheduled.
            if (paperFlyInfo != null){
                //1. 找到领取的任务Id
                String taskId = "";
                for (PaperFlyInfo.PaperFlyItem item : paperFlyInfo.items){
                    if (item.state == 0) {
                        taskId = item.taskId;
                        break;
                    }
                }

                //2. 请求，但是只有当taskId不为空的时候
                if (!TextUtils.isEmpty(taskId)){
                    presenter.getFreePaperFly(freePaperFlyAction, taskId, roomState.mRoomId);
                }
            }
        }
    }

    //endregion

    //region ========= Interface

    @Override
    public boolean onResponse(boolean success, String result, String taskId) {

        // Handles the level table reply. On success it replaces the stored levels in place and
        // requests the current level; any failure hides the trough. A setWindTime value that
        // arrived earlier is not redrawn until windTime changes.
        if (windLevelsAction == taskId){
            //请求错误时不显示
            if (success){
                ResultMsgInfo ret = new ResultMsgInfo();
                WindLevelList windLevelList = new WindLevelList();
                boolean isParsed = GiftSender.parse(result, ret, windLevelList);
                if (isParsed){
                    //显示并刷新
                    windLevelLayout.setVisibility(VISIBLE);
                    this.windLevelList.levels.clear();
                    this.windLevelList.levels.addAll(windLevelList.levels);

                    requestCurrentWindLevel();
                }else{
                    windLevelLayout.setVisibility(GONE);
                }

            }else{
                windLevelLayout.setVisibility(GONE);
            }
        }else if (currentWindLevelAction == taskId){
            if (success){
                ResultMsgInfo ret = new ResultMsgInfo();
                CurrentWindLevel levelData = new CurrentWindLevel();
                boolean isParsed = GiftSender.parse(result, ret, levelData);
                if (isParsed){
                    // The reply's level goes through getStepIcon, which treats it as one-based.
                    playStepAnimation(levelData.level);
                }
            }

        }else if (sendPaperAction == taskId){
            if (success){
                ResultMsgInfo ret = new ResultMsgInfo();
                SendPaperResult sendResult = new SendPaperResult();
                boolean isParsed = GiftSender.parse(result, ret, sendResult);
                if (isParsed) {
                    //动画
                    updateProgress(sendResult.windLevel, sendResult.windProgress);

                    //1：可发送，发送成功后标记为已发送(2)
                    if (paperFlyInfo != null){
                        // Marks the first available item (state 1) as sent, which lowers the
                        // available count by one.
                        for (PaperFlyInfo.PaperFlyItem item : paperFlyInfo.items){
                            if (item.state == 1){
                                updatePaperState(item.taskId, 2);
                                break;
                            }
                        }
                    }

                    updateSendIcons();

                    //关闭发送框
                    dismissSendPopup();

                    //成功之后
                    playSendMsgAnimation();

                    if (listener != null){
                        // The listener receives the saved text with a plane prefix.
                        listener.onSend("✈" + pendingMessage);
                    }

                    ToastUtils.show(context, "问题已送出");
                }else if (!TextUtils.isEmpty(ret.errmsg)){
                    ToastUtils.show(context, ret.errmsg);
                }
            }else{
                ToastUtils.show(context, R.string.fail_for_network_error);
            }

            // Cleared after every send reply, whether or not it succeeded.
            pendingMessage = "";
        }else if (paperFlyStateAction == taskId){
            if (success){
                ResultMsgInfo ret = new ResultMsgInfo();
                PaperFlyInfo data = new PaperFlyInfo();
                boolean isParsed = GiftSender.parse(result, ret, data);
                if (isParsed){
                    // An empty item list hides the send button, as a failed request does. A
                    // non-empty list replaces the info, recounts, redraws the icons and schedules
                    // the next claim.
                    if (data.items.size() > 0) {
                        paperFlyInfo = data;
                        updatePaperFlyInfo();
                        updateSendIcons();
                        scheduleFreePaperTask();
                    }else{
                        //未获取到数据，隐藏入口
                        sendMsgBtnLayout.setVisibility(GONE);
                    }
                }else{
                    //未获取到数据，隐藏入口
                    sendMsgBtnLayout.setVisibility(GONE);
                }
            }else{
                //未获取到数据，隐藏入口
                sendMsgBtnLayout.setVisibility(GONE);
            }
        }else if (freePaperFlyAction == taskId){
            if (success){
                ResultMsgInfo result1 = new ResultMsgInfo();
                result1.read(result);

                // Only error 0 with a positive status in the data triggers a new state request,
                // which reschedules the timer for the next unclaimed item. Otherwise nothing is
                // rescheduled until refreshPaperFly or a status change requests the state again.
                if (result1.error == 0) {
                    try {
                        JSONObject dataJson = new JSONObject(result1.data);
                        int ret = dataJson.optInt("status");
                        if (ret > 0) {
                            //二级请求
                            requestPaperFlyState();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Returns false for every action.
        return false;
    }

    //endregion

}
