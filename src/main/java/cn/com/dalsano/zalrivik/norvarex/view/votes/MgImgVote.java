/*
 * A floating vote card with a title, a picture vote list, up and down arrow views that scroll that
 * list, and an ad image at the bottom. bindData stores the message, uses its id as the tag id and
 * its ball as ad data, loads the ad image and reports exposure. The first visible setLocation lays
 * everything out: resetCardView derives mScale from mLocationHelper's vertical video width divided
 * by 375, passes it with the data to the list, and sizes the card; resetParams then sizes each
 * child. As the list's IMangoVoteScrollListener, the card dims the arrow at whichever end is
 * reached, hides both arrows on request, and after a vote slides the list out and back in.
 * clearAnimation also stops the list's animation and tracks a close.
 */
package cn.com.dalsano.zalrivik.norvarex.view.votes;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.AdsOrBallBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.listener.IMangoVoteScrollListener;
import cn.com.dalsano.zalrivik.norvarex.util.FastClickUtil;
import cn.com.dalsano.zalrivik.norvarex.util.monitorutil.CommonMonitorUtil;
import cn.com.dalsano.zalrivik.norvarex.view.NorvarexBaseCloudWindow;
import cn.com.dalsano.zalrivik.norvarex.view.mgprepare.ObservableBounceScrollView;
import cn.com.norvarex.common.image.ImageOptions;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.interfaces.AnimationEndListener;
import cn.com.norvarex.common.utils.ResourceUtil;
import cn.com.norvarex.common.utils.UiUtils;
import cn.com.norvarex.common.utils.NorvarexLog;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;

