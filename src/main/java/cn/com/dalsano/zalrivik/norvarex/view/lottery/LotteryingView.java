/*
 * Shows a centered lottery panel: a ribbon background, a close button, a central picture that
 * switches to an animation once the user has joined, a title area and a join button. bindData
 * stores the lottery id, restores the joined or not-joined state from preferences, then picks
 * either a static title image or a live countdown from the bean's action. Clicks and the end of
 * the countdown go out through mAdsControllerListener as onClick, onClose and onFinish. The
 * countdown timer is cancelled on each new countdown and in clearAnimation. All child views are
 * built in the constructor, so bindData can run any time after construction.
 */
package cn.com.dalsano.zalrivik.norvarex.view.lottery;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.LotteryMsgBean;
import cn.com.dalsano.zalrivik.norvarex.util.TimeCountUtil;
import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceLotteryUtil;
import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceUserUtil;
import cn.com.dalsano.zalrivik.norvarex.view.NorvarexAdsBaseView;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.image.ImageOptions;
import cn.com.norvarex.common.utils.UiUtils;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * //抽奖中广告（抽奖）
 */

public class LotteryingView extends NorvarexAdsBaseView<LotteryMsgBean> {

    public static final String LOTTERYING_ID_PREFIX = "lotteryingId";
    private NorvarexImageView mBgView;
    private NorvarexImageView mCloseView;
    private NorvarexImageView mGifView;
    private NorvarexImageView mTitleImgView;
    private TextView mTitleView;
    private NorvarexImageView mBtnImgView;
    private FrameLayout mContentView;
    /**
     * Id of the bound lottery; the key for the joined flag that hasLottery reads and a logged-in
     * click writes.
     */
    private String mTagId;
    /**
     * Current countdown, or null before the first action-1 bind; kept so a rebind or
     * clearAnimation can cancel it.
     */
    private TimeCountUtil mTimeCountUtil;

    public LotteryingView(Context context) {
        super(context);
        // The root fills its parent with a transparent background, so only the centered content
        // frame is seen.
        setParams();
        initContentView();
        addView(mContentView);
    }

    public void bindData(LotteryMsgBean data) {
        // mTagId has to be set first because hasLottery looks up the joined flag by it.
        mTagId = data.id;
        hasLottery();
        setText(data);
    }

