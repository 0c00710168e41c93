/*
 * A landscape vote card that stacks a dark background, an ad picture, a bold title, an icon, a
 * "GO" link badge and a vote-option scroll list inside mCardView. initView creates every child
 * with wrap-content params. bindData stores the message and its ball. The first visible
 * setLocation call then reads the video width, derives mScale and sizes every child in design
 * units times mScale. The sizing reads mVoteData, mAdsBall and mTitleText, so bindData has to run
 * before it. voteFinish slides the list out, and clearAnimation reports a close with the stored
 * ids.
 */
package cn.com.dalsano.zalrivik.norvarex.view.votes;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.AdsOrBallBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.QoptionsBean;
import cn.com.dalsano.zalrivik.norvarex.listener.IMangoVoteScrollListener;
import cn.com.dalsano.zalrivik.norvarex.util.FastClickUtil;
import cn.com.dalsano.zalrivik.norvarex.util.monitorutil.CommonMonitorUtil;
import cn.com.dalsano.zalrivik.norvarex.view.NorvarexBaseCloudWindow;
import cn.com.dalsano.zalrivik.norvarex.view.mgprepare.ObservableBounceScrollView;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.image.ImageOptions;
import cn.com.norvarex.common.utils.ResourceUtil;
import cn.com.norvarex.common.utils.UiUtils;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;

import java.util.List;

public class MgTxtVote extends NorvarexBaseCloudWindow<MsgBean> implements IMangoVoteScrollListener {

    private ImageView mBackImg;
    private TextView mTitle;
    private ImageView mIcon;
    private NorvarexImageView mAdsImg;
    private MangoTxtVoteScrollView mScrollView;
    private FrameLayout mLinkLayout;

    /**
     * Holds the vertical video width read in resetCardView. A value of zero means the card is not
     * sized yet, so setLocation uses it as a once-only guard.
     */
    private int mVideoHeight;
    /**
     * Factor from 375-wide design units to pixels. It stays 1 until resetCardView runs; a width of
     * 750 gives 2.0.
     */
    private float mScale = 1;

    private AdsOrBallBean mAdsBall;
    private MsgBean mVoteData;
    private String mTitleText;
    private String mTagId;
    private String mDgId;

    public MgTxtVote(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();
        initBackgroundImg();
        initAdsImg();
        initTitle();
        initIcon();
        initLinkLayout();
        initScrollView();
    }

    @Override
    public void bindData(MsgBean data) {
        mVoteData = data;
        // The ball supplies the dg id, title, pictures, link url and monitor url used by the rest
        // of the card.
        mAdsBall = mVoteData.ball;
        mTagId = data.id;
        mDgId = mAdsBall.id;
        mTitleText = mAdsBall.title;
        loadAdsImage();
        mTitle.setText(mTitleText);
        // With no vote picture the exposure is reported here. With one, loadAdsImage reports it
        // after starting the load, so it is reported once in either case.
        if (TextUtils.isEmpty(mAdsBall.votePic)) {
            CommonMonitorUtil.exposureMonitor(getContext(), mAdsBall.votePicMonitorUrl);
        }
    }

    /**
     * The card has no arrow view, so this does nothing.
     */
    @Override
    public void hideArrow() {
    }

