package cn.com.dalsano.zalrivik.norvarex.view.wallets;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;
import cn.com.dalsano.zalrivik.norvarex.listener.OnTimeCountDownListener;
import cn.com.dalsano.zalrivik.norvarex.util.TimeCountUtil;
import cn.com.norvarex.common.interfaces.CloseCallback;
import cn.com.norvarex.common.utils.UiUtils;

/**
 * The wallet that opens a page (QR code, password or promo code) in a window when tapped; it
 * closes by its cross or when its time runs out.
 */
public class ManguoWalletView extends FrameLayout {

    public interface ManguoWalletClickListener {
        void onClick(View view);
    }

    private ManguoWalletClickListener mWalletClickListener;
    private CloseCallback mOnCloseListener;
    private OnTimeCountDownListener mTimeCountDownListener;
    private TimeCountUtil mTimeCount;
    private MsgBean mMsgBean;
    private final WalletIconView mIconView;
    private final TextView mCloseView;

    public ManguoWalletView(Context context) {
        super(context);
        mIconView = new WalletIconView(context);
        mIconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stopCount();
                if (mWalletClickListener != null) {
                    mWalletClickListener.onClick(v);
                }
            }
        });
        addView(mIconView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        mCloseView = new TextView(context);
        mCloseView.setText("×");
        mCloseView.setTextColor(Color.WHITE);
        mCloseView.setBackgroundColor(Color.parseColor("#80000000"));
        mCloseView.setGravity(Gravity.CENTER);
        mCloseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stopCount();
                if (mOnCloseListener != null) {
                    mOnCloseListener.onClose();
                }
            }
        });
        addView(mCloseView, new FrameLayout.LayoutParams(dp(16), dp(16), Gravity.TOP | Gravity.END));
    }

    public void setWalletClickListener(ManguoWalletClickListener listener) {
        mWalletClickListener = listener;
    }

    public void setOnTimeFinishListener(OnTimeCountDownListener listener) {
        mTimeCountDownListener = listener;
    }

    public void setOnCloseListener(CloseCallback listener) {
        mOnCloseListener = listener;
    }

    public void setLocation(LocationHelper locationHelper) {
        int direction = UiUtils.isPortrait(getContext()) ? 0 : 1;
        place(direction, locationHelper.isVerticalFullScreen(), locationHelper);
    }

    /**
     * Binds the wallet's message; a positive duration (seconds) starts the count-down after which
     * the wallet goes.
     */
    public void setData(MsgBean msgBean) {
        mMsgBean = msgBean;
        stopCount();
        if (msgBean != null && msgBean.duration > 0) {
            mTimeCount = new TimeCountUtil(msgBean.duration * 1000L, 1000L);
            mTimeCount.setTimeCountDownTimerListener(new OnTimeCountDownListener() {
                @Override
                public void onFinish() {
                    if (mTimeCountDownListener != null) {
                        mTimeCountDownListener.onFinish();
                    }
                }
            });
            mTimeCount.start();
        }
    }

    /**
     * Docks the wallet at the end edge, in the middle of the video (of the small video window when
     * the vertical video is not full screen).
     */
    private void place(int direction, boolean verticalFullScreen, LocationHelper locationHelper) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dp(70), dp(80), Gravity.TOP | Gravity.END);
        int videoHeight = locationHelper.getVideoHeight(direction);
        if (direction == 0 && !verticalFullScreen && videoHeight > 0) {
            params.topMargin = Math.max(0, videoHeight / 2 - dp(40));
        } else {
            params.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
        }
        params.rightMargin = dp(10);
        setLayoutParams(params);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void stopCount() {
        if (mTimeCount != null) {
            mTimeCount.cancel();
            mTimeCount = null;
        }
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        stopCount();
    }
}
