/*
 * A festival PK panel shows two hosts side by side, with avatars, nicknames, scores, a winner or
 * draw mark, a countdown and a bottom reward line, all set through public setters. requestData
 * passes the data with 995 to YearEndFestivalPkPresenter.setData. The presenter is registered on
 * XYEventBus while the view is attached, and detaching unregisters it and cancels the timers. Only
 * one of the two countdown timers runs at a time: startCountDownPK counts down the match, while
 * startCountDownUI hides the panel and its entrance view when it ends. mIsShow records whether the
 * panel is meant to be shown, apart from its actual visibility.
 */
package tv.panda.hudong.library.ui.festival;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.bean.YearEndFestivalPk;
import tv.panda.hudong.library.biz.enterani.RoomType;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.ui.DebounceOnClickListener;
import tv.panda.hudong.library.ui.dialog.HalfScreenWebViewDialog;
import tv.panda.hudong.library.ui.dialog.WebViewDialog;
import tv.panda.hudong.library.utils.TextSpanUtils;
import tv.panda.hudong.library.utils.WebViewUtil;
import tv.panda.imagelib.ImageHelper;
import tv.panda.videoliveplatform.AppServices;

public class YearEndFestivalPkLayout extends YearEndFestivalLayout {

    private TextView mTvSame;
    private TextView mTvLeftScore;
    private TextView mTvRightScore;
    private TextView mTvLeftNickName;
    private TextView mTvRightNickName;
    private ImageView mIvLeftWin;
    private ImageView mIvRightWin;
    private ImageView mIvLeftCover;
    private ImageView mIvRightCover;
    private TextView mAlwCutDown;
    private FrameLayout mFlClickArea;
    private TextView mTvBottomContent;
    private View mEntranceView;

    /**
     * Both timers write to the same countdown text, so starting either one first cancels both
     * through cancelTimer.
     */
    private CountDownTimer mCountDownPkTimer;
    private CountDownTimer mCountDownUITimer;
    /**
     * Runs at the end of show(), after the panel and entrance view are made visible.
     */
    private Runnable mShowCallback;

    protected final ForegroundColorSpan mTextWhiteSpan = new ForegroundColorSpan(Color.parseColor("#FFFFFF"));
    protected final ForegroundColorSpan mYellowTextSpan = new ForegroundColorSpan(Color.parseColor("#F8E71C"));
    /**
     * requestData and show set this flag and hidden clears it; close leaves it unchanged.
     */
    private boolean mIsShow;
    private RoomType mRoomType;

