/*
 * Builds one row of the post-vote results list in code: a single-line option title at top left, a
 * result label at top right, and a bar at the bottom whose fill loops between two drawable frames.
 * Callers set the end flag with voteIsEnd and then fill the row with setVoteTxt, which shows
 * either the option's vote count or its share of all votes. setProgress sets the bar and starts
 * the frame loop. startAnimation slides the bar in from the left, and clearAnimation stops both.
 */
package cn.com.dalsano.zalrivik.norvarex.view.lottery;

import cn.com.dalsano.zalrivik.norvarex.view.votes.VoteProgressBar;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.QoptionsBean;
import cn.com.norvarex.common.utils.ResourceUtil;
import cn.com.norvarex.common.utils.UiUtils;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;

import java.text.DecimalFormat;

public class LotteryVoteAfterItemView extends FrameLayout {

    private Context context;
    private TextView voteTxt;
    private VoteProgressBar voteProgressBar;
    /**
     * Two-frame loop used as the bar's fill; it is started by setProgress and stopped by
     * clearAnimation.
     */
    private AnimationDrawable progressBarDrawable;
    private TextView mResult;
    /**
     * Built once in initAnimation and reused by every startAnimation call.
     */
    private TranslateAnimation translateAnimation;
    /**
     * Read only when computeResult runs, so voteIsEnd must be called before setVoteTxt for the
     * label to switch to a percentage.
     */
    private boolean mIsEnd;
    private int BASE_ITEM_HEIHGT = 0;