    @Override
    public void setLocation(int direction) {
        // Hidden only in vertical non-full-screen mode with direction 0; every other combination
        // shows the panel.
        if (mLocationHelper.isVerticalNonFullScreen() && direction == 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    /**
     * 展示Gif
     */
    private void showGif() {
        mGifView.loadImage(new ImageOptions.Builder()
                .setUrl("http://sdk.example/images/android/live_lottery_startani.gif").build());
    }

    /**
     * 参与抽奖不可点击
     */
    private void unClickable() {
        mBtnImgView.setClickable(false);
        mBtnImgView.loadImage("http://sdk.example/images/android/live_lotterying_unclickable_btn.png");
    }

    /**
     * 开始倒计时
     */
    private void startTimer(long releaseMills) {
        // Formatting in GMT makes the remaining milliseconds read as a plain clock instead of
        // being shifted by the local offset: 3,725,000 ms becomes "01:02:05". HH wraps after 24
        // hours.
        final SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        // Cancelling the previous timer keeps two countdowns from writing the title when bindData
        // runs again.
        if (mTimeCountUtil != null) {
            mTimeCountUtil.cancel();
        }
        // Counts down from releaseMills with a 1000 ms step; each tick rewrites the title with the
        // remaining time.
        mTimeCountUtil = new TimeCountUtil(releaseMills, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String time = formatter.format(millisUntilFinished);
                mTitleView.setText(String.format("倒计时 %s", time));
            }

            @Override
            public void onFinish() {
                // The listener is told first, then the title switches to the waiting text.
                if (mAdsControllerListener != null) {
                    mAdsControllerListener.onFinish();
                }
                mTitleView.setText("请等待开奖");
            }
        };
        mTimeCountUtil.start();
    }

    /**
     * 抽奖中界面父布局
     */
    private void initContentView() {
        mContentView = new FrameLayout(getContext());
        // Width is two 65 dp side areas around a 209 dp centre; height scales the 209 dp centre by
        // 242/209, the animation view's aspect, plus 5 dp. The math is integer pixels, e.g. at
        // density 3: 627 × 242 / 209 = 726 px.
        int width = UiUtils.dpToPx(getContext(), 65) * 2 + UiUtils.dpToPx(getContext(), 209);
        int height = UiUtils.dpToPx(getContext(), 5) + (UiUtils.dpToPx(getContext(), 209) * 242 / 209);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.CENTER;
        mContentView.setLayoutParams(params);
        initCloseView();
        initBgView();
        initGifView();
        initTitleImgView();
        initBtnImgView();
        initTitleView();
        // Add order sets drawing order: the background is drawn first and the button last, on top
        // of the rest.
        mContentView.addView(mBgView);
        mContentView.addView(mCloseView);
        mContentView.addView(mGifView);
        mContentView.addView(mTitleImgView);
        mContentView.addView(mTitleView);
        mContentView.addView(mBtnImgView);
    }

    /**
     * 刷新页面，判断是否抽奖
     */
    private void hasLottery() {
        //如果已参与抽奖，则直接按钮不可点击与展示gif
        if (PreferenceLotteryUtil.hasLottery(getContext(), mTagId)) {
            // Already joined: button disabled and the start animation shown, the same state a
            // logged-in click produces.
            unClickable();
            showGif();
        } else {
            // Not joined: restores the clickable button and the static picture, so a reused view
            // does not keep an earlier lottery's joined state.
            mBtnImgView.setClickable(true);
            mBtnImgView.loadImage("http://sdk.example/images/android/live_lotterying_clickable_btn.png");
            mGifView.loadImage("http://sdk.example/images/android/live_lottery_begin_bg.png");
        }
    }

    /**
     * 参与抽奖
     */
    private void initBtnImgView() {
        mBtnImgView = new NorvarexImageView(getContext());
        mBtnImgView.loadImage("http://sdk.example/images/android/live_lotterying_clickable_btn.png");
        mBtnImgView.setClickable(true);
        mBtnImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //该字段userId用于判断是否登陆
                if (!PreferenceUserUtil.isLogin(getContext(), "NorvarexLiveUerId")) {
                    // Not logged in: the listener gets "1" and nothing is stored, so the button
                    // stays clickable.
                    if (mAdsControllerListener != null) {
                        mAdsControllerListener.onClick("1");
                    }
                } else {
                    //按钮不可点击
                    unClickable();
                    //展示gif
                    showGif();
                    //缓存中置当前的广告为已参与抽奖
                    PreferenceLotteryUtil.putLottery(getContext(), mTagId);
                    // The listener gets null here, unlike the "1" sent when not logged in, and
                    // only after the joined flag is stored so later binds of this id start
                    // disabled.
                    if (mAdsControllerListener != null) {
                        mAdsControllerListener.onClick(null);
                    }
                }
            }
        });
        int width = UiUtils.dpToPx(getContext(), 90);
        int height = UiUtils.dpToPx(getContext(), 36);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        // Bottom centre, nudged right by the 9 dp left margin, the same shift the title image
        // uses.
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.leftMargin = UiUtils.dpToPx(getContext(), 9);
        params.bottomMargin = UiUtils.dpToPx(getContext(), 3);
        mBtnImgView.setLayoutParams(params);
    }

    /**
     * 根据action展示文案
     */
    private void setText(LotteryMsgBean data) {
        // Action 0 shows the static title image, action 1 the text countdown; any other value
        // leaves both visibilities as they were.
        switch (data.action) {
            case 0:
                mTitleView.setVisibility(GONE);
                mTitleImgView.setVisibility(VISIBLE);
                break;
            case 1:
                mTitleView.setVisibility(VISIBLE);
                mTitleImgView.setVisibility(GONE);
                // Shows the bean's release text at once, until the first timer tick replaces it
                // with the formatted remaining time.
                mTitleView.setText(String.format("倒计时 %s", data.getRelease()));
                startTimer(data.getReleaseMillisByNow());
                break;
        }
    }

    private void initTitleView() {
        mTitleView = new TextView(getContext());
        mTitleView.setTextColor(Color.parseColor("#FFDA47"));
        mTitleView.setTextSize(13);
        mTitleView.setGravity(Gravity.CENTER);
        // Same 111×22 dp slot, 18 dp from the top, as the title image; setText keeps only one of
        // the two visible.
        int width = UiUtils.dpToPx(getContext(), 111);
        int height = UiUtils.dpToPx(getContext(), 22);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.topMargin = UiUtils.dpToPx(getContext(), 18);
        mTitleView.setLayoutParams(params);
    }

    private void initTitleImgView() {
        mTitleImgView = new NorvarexImageView(getContext());
        mTitleImgView.loadImage("http://sdk.example/images/android/live_lotterying_title.png");
        int width = UiUtils.dpToPx(getContext(), 111);
        int height = UiUtils.dpToPx(getContext(), 22);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.leftMargin = UiUtils.dpToPx(getContext(), 9);
        params.topMargin = UiUtils.dpToPx(getContext(), 18);
        mTitleImgView.setLayoutParams(params);
    }

    private void initCloseView() {
        mCloseView = new NorvarexImageView(getContext());
        mCloseView.setClickable(true);
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdsControllerListener != null) {
                    mAdsControllerListener.onClose();
                }
            }
        });
        //设置图片路径
        mCloseView.loadImage("http://sdk.example/images/android/live_lottery_close.png");
        //gravity：重力靠右
        int size = UiUtils.dpToPx(getContext(), 28);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        // Top-right corner, inset 31 dp from the right edge.
        params.gravity = Gravity.TOP | Gravity.END;
        params.rightMargin = UiUtils.dpToPx(getContext(), 31);
        mCloseView.setLayoutParams(params);
    }

    private void initGifView() {
        mGifView = new NorvarexImageView(getContext());
        mGifView.setReport(LiveOsManager.sLivePlatform.getReport());
        mGifView.loadImage("http://sdk.example/images/android/live_lottery_begin_bg.png");
        int height = UiUtils.dpToPx(getContext(), 242);
        // Width follows a 209:242 aspect from the 242 dp height, e.g. 726 px tall gives 627 px
        // wide at density 3. The view is placed 75 dp from the left and 15 dp from the top.
        int width = height * 209 / 242;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        int leftMargin = UiUtils.dpToPx(getContext(), 75);
        params.topMargin = UiUtils.dpToPx(getContext(), 15);
        params.leftMargin = leftMargin;
        mGifView.setLayoutParams(params);
    }

    private void initBgView() {
        mBgView = new NorvarexImageView(getContext());
        mBgView.loadImage("http://sdk.example/images/android/live_lottery_caidai_bg.png");

        // A 334×123 dp strip at the top-left with 18 dp margins on both sides.
        int height = UiUtils.dpToPx(getContext(), 123);
        int width = UiUtils.dpToPx(getContext(), 334);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.START | Gravity.TOP;
        int leftMargin = UiUtils.dpToPx(getContext(), 18);
        params.leftMargin = leftMargin;
        params.rightMargin = leftMargin;
        mBgView.setLayoutParams(params);
    }

    private void setParams() {
        final LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setBackgroundColor(Color.TRANSPARENT);
        setLayoutParams(params);
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        // Stops the countdown so ticks no longer write to the title after the ad is cleared.
        if (mTimeCountUtil != null) {
            mTimeCountUtil.cancel();
        }
    }
}
