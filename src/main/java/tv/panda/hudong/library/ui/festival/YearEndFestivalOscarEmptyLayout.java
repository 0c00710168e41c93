/*
 * Placeholder festival card that shows a message, a countdown and a click area opening a festival
 * web page. Its countdown and click handling match the champion card's. When the timer ends it
 * asks the visible parent to switch oscars. The card asks for a fixed size of 120 by 145 dp.
 */
package tv.panda.hudong.library.ui.festival;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.biz.enterani.RoomType;
import tv.panda.hudong.library.ui.DebounceOnClickListener;
import tv.panda.hudong.library.ui.dialog.HalfScreenWebViewDialog;
import tv.panda.hudong.library.ui.dialog.WebViewDialog;
import tv.panda.hudong.library.utils.PxUtil;
import tv.panda.hudong.library.utils.WebViewUtil;
import tv.panda.videoliveplatform.AppServices;

/**
 * Description: 空盒
 */

public class YearEndFestivalOscarEmptyLayout extends YearEndFestivalLayout {

    private TextView mTvContent;
    private TextView mAlwCutDown;
    /**
     * Only one timer is kept; setCutDown cancels the old one before replacing it.
     */
    private CountDownTimer mCountDownTimer;
    private FrameLayout mFlClickArea;

    public YearEndFestivalOscarEmptyLayout(@NonNull Context context) {
        this(context, null, 0);
    }

    public YearEndFestivalOscarEmptyLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YearEndFestivalOscarEmptyLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.hd_layout_year_end_festival_oscar_empty;
    }

    @Override
    protected void initView(View view) {
        mAlwCutDown = (TextView) view.findViewById(R.id.layout_alw_year_end_festival_oscar_empty_cut_down);
        mTvContent = (TextView) view.findViewById(R.id.layout_tv_year_end_festival_oscar_empty_content);
        mFlClickArea = (FrameLayout) view.findViewById(R.id.layout_fl_year_end_festival_oscar_empty_click);
    }

    @Override
    public ViewGroup.LayoutParams getOwnLayoutParams() {
        // Fixed size in dp, converted to pixels so the parent can size the card when it adds it.
        int width = PxUtil.dip2px(mContext, 120.0f);
        int height = PxUtil.dip2px(mContext, 145.0f);
        return new ViewGroup.LayoutParams(width, height);
    }

    public void setCutDown(long endTime) {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // endTime counts seconds left, so 45 gives a 45000 ms timer with one tick per second.
        mCountDownTimer = new CountDownTimer(endTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mAlwCutDown.setText(formatCutDown(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                mAlwCutDown.setText("00:00");
                mCountDownTimer.cancel();
                // mOscarParent must be set before the timer finishes. Nothing switches while the
                // parent is hidden.
                if (mOscarParent.getVisibility() == VISIBLE) {
                    mOscarParent.showOscar(1008);
                }
            }
        };
        mCountDownTimer.start();
        // Writes the starting time right away so the text is filled before the first tick callback
        // arrives.
        mAlwCutDown.setText(formatCutDown(endTime * 1000));
    }

    public void setContent(String content) {
        mTvContent.setText(content);
    }

    @Override
    public void setClickUrl(final String appUrl) {
        // A 1500 ms debounce stops double taps from opening two pages.
        mFlClickArea.setOnClickListener(new DebounceOnClickListener(1500) {

            // One dialog per listener, built lazily with this call's appUrl and shown again on
            // later clicks.
            private WebViewDialog mWebViewDialog;

            @Override
            protected void onDebounceClick(View v) {
                // Anchor rooms get a new half-screen dialog on every click, while the two live
                // room types get a full activity.
                if (mRoomType == RoomType.XINGXIU_LIVE_ANCHOR_ROOM) { //主播房间，半屏h5
                    HalfScreenWebViewDialog halfScreenWebViewDialog = new HalfScreenWebViewDialog(mContext, 0x5);
                    halfScreenWebViewDialog.showLoadWebView(appUrl);
                } else if (mRoomType == RoomType.XINGXIU_LIVE_ROOM || mRoomType == RoomType.XINGYAN_LIVE_ROOM) {
                    WebViewUtil.openPandaWebViewActivity(mContext, appUrl);
                } else {
                    AppServices appServices = (AppServices) mContext.getApplicationContext();
                    if (mWebViewDialog == null) {
                        mWebViewDialog = new WebViewDialog(mContext, appServices, appUrl, "星光盛典");

                    }
                    mWebViewDialog.show();
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling on detach stops ticks from writing to a view that is off screen.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }
}