    public LotteryVoteAfterItemView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        // Must be set before setParams, which reads it as the row height.
        BASE_ITEM_HEIHGT = UiUtils.dpToPx(context, 30);
        setParams();
        initVoteTxt();
        initVoteProgressBar();
        initResultText();
        initAnimation();
    }

    private void initResultText() {
        mResult = new TextView(context);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END);
        params.topMargin = UiUtils.dpToPx(context, 4);
        params.rightMargin = UiUtils.dpToPx(context, 6);

        mResult.setTextSize(8);
        mResult.setTextColor(0xfff1c545);
        addView(mResult, params);
    }

    private void initAnimation() {
        // X moves from one full own width to the left (-1 relative to self) back to the resting
        // place; Y does not move.
        translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(800);
    }

    private void initVoteProgressBar() {
        FrameLayout progressLayout = new FrameLayout(context);
        // A 127 by 8 dp track pinned to the bottom of the row; the bar fills it by matching its
        // parent.
        LayoutParams params = new LayoutParams(UiUtils.dpToPx(context, 127), UiUtils.dpToPx(context, 8), Gravity.BOTTOM);
        params.bottomMargin = UiUtils.dpToPx(context, 4);
        addView(progressLayout, params);

        progressLayout.setBackgroundDrawable(getProgressBg());

        voteProgressBar = new VoteProgressBar(context);

        progressBarDrawable = new AnimationDrawable();
        Drawable drawable1 = ResourceUtil.getDrawable(context, "norvarex_live_vote_yellow_progress");
        Drawable drawable2 = ResourceUtil.getDrawable(context, "norvarex_live_vote_yellow_secprogress");
        // Each frame shows for 150 ms, and with setOneShot(false) the two frames keep alternating
        // until stop() is called.
        progressBarDrawable.addFrame(drawable1, 150);
        progressBarDrawable.addFrame(drawable2, 150);
        progressBarDrawable.setOneShot(false);
        voteProgressBar.setProgressDrawable(progressBarDrawable);
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        param.gravity = Gravity.BOTTOM | Gravity.START;
        voteProgressBar.setLayoutParams(param);
        // Values passed to setProgress are measured against this maximum of 100.
        voteProgressBar.setMax(100);
        voteProgressBar.setTextSize(25);
        voteProgressBar.setTextColor(Color.parseColor("#F1C545"));
        progressLayout.addView(voteProgressBar);

    }

    private Drawable getProgressBg() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setStroke(2, 0xffffda64);
        float radius = UiUtils.dpToPx(context, 40);
        // Radii go in x,y pairs for top-left, top-right, bottom-right and bottom-left, so the left
        // corners stay square and the right ones round by 40 dp; the stroke width of 2 is in
        // pixels.
        drawable.setCornerRadii(new float[]{0, 0, radius, radius, radius, radius, 0, 0});
        return drawable;
    }

    public void startAnimation() {
        voteProgressBar.startAnimation(translateAnimation);
    }

    private void initVoteTxt() {
        voteTxt = new TextView(context);
        voteTxt.setGravity(Gravity.START);
        voteTxt.setTextColor(Color.WHITE);
        voteTxt.setTextSize(8);
        voteTxt.setSingleLine();
        voteTxt.setEllipsize(TextUtils.TruncateAt.END);
        int marginLeft = UiUtils.dpToPx(context, 4);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.START;
        // The top margin reuses the 4 dp value, and the left margin is twice that, 8 dp.
        params.topMargin = marginLeft;
        params.leftMargin = marginLeft * 2;
        voteTxt.setLayoutParams(params);
        addView(voteTxt);
    }

    public void setProgress(int progress) {
        voteProgressBar.setProgress(progress);
        // Starts the fill's frame loop; clearAnimation is where it is stopped.
        progressBarDrawable.start();
    }

    private void setParams() {
        // LinearLayout params fix the row at full width and 30 dp high, so they apply when the row
        // is added to a LinearLayout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BASE_ITEM_HEIHGT);
        setLayoutParams(params);
    }

    // The argument is the item index; rows cycle through three background colours
    @Override
    public void setBackgroundColor(int index) {
        // Example: index 4 gives 4 % 3 = 1 and the middle grey; a negative index leaves a negative
        // remainder, matches no case and keeps the current background.
        switch (index % 3) {
            case 0:
                super.setBackgroundColor(Color.parseColor("#313131"));
                break;
            case 1:
                super.setBackgroundColor(Color.parseColor("#4C4C4C"));
                break;
            case 2:
                super.setBackgroundColor(Color.parseColor("#636363"));
                break;
        }
    }

    public void setVoteTxt(QoptionsBean bean,int count) {
        if (bean != null) {
            voteTxt.setText(bean.title);
            // The total is passed through unchanged; computeResult uses it only in the ended
            // state.
            mResult.setText(computeResult(bean,count));
        }
    }

    private String computeResult(QoptionsBean bean,int allCount) {
        String result = "";
        int num = bean.count;
        String percent;
        if(mIsEnd){
            // Example: 3 of 8 votes gives 3 * 100 / 8 = 37.5, which rounds to 38 and shows as 38%.
            int presen = Math.round(num * 100.0F / allCount);
            percent = String.format("%d%%",presen);
            result = percent;
        }else {
            // Counts below 10000 are shown as they are, e.g. 9876.
            if (Long.valueOf(num) < 10000) {
                result = String.valueOf(num);
            } else if (Long.valueOf(num) >= 10000 && Long.valueOf(num) < 100000000) {
                // Example: 25000 / 10000 = 2.5, formatted with two fixed decimals as 2.50万.
                DecimalFormat df = new DecimalFormat("######0.00");
                double n = (double) Long.valueOf(num) / 10000;
                result = df.format(n) + "万";
            } else if (Long.valueOf(num) >= 100000000) {
                DecimalFormat df = new DecimalFormat("#0.00");
                // Example: 150000000 / 100000000 = 1.5, shown as 1.50亿.
                double n = (double) Long.valueOf(num) / 100000000;
                result = df.format(n) + "亿";
            }
        }
        return result;
    }

    public void setVoteItemClickListener(OnClickListener voteItemClickListener) {
        // A null listener is ignored and leaves clickability unchanged.
        if (voteItemClickListener != null) {
            setClickable(true);
            setOnClickListener(voteItemClickListener);
        }
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        // Failures while stopping are sent to the platform's exception report instead of
        // propagating out of clearAnimation.
        try {
            voteProgressBar.clearAnimation();
            progressBarDrawable.stop();
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().reportException(e);
        }

    }

    public void voteIsEnd(boolean voteEnd) {
        mIsEnd = voteEnd;
    }

    /**
     * Only recolours the title to the bar's yellow; nothing in this class sets it back to white.
     */
    public void setHighLight() {
        voteTxt.setTextColor(0xfff1c545);
    }
}