public class MgImgVote extends NorvarexBaseCloudWindow<MsgBean>
        implements IMangoVoteScrollListener {

    private TextView mTitle;
    private MangoPicVoteScrollView mScrollview;
    private NorvarexImageView mAdsImg;
    private AdsOrBallBean mAds;
    /**
     * Stays 1.0 until resetCardView recomputes it from the video width.
     */
    private float mScale = 1.0f;
    private ArrowView mArrowUpView;
    private ArrowView mArrowDownView;
    private MsgBean mVoteData;
    /**
     * Holds the value of getVerticalVideoWidth; 0 means layout has not run yet, so setLocation
     * does the sizing only once.
     */
    private float mVideoHeight;

    public MgImgVote(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        // Children go into mCardView in this order; a FrameLayout draws later children on top, so
        // the scroll view, added last, covers the title, ad and arrows where they overlap.
        super.initView();
        mCardView.setBackgroundColor(0x801c1c1c);
        initTitle();
        initAdsImg();
        initArrowUpImage();
        initArrowDownImage();
        initScrollView();
    }

    @Override
    public void bindData(MsgBean data) {
        mVoteData = data;
        // mTagId is set before setAdsData so the ad click tracking reports this message's id.
        mTagId = mVoteData.id;
        mAds = mVoteData.ball;
        setAdsData();
        mTitle.setText(mAds.title);
        CommonMonitorUtil.exposureMonitor(getContext(), mAds.votePicMonitorUrl);
    }

    @Override
    public void setLocation(int vLocation) {
        if (vLocation == 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // Layout runs only while mVideoHeight is still 0; if the reported width was 0 it is
            // retried on the next visible location.
            if (mVideoHeight == 0) {
                resetParams();
                openLandscapeLayout();
            }
        }
    }

    @Override
    public void onScrollChanged(ObservableBounceScrollView scrollView, int x, int y, int oldx, int oldy) {

        View child = scrollView.getChildAt(0);
        // The bottom is reached when the content height is at most scrollY plus the viewport
        // height, e.g. 400 <= 197 + 203. Because this is checked first, a list shorter than its
        // viewport counts as being at the bottom even at scrollY 0.
        if (child != null && child.getMeasuredHeight() <= scrollView.getScrollY() + scrollView.getHeight()/*到达底部*/) {
            NorvarexLog.error("Video++", "============滚动到底部===");
            // 0x88 alpha dims the arrow that can no longer scroll, while the other arrow stays
            // fully white.
            mArrowDownView.setLineColor(0x88FFFFFF);
            mArrowUpView.setLineColor(0xFFFFFFFF);
        } else if (scrollView.getScrollY() == 0) {//到达顶部
            NorvarexLog.error("Video++", "============滚动到顶部===");
            mArrowDownView.setLineColor(0xFFFFFFFF);
            mArrowUpView.setLineColor(0x88FFFFFF);
        } else {
            mArrowUpView.setLineColor(0xFFFFFFFF);
            mArrowDownView.setLineColor(0xFFFFFFFF);
        }
    }

    @Override
    public void hideArrow() {
        mArrowDownView.setVisibility(GONE);
        mArrowUpView.setVisibility(GONE);
    }

    @Override
    public void voteFinish() {
        closeScroll();
    }

    /**
     * 关闭列表
     */
    private void closeScroll() {
        // Slides the list right by 210 * mScale, the card width, in 500 ms; when that ends,
        // openScroll brings it back from 195 * mScale on the left over 1000 ms.
        Animation translateIn = new TranslateAnimation(0.0f, 210 * mScale, 0f, 0f);
        translateIn.setDuration(500);
        translateIn.setFillEnabled(true);
        translateIn.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                openScroll();
            }
        });
        mScrollview.startAnimation(translateIn);

    }

    /**
     * 开启列表
     */
    private void openScroll() {

        Animation translateIn = new TranslateAnimation(-(195 * mScale), 0.0f, 0f, 0f);
        translateIn.setDuration(1000);
        translateIn.setFillEnabled(true);

        mScrollview.startAnimation(translateIn);
    }

    private void setAdsData() {
        mAdsImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String picUrl = mAds.votePic;

        // The image is loaded only for a non-empty URL, with a default image id. The click
        // listener is set either way, but a click does nothing when the ad URL is empty.
        if (!TextUtils.isEmpty(picUrl)) {
            ImageOptions imageInfo = new ImageOptions.Builder().setDefaultImageId(ResourceUtil.getImageId(getContext(), "norvarex_live_icon_vote_ad"))
                    .setUrl(picUrl).build();
            mAdsImg.loadImage(imageInfo);
            mAdsImg.setClickable(true);
        }

        final String adsUrl = mAds.url;
        mAdsImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(adsUrl)) {
                    // The click is handled only when FastClickUtil.isFastClick(500L) returns
                    // false; it then opens the URL, tracks the click and reports the click monitor
                    // URL.
                    if (!FastClickUtil.isFastClick(500L)) {
                        mAdsControllerListener.onClick(adsUrl);
                        LiveOsManager.getStatUtil().trackClick(mTagId, mDgId, "ffffffffffffffffffffffff", "");
                        CommonMonitorUtil.clickMonitor(getContext(), mAds.votePicMonitorUrl);
                    }
                }
            }
        });
    }

    private void initAdsImg() {
        mAdsImg = new NorvarexImageView(getContext());
        // Pinned to bottom centre; resetParams later fixes its size at 190 x 76 times mScale.
        FrameLayout.LayoutParams adsImgParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER | Gravity.BOTTOM);
        mAdsImg.setReport(LiveOsManager.sLivePlatform.getReport());
        mCardView.addView(mAdsImg, adsImgParams);
    }

    private void initTitle() {
        mTitle = new TextView(getContext());
        TextPaint tp = mTitle.getPaint();
        tp.setFakeBoldText(true);
        mTitle.setTextColor(0xE6ffffff);
        mTitle.setMaxLines(2);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        FrameLayout.LayoutParams mTitleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mCardView.addView(mTitle, mTitleParams);
    }

    private void initArrowUpImage() {
        mArrowUpView = new ArrowView(getContext(), 0);
        // Starts dimmed because the list starts at its top.
        mArrowUpView.setLineColor(0x88FFFFFF);
        FrameLayout.LayoutParams mArrowUpParams = new FrameLayout.LayoutParams(UiUtils.dpToPx(getContext(), 25), UiUtils.dpToPx(getContext(), 13), Gravity.CENTER_HORIZONTAL);
        mCardView.addView(mArrowUpView, mArrowUpParams);
        mArrowUpView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mScrollview.post(new Runnable() {
                    @Override
                    public void run() {
                        // Scrolls up by 52.75 * mScale truncated to int, e.g. 52 px at scale 1 or
                        // 105 px at scale 2; this scroll is posted to the list's queue, while the
                        // down arrow scrolls directly.
                        mScrollview.scrollBy(0, -(int) (52.75 * mScale));
                    }
                });
            }
        });
    }

    private void initArrowDownImage() {
        mArrowDownView = new ArrowView(getContext(), 1);
        mArrowDownView.setLineColor(0xFFFFFFFF);
        FrameLayout.LayoutParams mArrowDownParams = new FrameLayout.LayoutParams(UiUtils.dpToPx(getContext(), 25), UiUtils.dpToPx(getContext(), 13), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        mCardView.addView(mArrowDownView, mArrowDownParams);
        mArrowDownView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mScrollview.scrollBy(0, (int) (52.75 * mScale));
            }
        });
    }

    private void initScrollView() {
        mScrollview = new MangoPicVoteScrollView(getContext());
        FrameLayout.LayoutParams mScrollviewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mScrollview.setVerticalScrollBarEnabled(false);
        mScrollview.setOnListChangeListener(this);
        mCardView.addView(mScrollview, mScrollviewParams);
    }

    private void resetParams() {

        // Must run first, because it sets mScale, which every size below uses; e.g. mScale 2.0
        // gives a 420 x 406 list placed 136 px from the top.
        resetCardView();

        FrameLayout.LayoutParams adsImgParams = (FrameLayout.LayoutParams) mAdsImg.getLayoutParams();
        adsImgParams.width = (int) (190 * mScale);
        adsImgParams.height = (int) (76 * mScale);
        mAdsImg.setLayoutParams(adsImgParams);

        FrameLayout.LayoutParams arrowUp_lp = (FrameLayout.LayoutParams) mArrowUpView.getLayoutParams();
        arrowUp_lp.topMargin = (int) (50 * mScale);
        arrowUp_lp.leftMargin = (int) (15 * mScale);
        mArrowUpView.setLayoutParams(arrowUp_lp);

        FrameLayout.LayoutParams arrowDown_lp = (FrameLayout.LayoutParams) mArrowDownView.getLayoutParams();
        arrowDown_lp.bottomMargin = (int) (88 * mScale);
        arrowDown_lp.leftMargin = (int) (15 * mScale);
        mArrowDownView.setLayoutParams(arrowDown_lp);

        FrameLayout.LayoutParams mTitleParams = (FrameLayout.LayoutParams) mTitle.getLayoutParams();
        mTitleParams.height = (int) (50 * mScale);
        mTitleParams.leftMargin = (int) (25 * mScale);
        mTitleParams.rightMargin = (int) (10 * mScale);
        mTitleParams.topMargin = (int) (4 * mScale);
        mTitle.setLayoutParams(mTitleParams);

        FrameLayout.LayoutParams scrollview_lp = (FrameLayout.LayoutParams) mScrollview.getLayoutParams();
        scrollview_lp.width = (int) (210 * mScale);
        scrollview_lp.height = (int) (203 * mScale);
        scrollview_lp.topMargin = (int) (68 * mScale);
        mScrollview.setLayoutParams(scrollview_lp);
    }

    private void resetCardView() {
        this.mVideoHeight = mLocationHelper.getVerticalVideoWidth();
        // Scale is relative to a 375-wide base, so a width of 750 gives 2.0 and a card width of
        // 420.
        mScale = mVideoHeight / 375f;
        // The list gets its scale before bindData so it builds its rows at the right size.
        mScrollview.setScale(mScale);
        mScrollview.bindData(mVoteData);
        int cardWidth = (int) (210 * mScale);
        // The same card width sets the window size, the slide length and the card's own params.
        setWindowSize(cardWidth, 0);
        setLayoutTranslateLength(cardWidth);
        resetCardViewParams(cardWidth);
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        mScrollview.clearAnimation();
        // Every call sends a close event using mVoteData.type, so bindData must have run before
        // this.
        LiveOsManager.getStatUtil().trackClose(mTagId, mDgId, "", String.valueOf(mVoteData.type));
    }
}
