package cn.com.dalsano.zalrivik.norvarex.view.wallets;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.LiveHotPromoCodePage;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.util.monitorutil.CommonMonitorUtil;
import cn.com.dalsano.zalrivik.norvarex.view.CloudWindow;
import cn.com.norvarex.common.image.ImageRequest;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.interfaces.ClickCallback;
import cn.com.norvarex.common.utils.DisplayUtil;

/**
 * The window a wallet opens: background, slogan, the code to copy, a button that copies it and a
 * banner that opens the ad's link.
 */
public class PromoCodePageView extends CloudWindow {

    private final FrameLayout mContentLayout;
    private final NorvarexImageView mBgImageView;
    private final NorvarexImageView mBannerView;
    private final TextView mSloganView;
    private final TextView mCodeView;
    private final TextView mBtn;
    private ClickCallback mAdsClickListener;
    private LiveHotPromoCodePage mPage;
    private String mCode;
    private float mScale = 1f;

    public PromoCodePageView(Context context) {
        super(context);
        mContentLayout = new FrameLayout(context);
        mBgImageView = new NorvarexImageView(context);
        mBgImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mBgImageView.setBackgroundColor(Color.parseColor("#D84E43"));
        mBannerView = new NorvarexImageView(context);
        mBannerView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mSloganView = new TextView(context);
        mSloganView.setTextColor(Color.WHITE);
        mSloganView.setGravity(Gravity.CENTER);
        mSloganView.setTextSize(18);
        mCodeView = new TextView(context);
        mCodeView.setTextColor(Color.parseColor("#FFE27A"));
        mCodeView.setGravity(Gravity.CENTER);
        mCodeView.setTextSize(22);
        mBtn = new TextView(context);
        mBtn.setTextColor(Color.WHITE);
        mBtn.setGravity(Gravity.CENTER);
        mBtn.setText("复制");
        GradientDrawable btnBg = new GradientDrawable();
        btnBg.setColor(Color.parseColor("#F06000"));
        btnBg.setCornerRadius(DisplayUtil.dp2px(context, 5));
        mBtn.setBackground(btnBg);
        mBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                copyCode();
            }
        });
        mBannerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPage != null && !TextUtils.isEmpty(mPage.bannerLink) && mAdsClickListener != null) {
                    mAdsClickListener.onClick(mPage.bannerLink);
                    CommonMonitorUtil.clickMonitor(mContext, mPage.monitors);
                }
            }
        });
        mContentLayout.addView(mBgImageView);
        mContentLayout.addView(mSloganView);
        mContentLayout.addView(mCodeView);
        mContentLayout.addView(mBtn);
        mContentLayout.addView(mBannerView);
        addSecondView(mContentLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    public void setAdsClickListener(ClickCallback adsClickListener) {
        mAdsClickListener = adsClickListener;
    }

    /**
     * Sizes the window from the landscape screen; the design is 220 units wide on a screen whose
     * short side is 375 units.
     */
    public void setWindowData(int screenWidth, int screenHeight) {
        mScale = Math.min(screenWidth, screenHeight) / 375f;
        mContentLayout.setLayoutParams(new RelativeLayout.LayoutParams((int) (220 * mScale),
                RelativeLayout.LayoutParams.MATCH_PARENT));
        mBgImageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mSloganView.setLayoutParams(params(200, 50, 25));
        mCodeView.setLayoutParams(params(200, 50, 90));
        mBtn.setLayoutParams(params(160, 40, 160));
        mBannerView.setLayoutParams(params(200, 80, 220));
    }

    private FrameLayout.LayoutParams params(int width, int height, int top) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (width * mScale), (int) (height * mScale));
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.topMargin = (int) (top * mScale);
        return params;
    }

    public void setCloudWindow(LiveHotPromoCodePage page, String promoCode, String tagId, String dgId) {
        if (page == null) {
            return;
        }
        mPage = page;
        mCode = promoCode;
        mSloganView.setText(page.slogan);
        mCodeView.setText(mCode);
        if (!TextUtils.isEmpty(page.btnText)) {
            mBtn.setText(page.btnText);
        }
        if (!TextUtils.isEmpty(page.background)) {
            mBgImageView.loadImageWithGif(new ImageRequest.Builder().url(page.background).build());
        }
        if (!TextUtils.isEmpty(page.bannerPic)) {
            mBannerView.loadImageWithGif(new ImageRequest.Builder().url(page.bannerPic).build());
            CommonMonitorUtil.exposureMonitor(mContext, page.monitors);
        }
        openRightLayout();
    }

    private void copyCode() {
        if (TextUtils.isEmpty(mCode)) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("code", mCode));
        }
        if (mPage != null && !TextUtils.isEmpty(mPage.exchangeText)) {
            mBtn.setText(mPage.exchangeText);
        }
        mBtn.setEnabled(false);
    }
}