    /**
     * The one- and two-argument constructors chain here, so every instance gets the touch
     * listener, and because it returns true it consumes each touch that reaches the panel.
     */
    @SuppressLint("ClickableViewAccessibility")
    public YearEndFestivalPkLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 防止穿透到下层view 不能透底部 点击 滑动
        setOnTouchListener((View v, MotionEvent event) -> true);
    }

    public YearEndFestivalPkLayout(Context context) {
        this(context, null);
    }

    public YearEndFestivalPkLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setRoomType(RoomType roomType) {
        mRoomType = roomType;
    }

    /**
     * Receives this layout; it is on the event bus only between attach and detach.
     */
    private YearEndFestivalPkPresenter mPresenter = new YearEndFestivalPkPresenter(this);

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        XYEventBus.getEventBus().register(mPresenter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        XYEventBus.getEventBus().unregister(mPresenter);
        // Cancelling here stops pending ticks from writing to views after detach, and stops a UI
        // timer's finish from hiding a detached panel.
        cancelTimer();
    }

    /**
     * Sets the shown flag without changing visibility; show() is what makes the panel visible.
     */
    public void requestData(YearEndFestivalPk pk) {
        mPresenter.setData(pk, 995);
        setIsShow(true);
    }

    public void setEntranceView(View entranceView) {
        mEntranceView = entranceView;
    }

    /**
     * Unlike close, this also clears mIsShow and hides the entrance view, so the entry point
     * disappears as well.
     */
    public void hidden() {
        setIsShow(false);
        setVisibility(GONE);
        if (mOnCloseCallback != null) {
            mOnCloseCallback.onClose();
        }
        if (mEntranceView != null) {
            mEntranceView.setVisibility(GONE);
        }
    }

    /**
     * Hides only this panel and notifies the close callback; mIsShow and the entrance view are
     * left as they were.
     */
    public void close() {
        setVisibility(GONE);
        if (mOnCloseCallback != null) {
            mOnCloseCallback.onClose();
        }
    }

    /**
     * Reverses hidden for the flag and both views, then runs the show callback.
     */
    public void show() {
        setIsShow(true);
        setVisibility(VISIBLE);
        if (mEntranceView != null) {
            mEntranceView.setVisibility(VISIBLE);
        }
        if (mShowCallback != null) {
            mShowCallback.run();
        }
    }

    public boolean isShow() {
        return mIsShow;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.hd_layout_year_end_festival_pk;
    }

    @Override
    protected void initView(View view) {
        mTvSame = (TextView) view.findViewById(R.id.layout_tv_year_end_festival_pk_same);
        mTvLeftScore = (TextView) view.findViewById(R.id.layout_tv_year_end_festival_pk_left_score);
        mTvRightScore = (TextView) view.findViewById(R.id.layout_tv_year_end_festival_pk_right_score);
        mTvLeftNickName = (TextView) view.findViewById(R.id.layout_tv_year_end_festival_pk_left_nick_name);
        mTvRightNickName = (TextView) view.findViewById(R.id.layout_tv_year_end_festival_pk_right_nick_name);
        mIvLeftWin = (ImageView) view.findViewById(R.id.layout_iv_year_end_festival_pk_left_win);
        mIvRightWin = (ImageView) view.findViewById(R.id.layout_iv_year_end_festival_pk_right_win);
        mIvLeftCover = (ImageView) view.findViewById(R.id.layout_iv_year_end_festival_pk_left_cover);
        mIvRightCover = (ImageView) view.findViewById(R.id.layout_iv_year_end_festival_pk_right_cover);
        mAlwCutDown = (TextView) view.findViewById(R.id.layout_alw_year_end_festival_pk_cut_down);
        mFlClickArea = (FrameLayout) view.findViewById(R.id.layout_fl_year_end_festival_pk_click);
        mTvBottomContent = (TextView) view.findViewById(R.id.layout_tv_year_end_festival_pk_bottom_content);
    }

    public void setNickName(String left, String right) {
        mTvLeftNickName.setText(left);
        mTvRightNickName.setText(right);
    }

    public void setCover(String left, String right) {
        ImageHelper.loadCircleImage(mIvLeftCover, R.drawable.xy_user_info_host_default_avatar,
                R.drawable.xy_user_info_host_default_avatar, left);
        ImageHelper.loadCircleImage(mIvRightCover, R.drawable.xy_user_info_host_default_avatar,
                R.drawable.xy_user_info_host_default_avatar, right);
    }

    /**
     * Both scores are shown as plain decimal text.
     */
    public void setScore(int left, int right) {
        mTvLeftScore.setText(left + "");
        mTvRightScore.setText(right + "");
    }

    /**
     * Shows exactly one win icon, left when isLeft is true and right otherwise; the draw text is
     * not touched here.
     */
    public void showWin(boolean isLeft) {
        mIvLeftWin.setVisibility(isLeft ? VISIBLE : GONE);
        mIvRightWin.setVisibility(!isLeft ? VISIBLE : GONE);
    }

    /**
     * rest is in seconds and ticks come every second. For example, rest 90 counts down from 90000
     * ms, and at the end the text shows "00:00" while the panel stays open.
     */
    public void startCountDownPK(long rest) {
        cancelTimer();
        mCountDownPkTimer = new CountDownTimer(rest * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mAlwCutDown.setText(formatCutDown(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                mAlwCutDown.setText("00:00");
                mCountDownPkTimer.cancel();
            }
        };
        mCountDownPkTimer.start();
    }

    private void cancelTimer() {
        if (mCountDownPkTimer != null) {
            mCountDownPkTimer.cancel();
            mCountDownPkTimer = null;
        }
        if (mCountDownUITimer != null) {
            mCountDownUITimer.cancel();
            mCountDownUITimer = null;
        }
    }

    public void setOnShowCallback(Runnable callback) {
        mShowCallback = callback;
    }

    /**
     * Counts down like startCountDownPK, but on finish calls hidden(), which hides the panel and
     * entrance view and notifies the close callback.
     */
    public void startCountDownUI(long rest) {
        cancelTimer();
        mCountDownUITimer = new CountDownTimer(rest * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mAlwCutDown.setText(formatCutDown(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                mAlwCutDown.setText("00:00");
                mCountDownUITimer.cancel();
                hidden();
            }
        };
        mCountDownUITimer.start();
    }

    /**
     * A draw hides both win icons before showing the draw text. false only hides the draw text and
     * leaves the win icons as they are.
     */
    public void setSame(boolean isSame) {
        if (isSame) {
            setWinGone();
        }
        mTvSame.setVisibility(isSame ? VISIBLE : GONE);
    }

    public void setWinGone() {
        mIvRightWin.setVisibility(GONE);
        mIvLeftWin.setVisibility(GONE);
        mTvSame.setVisibility(GONE);
    }

    /**
     * Built from three spans: white lead text, the value in yellow, then a white tail.
     */
    public void setBottomContent(String value) {
        TextSpanUtils.setTextWithSpan(mTvBottomContent,
                TextSpanUtils.TextSpan.holder("擂台赛获胜主播将奖励 ", mTextWhiteSpan),
                TextSpanUtils.TextSpan.holder("" + value, mYellowTextSpan),
                TextSpanUtils.TextSpan.holder(" 星光值。", mTextWhiteSpan));
    }

    /**
     * Replaces the click listener on each call. The route follows mRoomType read at click time:
     * XINGXIU_LIVE_ANCHOR_ROOM opens a half-screen dialog, the two live rooms open a web activity,
     * and any other type uses a WebViewDialog.
     */
    @Override
    public void setClickUrl(String appUrl) {
        mFlClickArea.setOnClickListener(new DebounceOnClickListener(1500) {
            // Cached per listener and created on the first click, so a later setClickUrl starts
            // with a fresh dialog for its own URL.
            private WebViewDialog mWebViewDialog = null;
            @Override
            protected void onDebounceClick(View v) {
                if (mRoomType == RoomType.XINGXIU_LIVE_ANCHOR_ROOM) {
                    HalfScreenWebViewDialog dialog = new HalfScreenWebViewDialog(mContext, 5);
                    dialog.showLoadWebView(appUrl);
                } else if (mRoomType == RoomType.XINGXIU_LIVE_ROOM || mRoomType == RoomType.XINGYAN_LIVE_ROOM) {
                    WebViewUtil.openPandaWebViewActivity(mContext, appUrl);
                } else {
                    AppServices applicationContext = (AppServices) mContext.getApplicationContext();
                    if (mWebViewDialog == null) {
                        mWebViewDialog = new WebViewDialog(mContext, applicationContext, appUrl, "星光盛典");
                    }
                    mWebViewDialog.show();
                }
            }
        });
    }

    public void setIsShow(boolean mIsShow) {
        this.mIsShow = mIsShow;
    }
}
