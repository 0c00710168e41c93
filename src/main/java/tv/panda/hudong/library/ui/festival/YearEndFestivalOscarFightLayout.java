/*
 * Shows a festival panel with a host's avatar and name, a countdown label, award and score lines
 * and two buy buttons, and sends its clicks to its parent container or to a web page. The parent
 * creates it and then calls the setters. setCutDown starts a timer that ticks once per second;
 * when it finishes, it asks a visible parent to go back to the idle state. Detaching the view
 * cancels that timer. The buy buttons reach the parent's sendPresent only in the two viewer room
 * types, and the room type inherited from the base class decides how the click area opens the
 * page.
 */
package tv.panda.hudong.library.ui.festival;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.biz.enterani.RoomType;
import tv.panda.hudong.library.ui.DebounceOnClickListener;
import tv.panda.hudong.library.ui.dialog.HalfScreenWebViewDialog;
import tv.panda.hudong.library.ui.dialog.WebViewDialog;
import tv.panda.hudong.library.utils.PxUtil;
import tv.panda.hudong.library.utils.TextSpanUtils;
import tv.panda.hudong.library.utils.TextUtil;
import tv.panda.hudong.library.utils.WebViewUtil;
import tv.panda.imagelib.ImageHelper;
import tv.panda.videoliveplatform.AppServices;

public class YearEndFestivalOscarFightLayout extends YearEndFestivalLayout implements View.OnClickListener {

    /**
     * Countdown label, rewritten on every timer tick and set to a fixed end text when the time
     * runs out.
     */
    private TextView mAlwCutDown;
    /**
     * Current timer, replaced on each setCutDown call and cancelled on detach; it stays null until
     * the first call.
     */
    private CountDownTimer mCountDownTimer;


    private TextView mTvCoverName;
    private ImageView mIvCover;
    private TextView mTvAward;
    private TextView mTvRank;
    private TextView mTvScore;
    private TextView mTvBuy1;
    private TextView mTvBuy2;

    private FrameLayout mFlClickArea;

    /**
     * Spans shared by the three text setters: the white one colours the fixed prefix and the
     * yellow one colours the value after it.
     */
    private final ForegroundColorSpan mTextWhiteSpan = new ForegroundColorSpan(Color.parseColor("#FFFFFF"));
    private ForegroundColorSpan mYellowTextSpan = new ForegroundColorSpan(Color.parseColor("#F8E71C"));


    public YearEndFestivalOscarFightLayout(Context context) {
        this(context, null, 0);
    }

    public YearEndFestivalOscarFightLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YearEndFestivalOscarFightLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.hd_layout_year_end_festival_oscar_fight;
    }

    @Override
    protected void initView(View parent) {
        mAlwCutDown = parent.findViewById(R.id.layout_alw_year_end_festival_oscar_cut_down);
        mTvCoverName = parent.findViewById(R.id.layout_tv_year_end_festival_oscar_cover_name);
        mIvCover = parent.findViewById(R.id.layout_iv_year_end_festival_oscar_cover);
        mTvAward = parent.findViewById(R.id.layout_tv_year_end_festival_oscar_award);
        mTvRank = parent.findViewById(R.id.layout_tv_year_end_festival_oscar_rank);
        mTvScore = parent.findViewById(R.id.layout_tv_year_end_festival_oscar_score);
        mTvBuy1 = parent.findViewById(R.id.layout_tv_year_end_festival_oscar_buy1);
        mTvBuy1.setOnClickListener(this);
        mTvBuy2 = parent.findViewById(R.id.layout_tv_year_end_festival_oscar_buy2);
        mTvBuy2.setOnClickListener(this);

        mFlClickArea = parent.findViewById(R.id.layout_fl_year_end_festival_oscar_click);


    }

    /**
     * cutDown is in seconds and is converted to milliseconds with a one-second tick; for example,
     * 90 gives a 90000 ms timer with about 90 label updates.
     */
    public void setCutDown(long cutDown) {
        // Cancel any earlier timer first, otherwise two timers would keep writing to the same
        // label and both would run onFinish.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mCountDownTimer = new CountDownTimer(cutDown * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mAlwCutDown.setText("\u4e89\u593a\u4e2d\uff1a" + formatCutDown(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                mAlwCutDown.setText("00:00");
                mCountDownTimer.cancel();

                // Only ask the parent to go idle while it is still shown, because going idle also
                // hides it and runs its close callback.
                if (mOscarParent.getVisibility() == View.VISIBLE) {
                    mOscarParent.showOscar(YearEndFestivalOscarParent.YEAR_END_OSCAR_IDLE);
                }
            }
        };
        mCountDownTimer.start();
        // Write the full starting time at once so the label is filled before the first tick
        // arrives.
        mAlwCutDown.setText("\u4e89\u593a\u4e2d\uff1a" + formatCutDown(cutDown * 1000));
    }

    public void setBuyText(String text1,String text2){
        mTvBuy1.setText(text1);
        mTvBuy2.setText(text2);
    }

    public void setCover(String cover, String name) {
        // The same default avatar drawable is passed for both of the loader's fallback image
        // arguments.
        ImageHelper.loadCircleImage(mIvCover, R.drawable.xy_user_info_host_default_avatar, R.drawable.xy_user_info_host_default_avatar, cover);
        mTvCoverName.setText(name);
    }

    /**
     * An empty or null count is shown as 0; the line is a white prefix followed by the count in
     * yellow.
     */
    public void setAward(String num) {
        if (TextUtils.isEmpty(num)) {
            num = "0";
        }
        TextSpanUtils.setTextWithSpan(mTvAward,
                TextSpanUtils.TextSpan.holder("\u4e3b\u64ad\u83b7\u5956\u6b21\u6570: ", mTextWhiteSpan),
                TextSpanUtils.TextSpan.holder(num, mYellowTextSpan));
    }

    /**
     * An empty or null value becomes 0 before TextUtil.getShortStar shortens it with the limits
     * 100000 and 10000000; the result fills the rank line, not the score line.
     */
    public void setNeedScore(String score) {
        if (TextUtils.isEmpty(score)) {
            score = "0";
        }
        score = TextUtil.getShortStar(score, 100000, 10000000);
        TextSpanUtils.setTextWithSpan(mTvRank,
                TextSpanUtils.TextSpan.holder("\u8ddd\u51a0\u519b\u9700\u661f\u5149: ", mTextWhiteSpan),
                TextSpanUtils.TextSpan.holder(score, mYellowTextSpan));
    }

    @Override
    public ViewGroup.LayoutParams getOwnLayoutParams() {
        // Fixed panel size of 160 by 198.5 dp, converted to pixels; the parent adds this view with
        // these params.
        return new ViewGroup.LayoutParams(PxUtil.dip2px(mContext, 160f), PxUtil.dip2px(mContext, 198.5f));
    }

    /**
     * Unlike setNeedScore, an empty or null value becomes an empty string; it is then shortened
     * the same way and written after the prefix.
     */
    public void setScore(String score) {
        if (TextUtils.isEmpty(score)) {
            score = "";
        }
        score = TextUtil.getShortStar(score, 100000, 10000000);
        TextSpanUtils.setTextWithSpan(mTvScore,
                TextSpanUtils.TextSpan.holder("\u8be5\u65f6\u6bb5\u661f\u5149\u503c: ", mTextWhiteSpan),
                TextSpanUtils.TextSpan.holder(score, mYellowTextSpan));
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The buy buttons act only in these two viewer room types, and in any other room type a
        // click does nothing. Button 1 sends type 0 and button 2 sends type 1, through the parent
        // to its presenter.
        if (mRoomType == RoomType.XINGYAN_LIVE_ROOM || mRoomType == RoomType.XINGXIU_LIVE_ROOM) {
            if (viewId == R.id.layout_tv_year_end_festival_oscar_buy1) {
                mOscarParent.sendPresent(0);
            } else if (viewId == R.id.layout_tv_year_end_festival_oscar_buy2) {
                mOscarParent.sendPresent(1);
            }
        }
    }

    @Override
    public void setClickUrl(final String appUrl) {
        // A new listener is built on each call and replaces any earlier one; 1500 is its debounce
        // interval argument, which holds back rapid repeat clicks.
        mFlClickArea.setOnClickListener(new DebounceOnClickListener(1500) {
            private WebViewDialog mWebViewDialog;

            @Override
            protected void onDebounceClick(View v) {
                if (mRoomType == RoomType.XINGXIU_LIVE_ANCHOR_ROOM) {
                    // In the anchor room, each click creates a new half-screen dialog that loads
                    // the URL.
                    HalfScreenWebViewDialog webViewDialog = new HalfScreenWebViewDialog(mContext, 5);
                    webViewDialog.showLoadWebView(appUrl);
                } else if (mRoomType == RoomType.XINGXIU_LIVE_ROOM||mRoomType == RoomType.XINGYAN_LIVE_ROOM) {
                    // Viewer rooms open the URL in a separate web activity.
                    WebViewUtil.openPandaWebViewActivity(mContext,appUrl);
                }else {
                    // In any other room type the application context must be an AppServices, or
                    // this cast throws ClassCastException. The dialog is created once per listener
                    // and reused on later clicks.
                    AppServices appServices = (AppServices) mContext.getApplicationContext();
                    if (mWebViewDialog == null) {
                        mWebViewDialog = new WebViewDialog(mContext, appServices, appUrl, "\u661f\u5149\u76db\u5178");
                    }
                    mWebViewDialog.show();
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stop the timer so it does not keep updating the label or call the parent after this view
        // is removed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }
}
