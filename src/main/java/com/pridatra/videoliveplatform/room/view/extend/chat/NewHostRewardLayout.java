/*
 * Task reward panel that shows current versus total users, the viewer's score versus the stage
 * target, and either the current reward tier or a full-reward note. Child views are looked up in
 * onFinishInflate, so the layout must be inflated from XML before any bind call. bindRewardInfo
 * fills every field and opens the panel only on its first call. bindPrizeInfo refreshes only the
 * counts and the target, and showFullReward swaps the tier area for the full-reward text.
 */
package com.pridatra.videoliveplatform.room.view.extend.chat;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.room.LiveRoomNewHostPrizeInfo;
import com.pridatra.videoliveplatform.model.room.NewHostRewardInfo;

/**
 * 新手任务奖励和状态显示
 */

public class NewHostRewardLayout extends FrameLayout {

    //关闭按钮
    private View closeButton;
    //当前人数
    private TextView currentUserText;
    //总人数
    private TextView totalUserText;
    //我的积分
    private TextView myScoreText;
    //阶段目标积分数
    private TextView stageScoreText;
    //当前奖励档位
    private LinearLayout rewardInfoLayout;
    //全部档位
    private TextView fullRewardText;
    //提示
    private TextView tipsText;

    //是否第一次显示
    private boolean firstShow = true;

    public NewHostRewardLayout(@NonNull Context context) {
        super(context);
    }

    public NewHostRewardLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NewHostRewardLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NewHostRewardLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views are looked up here rather than in the constructors, because children exist only
        // once inflation has finished.
        initViews();
    }

    private void initViews() {
        closeButton = findViewById(R.id.iv_new_host_reward_close);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only hides the panel; firstShow is already false by then, so later
                // bindRewardInfo calls do not reopen it and only show() does.
                hide();
            }
        });

        currentUserText = (TextView) findViewById(R.id.tv_new_host_reward_user_current);
        totalUserText = (TextView) findViewById(R.id.tv_new_host_reward_user_total);
        myScoreText = (TextView) findViewById(R.id.tv_new_host_reward_score_of_mine);
        stageScoreText = (TextView) findViewById(R.id.tv_new_host_reward_score_of_stage);
        rewardInfoLayout = (LinearLayout) findViewById(R.id.ll_reward_info);
        fullRewardText = (TextView) findViewById(R.id.tv_reward_full);
        tipsText = (TextView) findViewById(R.id.tv_new_host_reward_tips);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void bindRewardInfo(NewHostRewardInfo rewardInfo) {
        // The counts are shown as given, with a slash before the total, e.g. 7 and 10 appear as 7
        // and /10.
        currentUserText.setText(rewardInfo.user_current);
        String total = "/" + rewardInfo.user_total;
        totalUserText.setText(total);

        // An empty or null score is shown as 0.
        String myScore = TextUtils.isEmpty(rewardInfo.my_score) ? "0" : rewardInfo.my_score;
        myScoreText.setText(myScore);

        String stageScore = "/" + rewardInfo.stage_score;
        stageScoreText.setText(stageScore);

        // When both counts are positive and current meets or exceeds total, current is capped at
        // total, e.g. 12 of 10 shows 10/10. Text that fails to parse throws, the exception is
        // ignored, and the raw value stays.
        try {
            int cUser = Integer.valueOf(rewardInfo.user_current);
            int tUser = Integer.valueOf(rewardInfo.user_total);
            if (cUser > 0 && tUser > 0 && cUser >= tUser) {
                String cuToUser = String.valueOf(tUser);
                currentUserText.setText(cuToUser);
            }
        } catch (Exception e) {

        }

        if (firstShow) {
            firstShow = false;
            show();
        }

        // Each reward bind resets the tip and brings back the tier area, undoing an earlier
        // showFullReward.
        tipsText.setText(R.string.host_new_pull_reward_ll_contribution_desc);
        rewardInfoLayout.setVisibility(VISIBLE);
        fullRewardText.setVisibility(GONE);
    }

    public void bindPrizeInfo(LiveRoomNewHostPrizeInfo prizeInfo) {
        // Updates only the counts and the stage target. It does not touch the score, cap the
        // current count or change any visibility.
        currentUserText.setText(prizeInfo.prizeInfo.user_current);
        String total = "/" + prizeInfo.prizeInfo.user_total;
        totalUserText.setText(total);

        String stageScore = "/" + prizeInfo.prizeInfo.stage_score;
        stageScoreText.setText(stageScore);
    }

    public void showFullReward() {
        // Stays in effect until the next bindRewardInfo call restores the tier area.
        rewardInfoLayout.setVisibility(GONE);
        fullRewardText.setVisibility(VISIBLE);
        tipsText.setText(R.string.new_host_goto_other);
    }
}
