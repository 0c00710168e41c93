/*
 * Base for the festival stage cards. It holds the views every stage shows (stage text, top label,
 * countdown, progress bar and bottom gift icons) and fills them, while each subclass supplies its
 * layout id and binds these fields in initView. One CountDownTimer per card drives the countdown
 * text. Starting a new countdown cancels the old one, and detaching the view cancels it as well.
 * Stage-specific setters are empty here and are overridden only by cards that have those views.
 */
package tv.panda.hudong.library.ui.festival;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.utils.glide.GlideUtil;

/**
 * 各个阶段布局
 */

public abstract class YearEndFestivalTypeLayout extends YearEndFestivalLayout {

    /**
     * Assigned by each subclass's initView; every setter here assumes that has already happened.
     */
    protected TextView mTvStage, mTvTop, mTvTimeTile, mAlwTimeContent;
    protected ProgressBar mPbProgress;
    /**
     * The running countdown, replaced on each setTimeContent call and cancelled on detach.
     */
    private CountDownTimer mCountDownTimer;
    protected TextView mTvProgress;
    protected ImageView mIvBottom1, mIvBottom2;
    /**
     * White and yellow spans that subclasses reuse for the plain and highlighted parts of their
     * detail texts.
     */
    protected final ForegroundColorSpan mTextWhiteSpan = new ForegroundColorSpan(Color.parseColor("#FFFFFF"));
    protected final ForegroundColorSpan mYellowTextSpan = new ForegroundColorSpan(Color.parseColor("#F8E71C"));
    protected Context mContext;

    public YearEndFestivalTypeLayout(Context context) {
        this(context, null);
    }

    public YearEndFestivalTypeLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YearEndFestivalTypeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * 设置描述
     *
     * @param stage 描述
     */
    public void setStage(String stage) {
        mTvStage.setText(stage);
    }

    /**
     * 设置时间
     *
     * @param timeMillis 下一阶段剩余秒数
     */
    public void setTimeContent(long timeMillis) {
        if (mCountDownTimer != null) {
            //防止多次启动次计时器
            mCountDownTimer.cancel();
        }
        // The argument is treated as seconds: 90061 becomes 90,061,000 ms, with one tick every
        // 1000 ms.
        mCountDownTimer = new CountDownTimer(timeMillis * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String timeString = getTimeString(millisUntilFinished);
                mAlwTimeContent.setText(timeString);
            }

            @Override
            public void onFinish() {
                // At the end the text stays at all zeros.
                mAlwTimeContent.setText("0天0时0分0秒");
                mCountDownTimer.cancel();

            }
        };
        mCountDownTimer.start();
        // Shows the full remaining time right away instead of waiting for the first tick.
        mAlwTimeContent.setText(getTimeString(timeMillis * 1000));
    }

    /**
     * 转出时间
     */
    private String getTimeString(long timeMillis) {
        //计算出相差天数
        long days = timeMillis / (24 * 60 * 60 * 1000);
        //计算出小时数
        long hours = (timeMillis % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
        //计算相差分钟数
        long minutes = (timeMillis % (60 * 60 * 1000)) / (60 * 1000);
        //计算秒数
        long seconds = (timeMillis % (60 * 1000)) / 1000;
        // Worked example: 90,061,000 ms is 1 day, 1 hour, 1 minute and 1 second, so the text reads
        // 1天1时1分1秒. Any part shorter than a second is dropped by the integer division.
        return String.format("%d天%d时%d分%d秒", days, hours, minutes, seconds);
    }

    /**
     * 设置倒计时标题
     */
    public void setTimeTitle(String title) {
        mTvTimeTile.setText(title);
    }

    /**
     * 设置顶部文字
     */
    public void setTop(String top) {
        if ("报名阶段".equals(top)) {
            mTvTop.setText(top);
            return;
        }
        // Any other value is shown after a group prefix, so A becomes 小组：A.
        mTvTop.setText(String.format("小组：%s", top));
    }

    /**
     * 设置进度
     */
    @SuppressLint("DefaultLocale")
    public void setProgress(int progress, int maxProgress) {
        // Percent of maxProgress as an int: 3 of 4 gives 75. The bar gets the percent, while the
        // text shows the raw pair 3 / 4.
        mPbProgress.setProgress((int) (progress * 1.0f / maxProgress * 1.0f * 100.0f));
        mTvProgress.setText(String.format("%d / %d", progress, maxProgress));
    }

    /**
     * 设置底部图标
     */
    public void setBottomIcon(String icon1, String icon2) {
        GlideUtil.loadImage(mIvBottom1, R.drawable.hd_year_end_festival_gift_default_icon,
                R.drawable.hd_year_end_festival_gift_default_icon, icon1);
        // The first icon is always loaded. The second slot is hidden when its url is null or
        // empty.
        if (!TextUtils.isEmpty(icon2)) {
            GlideUtil.loadImage(mIvBottom2, R.drawable.hd_year_end_festival_gift_default_icon,
                    R.drawable.hd_year_end_festival_gift_default_icon, icon2);
            mIvBottom2.setVisibility(VISIBLE);
        }else {
            mIvBottom2.setVisibility(GONE);
        }
    }

    /**
     * No-op hooks, so callers can pass any stage's data to any card. Subclasses that have matching
     * views override them.
     */
    public void setStageName(String stageName){ }

    public void setDetailText(int score, int distance){ }

    public void setRank(int rank){}

    @Override
    @LayoutRes
    protected abstract int getContentViewId();

    @Override
    protected abstract void initView(View view);

    public void setStageColor(String color) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the ticks from writing to a card that is no longer attached to a window.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }
}
