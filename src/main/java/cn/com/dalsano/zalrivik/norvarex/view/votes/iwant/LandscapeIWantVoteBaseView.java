/*
 * Landscape layer of the vote card that adds an ad image at the card's right end with a thin
 * divider beside it. It records the oriented screen height and rescales the scroll view whenever a
 * layout pass sees that height change. When data is shown, it reveals the arrows for six or more
 * options, loads the ad picture with a placeholder, and forwards image clicks with their monitors.
 */
package cn.com.dalsano.zalrivik.norvarex.view.votes.iwant;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import cn.com.dalsano.zalrivik.norvarex.util.monitorutil.CommonMonitorUtil;
import cn.com.norvarex.common.image.ImageOptions;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.utils.ResourceUtil;
import cn.com.norvarex.common.utils.UiUtils;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;

public abstract class LandscapeIWantVoteBaseView extends IWantVoteBaseView {
    private NorvarexImageView mAdsImage;

    public LandscapeIWantVoteBaseView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        // The parent initView runs first, so mCardView, mScrollView and mScale already exist when
        // the ad image is added.
        super.initView();
        initAdsImg();
        // Records the starting height so the layout listener reacts only to a real change.
        mScreenHeight = UiUtils.getOrientedHeight(getContext());

        // Rescale the scroll view whenever the screen height changes
        mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Global layout fires on every pass. Comparing heights stops
                // resetScrollViewParams, which triggers another layout, from looping.
                int screenHeight = UiUtils.getOrientedHeight(getContext());
                if (mScreenHeight != screenHeight) {
                    mScreenHeight = screenHeight;

                    resetScrollViewParams();
                }
            }
        });
    }

    @Override
    protected void showExtraInfo() {
        super.showExtraInfo();
        if (mList.size() >= 6) {
            showArrow();
        }

        // The image is reloaded from mAds on every showExtraInfo, with a placeholder resource
        // looked up by name.
        String adsUrl = mAds.titlePic;
        ImageOptions imageInfo = new ImageOptions.Builder()
                .placeholder(ResourceUtil.getResourceId(getContext(), "norvarex_live_loading"))
                .url(adsUrl)
                .build();
        mAdsImage.loadImage(imageInfo);
        mAdsImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The url is read when the click happens, so it follows the latest mAds.
                String url = mAds.url;
                mAdsControllerListener.onClick(url);
                CommonMonitorUtil.clickMonitor(getContext(), mAds.monitors);
            }
        });
    }


    private void initAdsImg() {
        mAdsImage = new NorvarexImageView(getContext());
        mAdsImage.setReport(LiveOsManager.sLivePlatform.getReport());
        // The size uses mScale as set during init and is not updated when resetScrollViewParams
        // later changes the scale.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (mScale * 84f), (int) (mScale * 60f), Gravity.END | Gravity.CENTER_VERTICAL);
        layoutParams.rightMargin = (int) (mScale * 11f);
        mCardView.addView(mAdsImage, layoutParams);
        addDivideLine();
    }

    private void addDivideLine() {
        View view = new View(getContext());
        // The width is (int)(mScale * 1f): 1 px for a scale from 1 up to below 2, and 0 below 1.
        // The 111 right margin clears the 84-unit image plus its 11-unit margin, leaving a 16-unit
        // gap.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (mScale * 1f), FrameLayout.LayoutParams.MATCH_PARENT, Gravity.END);
        layoutParams.rightMargin = (int) (mScale * 111f);
        view.setBackgroundColor(0x1affffff);
        mCardView.addView(view, layoutParams);
    }
}
