/*
 * Builds a 120 by 30 dp vote option shown after voting: a white single-line label at the top left
 * and a 10 dp progress bar along the bottom, over a grey picked from the item index. setProgress
 * sets the bar and starts its two-frame flicker, startAnimation slides the bar in from the left,
 * and clearAnimation stops both.
 */
package cn.com.dalsano.zalrivik.norvarex.view.votes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norvarex.common.utils.ResourceUtil;
import cn.com.norvarex.common.utils.UiUtils;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;

public class VerticalStyle2VoteAfterItemView extends FrameLayout {
    /**
     * Pixel height of the item, 30 dp converted in initView; the width is four times it.
     */
    private int BASE_ITEM_HEIHGT = 0;
    private Context context;
    private TextView voteTxt;
    private VoteProgressBar voteProgressBar;
    private AnimationDrawable progressBarDrawable;
    private TranslateAnimation translateAnimation;

    public VerticalStyle2VoteAfterItemView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        // Must be set before setParams, which sizes the view from it; while it is still 0 the item
        // would be 0 by 0.
        BASE_ITEM_HEIHGT = UiUtils.dpToPx(context, 30.0F);

        setParams();

        initVoteTxt();

        initVoteProgressBar();

        initAnimation();
    }

    private void initAnimation() {
        // The bar starts one full bar width to its left (x from -1 times its own width) and ends
        // at its laid-out position over 800 ms, with no vertical movement.
        translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, -1,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(800);
    }

    private void initVoteProgressBar() {
        voteProgressBar = new VoteProgressBar(context);

        // The two progress images alternate every 150 ms, a 300 ms cycle, and setOneShot(false)
        // repeats it until clearAnimation stops it.
        progressBarDrawable = new AnimationDrawable();
        Drawable progressDrawable = ResourceUtil.getDrawable(context, "norvarex_live_vote_yellow_progress");
        Drawable secProgressDrawable = ResourceUtil.getDrawable(context, "norvarex_live_vote_yellow_secprogress");
        progressBarDrawable.addFrame(progressDrawable, 150);
        progressBarDrawable.addFrame(secProgressDrawable, 150);
        progressBarDrawable.setOneShot(false);

        voteProgressBar.setProgressDrawable(progressBarDrawable);
        LayoutParams layoutParams =
                new LayoutParams(LayoutParams.MATCH_PARENT, UiUtils.dpToPx(context, 10.0F));
        layoutParams.gravity = Gravity.BOTTOM | Gravity.START;
        voteProgressBar.setLayoutParams(layoutParams);
        voteProgressBar.setMax(100);
        voteProgressBar.setTextSize(25.0F);
        voteProgressBar.setTextColor(Color.parseColor("#F1C545"));

        addView(voteProgressBar);
    }

    /**
     * Progress is on the 0 to 100 scale set by setMax, and each call also starts the frame loop.
     */
    public void setProgress(int progress) {
        voteProgressBar.setProgress(progress);
        progressBarDrawable.start();
    }

    private void setParams() {
        //横向投票布局，设置宽为高度的4倍距离，具体需求具体而定
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(BASE_ITEM_HEIHGT * 4, BASE_ITEM_HEIHGT);
        setLayoutParams(layoutParams);
    }

    @Override
    public void setBackgroundColor(int index) {
        // The index picks one of three greys in turn, e.g. index 4 gives 4 % 3 = 1 and the middle
        // grey; a negative index gives a negative remainder that matches no case, so the
        // background is left unchanged.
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

    private void initVoteTxt() {
        voteTxt = new TextView(context);
        voteTxt.setGravity(Gravity.START);
        voteTxt.setTextColor(Color.WHITE);
        voteTxt.setTextSize(UiUtils.pxToDp(context, 36.0F));
        voteTxt.setSingleLine();
        voteTxt.setEllipsize(TextUtils.TruncateAt.END);

        int padding = UiUtils.dpToPx(context, 5.0F);

        LayoutParams layoutParams =
                new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        layoutParams.leftMargin = padding;
        voteTxt.setLayoutParams(layoutParams);
        addView(voteTxt);
    }

    public void setVoteTxt(String txt) {
        voteTxt.setText(txt);
    }

    public void setVoteItemClickListener(final OnClickListener listener) {
        // A null listener is ignored, leaving the clickable state and any earlier listener as they
        // were.
        if (listener != null) {
            setClickable(true);
            setOnClickListener(listener);
        }
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        // Any exception from stopping the slide or the frame loop goes to the platform's report
        // instead of reaching the caller.
        try {
            voteProgressBar.clearAnimation();
            progressBarDrawable.stop();
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().report(e);
        }
    }

    public void startAnimation() {
        voteProgressBar.startAnimation(translateAnimation);
    }
}
