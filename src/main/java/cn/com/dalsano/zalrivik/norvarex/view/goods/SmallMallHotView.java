package cn.com.dalsano.zalrivik.norvarex.view.goods;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.AdsOrBallBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;
import cn.com.dalsano.zalrivik.norvarex.helper.XyAndSizeHelper;
import cn.com.dalsano.zalrivik.norvarex.listener.OnTimeCountDownListener;
import cn.com.dalsano.zalrivik.norvarex.util.TimeCountUtil;
import cn.com.norvarex.common.image.ImageRequest;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.utils.DisplayUtil;

/**
 * The first, larger look of a small-mall goods tag: the goods picture and title for a few seconds
 * (the ball's close time, 5 s if it has none), after which the listener swaps in the tag view.
 */
public class SmallMallHotView extends FrameLayout {

    private static final int DEFAULT_SHOW_SECONDS = 5;
    private final NorvarexImageView mImageView;
    private final TextView mTitleView;
    private OnTimeCountDownListener mOnTimeCountDownListener;
    private TimeCountUtil mTimeCount;
    private MsgBean mMsgBean;

    public SmallMallHotView(Context context) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(DisplayUtil.dip2px(context, 120), DisplayUtil.dip2px(context, 150)));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(DisplayUtil.dip2px(context, 6));
        setBackground(bg);
        mImageView = new NorvarexImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                DisplayUtil.dip2px(context, 120));
        addView(mImageView, imageParams);
        mTitleView = new TextView(context);
        mTitleView.setTextColor(0xff3d4042);
        mTitleView.setTextSize(12);
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleView.setGravity(Gravity.CENTER);
        addView(mTitleView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 30),
                Gravity.BOTTOM));
    }

    public void setOnTimeCountDownListener(OnTimeCountDownListener listener) {
        mOnTimeCountDownListener = listener;
    }

    public void bindData(MsgBean msgBean) {
        mMsgBean = msgBean;
        AdsOrBallBean ball = msgBean == null ? null : msgBean.ball;
        if (ball == null) {
            return;
        }
        mTitleView.setText(ball.title);
        String pic = ball.picShop != null && !ball.picShop.isEmpty() ? ball.picShop.get(0) : ball.titlePic;
        if (!TextUtils.isEmpty(pic)) {
            mImageView.loadImageWithGif(new ImageRequest.Builder().url(pic).build());
        }
        int seconds = ball.closeTime > 0 ? ball.closeTime : DEFAULT_SHOW_SECONDS;
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
        mTimeCount = new TimeCountUtil(seconds * 1000L, 1000L);
        mTimeCount.setTimeCountDownTimerListener(new OnTimeCountDownListener() {
            @Override
            public void onFinish() {
                if (mOnTimeCountDownListener != null) {
                    mOnTimeCountDownListener.onFinish();
                }
            }
        });
        mTimeCount.start();
    }

    /**
     * Places the view where the message's position and size put it in the video.
     */
    public void setLocation(int direction, LocationHelper locationHelper) {
        if (mMsgBean == null) {
            return;
        }
        XyAndSizeHelper helper = new XyAndSizeHelper(locationHelper);
        helper.setXyAndSizeBean(mMsgBean.sizeAndLocationBean);
        helper.setDirection(direction);
        helper.computeLocationInWindow();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.leftMargin = helper.getX();
        params.topMargin = helper.getY();
        setLayoutParams(params);
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
    }
}
