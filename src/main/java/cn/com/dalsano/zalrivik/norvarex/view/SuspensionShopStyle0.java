package cn.com.dalsano.zalrivik.norvarex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.dalsano.zalrivik.norvarex.domain.AdsOrBallBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;
import cn.com.dalsano.zalrivik.norvarex.listener.OnPinchListener;
import cn.com.norvarex.common.image.ImageRequest;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.interfaces.ClickCallback;
import cn.com.norvarex.common.utils.DisplayUtil;

/**
 * A floating shop: a goods badge that, when tapped, opens the row of goods pictures; a tap on a
 * picture opens the ad's link.
 */
public class SuspensionShopStyle0 extends FrameLayout {

    protected final LinearLayout mGoodsLayout;
    private final NorvarexImageView mBadgeView;
    private OnPinchListener mOnPinchListener;
    private ClickCallback mOnItemListener;
    private AdsOrBallBean mBall;

    public SuspensionShopStyle0(Context context) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mGoodsLayout = new LinearLayout(context);
        mGoodsLayout.setOrientation(orientation());
        mGoodsLayout.setVisibility(View.GONE);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#CCFFFFFF"));
        bg.setCornerRadius(DisplayUtil.dip2px(context, 6));
        mGoodsLayout.setBackground(bg);
        addView(mGoodsLayout, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mBadgeView = new NorvarexImageView(context);
        mBadgeView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mBadgeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean open = mGoodsLayout.getVisibility() != View.VISIBLE;
                mGoodsLayout.setVisibility(open ? View.VISIBLE : View.GONE);
                if (open && mOnPinchListener != null) {
                    mOnPinchListener.onPinch();
                }
            }
        });
        int badge = DisplayUtil.dip2px(context, 48);
        addView(mBadgeView, new FrameLayout.LayoutParams(badge, badge, Gravity.BOTTOM | Gravity.START));
    }

    /**
     * The goods row runs across (style 0) or down (style 1).
     */
    protected int orientation() {
        return LinearLayout.HORIZONTAL;
    }

    public void setOnPinchListener(OnPinchListener onPinchListener) {
        mOnPinchListener = onPinchListener;
    }

    public void setOnItemListener(ClickCallback onItemListener) {
        mOnItemListener = onItemListener;
    }

    public void setUpData(MsgBean msgBean) {
        mBall = msgBean == null ? null : msgBean.ball;
        if (mBall == null) {
            return;
        }
        if (!TextUtils.isEmpty(mBall.titlePic)) {
            mBadgeView.loadImageWithGif(new ImageRequest.Builder().url(mBall.titlePic).build());
        }
        mGoodsLayout.removeAllViews();
        if (mBall.picShop != null) {
            final AdsOrBallBean ball = mBall;
            int size = DisplayUtil.dip2px(getContext(), 64);
            for (String pic : mBall.picShop) {
                NorvarexImageView item = new NorvarexImageView(getContext());
                item.setScaleType(ImageView.ScaleType.CENTER_CROP);
                item.loadImageWithGif(new ImageRequest.Builder().url(pic).build());
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemListener != null) {
                            mOnItemListener.onClick(ball.url);
                        }
                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.setMargins(6, 6, 6, 6);
                mGoodsLayout.addView(item, params);
            }
        }
    }

    /**
     * x and y are percentages of the video's width and height, of the vertical video (direction
     * 0) or the landscape one (1).
     */
    public void updateLocation(LocationHelper locationHelper, float x, float y, int direction, boolean verticalFullScreen) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.leftMargin = (int) (locationHelper.getVideoWidth(direction) * x / 100f);
        params.topMargin = (int) (locationHelper.getVideoHeight(direction) * y / 100f);
        setLayoutParams(params);
    }
}