    @Override
    public void setLocation(int orientation) {
        // Orientation 0 hides the card and any other value shows it.
        if (orientation == 0) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            // Sizing runs only while mVideoHeight is still 0. Later calls only toggle visibility.
            if (mVideoHeight == 0) {
                resetParams();
                openLandscapeLayout();
            }
        }
    }


    @Override
    public void voteFinish() {
        closeScrollView();
    }

    public void updateVoteList(List<QoptionsBean> mOptions) {
        // The refreshed option list is handed straight to the scroll view.
        mScrollView.updateVoteList(mOptions);
    }

    private void initBackgroundImg() {
        mBackImg = new ImageView(getContext());
        mBackImg.setBackgroundColor(0xFF1A1A1A);
        mCardView.addView(mBackImg);
    }

    private void resetParams() {
        // Runs first because it computes mScale, which every later reset step multiplies by.
        resetCardView();
        resetBackGroundImg();
        resetImgParams();
        resetTitleParams();
        resetIconParams();
        resetLinkLayoutParams();
        resetScrollParams();
    }

    private void resetBackGroundImg() {
        // With mScale 2 the background is 422 px wide, full height, and offset 30 px from the
        // left.
        FrameLayout.LayoutParams backgroundImgParams = new FrameLayout.LayoutParams((int) (211 * mScale), FrameLayout.LayoutParams.MATCH_PARENT);
        backgroundImgParams.leftMargin = (int) (15 * mScale);
        mBackImg.setLayoutParams(backgroundImgParams);
    }

    private void resetCardView() {
        mVideoHeight = mLocationHelper.getVerticalVideoWidth();
        // For example, a width of 750 gives mScale 2.0 and a card width of 225 × 2 = 450.
        mScale = mVideoHeight / 375f;
        // The scroll view gets the scale before bindData so its items are built at that size.
        mScrollView.setScale(mScale);
        mScrollView.bindData(mVoteData);
        int width = (int) (225 * mScale);
        setWindowSize(width, 0);
        // The same width is passed as the base window's size and as its translate length.
        setLayoutTranslateLength(width);
        resetCardViewParams(width);
    }

    private void initLinkLayout() {
        mLinkLayout = new FrameLayout(getContext());
        // Stays hidden until resetLinkLayoutParams checks for a link url.
        mLinkLayout.setVisibility(View.INVISIBLE);
        mCardView.addView(mLinkLayout);
        int strokeWidth = 1;
        int strokeColor = 0xA3000000;
        int fillColor = 0xA3000000;
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(fillColor);
        float radius = UiUtils.dpToPx(getContext(), 13);
        // The eight values are (x, y) pairs for the top-left, top-right, bottom-right and
        // bottom-left corners. The right-hand pairs have an x radius of 0, so only the left
        // corners are rounded.
        float[] radiusArry = new float[]{radius,radius,0,radius,0,radius,radius,radius};
        gd.setCornerRadii(radiusArry);
        gd.setStroke(strokeWidth, strokeColor);
        mLinkLayout.setBackgroundDrawable(gd);
    }

    private void resetLinkLayoutParams() {
        // END gravity pins the badge to the card's right edge. With mScale 2 it is 120×48 px, 108
        // px from the top.
        FrameLayout.LayoutParams bg_link_rlp = new FrameLayout.LayoutParams((int) (60 * mScale), (int) (24 * mScale), Gravity.END);
        bg_link_rlp.topMargin = (int) (54 * mScale);
        mLinkLayout.setLayoutParams(bg_link_rlp);
        // Adds the arrow and the "GO" text as children of the badge.
        addLinkBg();
        addLinkTitle();
        // The badge shows only when the ball has a url. INVISIBLE still keeps its space in the
        // layout.
        if (!TextUtils.isEmpty(mAdsBall.url)) {
            mLinkLayout.setVisibility(View.VISIBLE);
        } else {
            mLinkLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void addLinkBg() {
        ImageView bg_link = new ImageView(getContext());
        bg_link.setImageResource(ResourceUtil.getDrawableId(getContext(), "norvarex_os_icon_vote_on"));
        // One value sets both the square arrow's size and its right margin.
        int width = (int) (10 * mScale);
        FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(width, width);
        rlp.rightMargin = width;
        rlp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        mLinkLayout.addView(bg_link, rlp);
    }

    private void addLinkTitle() {
        TextView title = new TextView(getContext());
        title.setTextColor(0xF0FFFFFF);
        title.setText("GO");
        title.setGravity(Gravity.CENTER_VERTICAL);
        FrameLayout.LayoutParams link_title_rlp = new FrameLayout.LayoutParams((int) (30 * mScale), FrameLayout.LayoutParams.MATCH_PARENT);
        link_title_rlp.gravity = Gravity.CENTER_VERTICAL;
        // The text box is 30 units wide and starts 10 units in from the badge's left edge.
        link_title_rlp.leftMargin = (int) (10 * mScale);
        mLinkLayout.addView(title, link_title_rlp);
    }

    private void initIcon() {
        mIcon = new ImageView(getContext());
        // The drawable is looked up by its resource name at runtime.
        mIcon.setImageResource(ResourceUtil.getDrawableId(getContext(), "norvarex_live_icon_vote_mangtxt"));
        FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        rlp.gravity = Gravity.START | Gravity.TOP;
        mCardView.addView(mIcon, rlp);
    }

    private void resetIconParams() {
        // The cast holds because initIcon added the icon with FrameLayout params, and these are
        // edited in place.
        FrameLayout.LayoutParams bg_rlp = (FrameLayout.LayoutParams) mIcon.getLayoutParams();
        int width = (int) (30 * mScale);
        bg_rlp.width = width;
        bg_rlp.height = width;
        bg_rlp.topMargin = (int) (69 * mScale);
        mIcon.setLayoutParams(bg_rlp);
    }

    private void initTitle() {
        mTitle = new TextView(getContext());
        TextPaint paint = mTitle.getPaint();
        paint.setFakeBoldText(true);
        mTitle.setTextColor(0xFFFFFFFF);
        // The title is limited to two lines; resetScrollParams moves the list down for long
        // titles.
        mTitle.setMaxLines(2);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mCardView.addView(mTitle, rlp);
    }

    private void resetTitleParams() {
        FrameLayout.LayoutParams rlp = (FrameLayout.LayoutParams) mTitle.getLayoutParams();
        rlp.width = (int) (180 * mScale);
        rlp.height = (int) (50 * mScale);
        rlp.leftMargin = (int) (32 * mScale);
        rlp.topMargin = (int) (90 * mScale);
        mTitle.setLayoutParams(rlp);
    }

    private void initAdsImg() {
        mAdsImg = new NorvarexImageView(getContext());
        // The image view reports through the platform-wide report object held by LiveOsManager.
        mAdsImg.setReport(LiveOsManager.sLivePlatform.getReport());
        mAdsImg.setClickable(true);
        FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mCardView.addView(mAdsImg, rlp);
    }

    private void loadAdsImage() {
        String adsUrl = mAdsBall.votePic;
        mAdsImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (!TextUtils.isEmpty(adsUrl)) {
            ImageOptions imageOptions = new ImageOptions.Builder().setPlaceholder(ResourceUtil.getImageResId(getContext(),
                    "norvarex_live_icon_vote_ad")).setUrl(adsUrl).build();
            mAdsImg.loadImage(imageOptions);
            CommonMonitorUtil.exposureMonitor(getContext(), mAdsBall.votePicMonitorUrl);
        }
        // The url is captured as final for the click listener, so a later bindData does not change
        // an existing listener's target.
        final String outLink = mAdsBall.url;
        mAdsImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click is forwarded only when there is a url and FastClickUtil.isFastClick(500)
                // returns false. Only then is the click monitor hit.
                if (!TextUtils.isEmpty(outLink) && !FastClickUtil.isFastClick(500)) {
                    mAdsControllerListener.onClick(outLink);
                    CommonMonitorUtil.clickMonitor(getContext(), mAdsBall.votePicMonitorUrl);
                }
            }
        });
    }

    private void resetImgParams() {
        FrameLayout.LayoutParams rlp = (FrameLayout.LayoutParams) mAdsImg.getLayoutParams();
        // The image is 210×84 units with no top margin, which leaves room for the icon at 69 and
        // the title at 90.
        rlp.width = (int) (210 * mScale);
        rlp.height = (int) (84 * mScale);
        rlp.leftMargin = (int) (15 * mScale);
        mAdsImg.setLayoutParams(rlp);
    }

    private void resetScrollParams() {
        FrameLayout.LayoutParams rlp = (FrameLayout.LayoutParams) mScrollView.getLayoutParams();
        rlp.width = (int) (210 * mScale);
        rlp.height = (int) (240 * mScale);
        rlp.leftMargin = (int) (15 * mScale);
        rlp.topMargin = (int) (130 * mScale);
        // Titles longer than 10 characters may wrap to a second line, so the list starts at 150
        // instead of 130. At mScale 2 that puts it at 300 px.
        if (mTitleText.length() > 10) {
            rlp.topMargin = (int) (150 * mScale);
        }
        mScrollView.setLayoutParams(rlp);
    }

    private void initScrollView() {
        mScrollView = new MangoTxtVoteScrollView(getContext());
        mScrollView.setVerticalScrollBarEnabled(false);
        FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mCardView.addView(mScrollView, rlp);
        // Registers this card as the scroll view's listener; onScrollChanged below is empty.
        mScrollView.setOnListChangeListener(this);
    }

    private void closeScrollView() {
        // Moves the list right by its own width of 210 units over 1000 ms, sliding it out of view.
        Animation mHiddenAction = new TranslateAnimation(0, 210 * mScale, 0, 0);
        mHiddenAction.setDuration(1000);
        mHiddenAction.setFillEnabled(true);
        mScrollView.startAnimation(mHiddenAction);
    }

    @Override
    public void clearAnimation() {
        // Also stops the list's slide and reports a close with the message id, ball id, an empty
        // field and the message type.
        super.clearAnimation();
        mScrollView.clearAnimation();
        LiveOsManager.getStatUtil().trackClose(mTagId, mDgId, "", String.valueOf(mVoteData.type));
    }

    @Override
    public void onScrollChanged(ObservableBounceScrollView scrollView, int l, int t, int oldl, int oldt) {

    }
}
