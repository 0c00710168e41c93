/*
 * Draws a floating tag over video: a round logo with a title strip beside it, plus an optional
 * delayed close button and an ad label. bindData reads the first text entry of the message's ball
 * to get the link, color, icon and title, adds the close button and ad label, and creates the size
 * helper. setLocation must come after bindData, because it uses that helper to compute the tag's
 * position and size. It then chooses the left or right layout from where the tag's middle falls on
 * the video, calls the subclass loadLeft or loadRight, then startAnimation and resetLocation.
 * Delayed actions return through callback, either to show the close button or to close the tag.
 */
package cn.com.dalsano.zalrivik.norvarex.view.pic.manguo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.AdsOrBallBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.TextBean;
import cn.com.dalsano.zalrivik.norvarex.drawable.LiveImageDownloadResultImpl;
import cn.com.dalsano.zalrivik.norvarex.helper.RunnableHelper;
import cn.com.dalsano.zalrivik.norvarex.helper.XyAndSizeHelper;
import cn.com.dalsano.zalrivik.norvarex.util.AnimUtils;
import cn.com.dalsano.zalrivik.norvarex.util.monitorutil.CommonMonitorUtil;
import cn.com.dalsano.zalrivik.norvarex.view.NorvarexAdsBaseView;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.image.ImageOptions;
import cn.com.norvarex.common.utils.ResourceUtil;
import cn.com.norvarex.common.utils.UiUtils;
import cn.com.norvarex.common.widget.magic.RadiisImageView;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;

import java.util.List;

/**
 * 图片Tag
 */

public abstract class PicBaseTagView extends NorvarexAdsBaseView<MsgBean> {

    /**
     * Casts to MsgBean, so any other non-null type throws ClassCastException; null passes through,
     * and bindData then does nothing.
     */
    public void bindData(Object o) {
        bindData((MsgBean) o);
    }

    /**
     * close Btn 显示
     */
    private static final int CLOSE_BTN_SHOW = 1;
    /**
     * PicTag 自动关闭
     */
    private static final int PICTAG_CLOSE_COUNT_TIME = 2;
    /**
     * 颜色
     */
    private String mDefaultColor = "#C8000000";
    /**
     * Stroke and fill both start from the default color, and setColor replaces them together when
     * the bound text entry carries a color; the stroke is 1 px wide.
     */
    private int mStrokeColor = Color.parseColor(mDefaultColor);
    private int mFillColor = Color.parseColor(mDefaultColor);
    private int mStrokeWidth = 1;

    /**
     * 标题
     */
    protected TextView mTitleView;
    /**
     * icon
     */
    protected RadiisImageView mLogImgView;

    /**
     * 标题x轴大小
     */
    int mTitleWidth;
    /**
     * 标题Y轴大小
     */
    int mTitleHeight;
    /**
     * icon大小
     */
    int mLogoSize;
    /**
     * 悬浮广告距离底部
     */
    int mAdsTextHeightOffset;
    /**
     * 关闭按钮距离边距大小
     */
    int mCloseViewOffset;

    /**
     * First entry of the ball's text list; it stays null when the list is missing or empty, and
     * setTitle and setLogo then leave their views unchanged.
     */
    private TextBean mTxtBean;

    private NorvarexImageView mCloseImgView;

    private MsgBean mMsgBean;
    private String mWebLink;

    /**
     * Created in bindData and dereferenced by setLocation, so setLocation must not run before a
     * bind.
     */
    private XyAndSizeHelper mSizeHelper;
    /**
     * Stays 0 when no close button is added (closeTime of -1), so the top clamp in setLocation
     * then reacts only to a more negative Y.
     */
    private int mCloseSize;
    /**
     * Size and top-left margins that resetLocation applies; every setLocation call recomputes
     * them.
     */
    private int mTagHeight;
    private int mTagWidth;
    private int mLocationY;
    private int mLocationX;

    public PicBaseTagView(Context context) {
        super(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        // Fixed 26dp title height, used to centre the title against the logo in setLocation.
        mTitleHeight = UiUtils.dpToPx(getContext(), 26);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing without a listener. With one, the link is sent first, then the
                // side-bar exposure monitors of the first text entry are reported, read again from
                // the bound message rather than from mTxtBean.
                if (null != mAdsControllerListener) {
                    mAdsControllerListener.onClick(mWebLink);
                    AdsOrBallBean ball = mMsgBean.ball;
                    if (ball != null) {
                        List<TextBean> textList = ball.getTextList();
                        if (textList != null && textList.size() > 0) {
                            TextBean textBean = textList.get(0);
                            if (textBean != null) {
                                CommonMonitorUtil.exposureMonitor(getContext(), textBean.mobileSideBar.coverMonitors);
                            }
                        }
                    }
                }

            }
        });
        // initView runs from inside this base constructor, so subclass overrides execute before
        // the subclass's own field initializers.
        initView();
    }


    /**
     * Order matters here: setColor only stores the colors that loadLeft/loadRight paint later, and
     * addCloseAndAdvertise sets mCloseSize and mAdsTextHeightOffset, which setLocation reads. A
     * null message leaves every view and field untouched.
     */
    public void bindData(MsgBean dataMsg) {
        mMsgBean = dataMsg;
        if (mMsgBean != null) {
            AdsOrBallBean ball = mMsgBean.ball;
            if (ball != null) {
                List<TextBean> txtList = ball.getTextList();
                if (txtList != null && txtList.size() > 0) {
                    mTxtBean = txtList.get(0);
                    mWebLink = mTxtBean.url;
                    setColor(mTxtBean.color);
                }
            }
            // These run even when no text entry was found; setLogo and setTitle then change
            // nothing.
            setLogo();
            setTitle();
            addCloseAndAdvertise();
            mSizeHelper = new XyAndSizeHelper(mLocationHelper);
            mSizeHelper.setXyAndSizeBean(mMsgBean.sizeAndLocationBean);
        }
    }

    /**
     * Receives the what codes of the RunnableHelper actions posted in addCloseAndAdvertise and
     * startCountDownTime; any other value is ignored.
     */
    @Override
    public void callback(int what) {
        switch (what) {
            case CLOSE_BTN_SHOW:
                mCloseImgView.setVisibility(View.VISIBLE);
                break;
            case PICTAG_CLOSE_COUNT_TIME:
                if (mAdsControllerListener != null) {
                    mAdsControllerListener.onClose();
                }
                break;
        }
    }

    /**
     * 添加关闭按钮(延时显示)和广告标识
     */
    private void addCloseAndAdvertise() {
        // closeTime is in seconds, and -1 means no close button at all. For example, 3 adds an
        // invisible button and shows it after 3000 ms, while 0 shows it as soon as the posted
        // action runs.
        int isSurplusTime = mMsgBean.closeTime;
        if (isSurplusTime != -1) {
            addCloseButtonView();
            RunnableHelper action = new RunnableHelper(this);
            action.what = CLOSE_BTN_SHOW;
            mCloseImgView.postDelayed(action, isSurplusTime * 1000);
        }
        // The ad label is added only for advertising messages on the one platform name checked
        // below, and it reserves 20dp of height at the bottom.
        boolean isAdvertise = mMsgBean.isAdvertise;
        if (isAdvertise) {
            if (TextUtils.equals(mLocationHelper.mobilePlat, "mangotv")) {
                addAdsTextView();
            }
        }
    }

    /**
     * For direction 0 in vertical non-full-screen mode the tag is hidden; otherwise it is made
     * visible again. The layout is computed and applied in both cases.
     */
    @Override
    public void setLocation(int direction) {
        if (mLocationHelper.isVerticalNonFullScreen() && direction == 0) {
            setVisibility(GONE);
        } else if (getVisibility() == View.GONE) {
            setVisibility(VISIBLE);
        }
        mSizeHelper.setDirection(direction);
        mSizeHelper.computeLocationInWindow();
        int videoWidth = mSizeHelper.getVideoWidth();
        int videoHeight = mSizeHelper.getVideoHeight();
        mLocationX = mSizeHelper.getX();
        mLocationY = mSizeHelper.getY();
        // realTitleWidth is the helper's width plus half the logo, the span the tag is aligned to.
        // mTagWidth is the measured title plus 50dp, half the logo and the close offset.
        int realTitleWidth = mSizeHelper.getWidth() + (mLogoSize >> 1);
        mTitleWidth = UiUtils.measureWidth(mTitleView) + UiUtils.dpToPx(getContext(), 50);
        mTagWidth = mTitleWidth + (mLogoSize >> 1) + mCloseViewOffset;
        mTagHeight = mLogoSize + mAdsTextHeightOffset + mCloseViewOffset;
        if (mLocationX <= 0) {
            mLocationX = 0;
        }
        // With a 40dp logo, 26dp title, 20dp close offset and no ad label, rootHeight = y + 7 + 26
        // + 20 = y + 53. If that reaches the video height, the tag is pulled up to sit on the
        // bottom edge. If closeHeight = y + 7 + closeSize is 0 or less, the tag snaps to the top
        // instead.
        int rootHeight = mLocationY + ((mLogoSize - mTitleHeight) >> 1) + mAdsTextHeightOffset + mTitleHeight + mCloseViewOffset;
        int closeHeight = mLocationY + ((mLogoSize - mTitleHeight) >> 1) + mCloseSize;
        if (closeHeight <= 0) {
            mLocationY = 0;
        } else if (rootHeight >= videoHeight) {
            mLocationY = videoHeight - mTagHeight;
        }
        // The right-side layout is used when the tag's middle passes the video's middle. Example
        // in px: video 1000 wide, x 700, helper width 200 and logo 40 give realTitleWidth 220.
        // Since 700 + 110 > 500 and 700 + 220 = 920 fits, an mTagWidth of 190 moves x to 730,
        // keeping the right edge at 920. If the tag overran the video, x would be set so it ends
        // at the video's right edge.
        if (mLocationX + (realTitleWidth >> 1) > (videoWidth >> 1)) {
            if (mLocationX + realTitleWidth > videoWidth) {
                mLocationX = videoWidth - mTagWidth;
            } else {
                mLocationX = mLocationX + realTitleWidth - mTagWidth;
            }
            // The layout is applied before the animation, so the entrance plays in the chosen
            // side's arrangement.
            loadRight();
            startAnimation(false);
        } else {
            loadLeft();
            startAnimation(true);
        }
        resetLocation();
    }

    /**
     * Called from the constructor. Subclasses override it to add or rearrange views, and values
     * they set here, such as mLogoSize, feed the later setLocation sizing.
     */
    protected void initView() {
        mCloseViewOffset = UiUtils.dpToPx(getContext(), 20);
        inintTitleView();
        initLogo();
    }


    /**
     * TitleViewBackground
     */
    void setLoadRightTitleViewBackground() {
        GradientDrawable gd = new GradientDrawable();// 创建drawable
        gd.setColor(mFillColor);
        // setAlpha replaces the fill color's own alpha with 153 on the 0–255 scale.
        gd.setAlpha(153);
        float topRight = UiUtils.dpToPx(getContext(), 13);
        // Radii are listed top-left, top-right, bottom-right, bottom-left as x,y pairs, so only
        // the left end is rounded, away from a logo sitting on the right. 13dp is half of the 26dp
        // title height, which gives a half-circle end.
        float[] radius = {topRight, topRight, 0, 0, 0, 0, topRight, topRight};
        gd.setCornerRadii(radius);
        gd.setStroke(mStrokeWidth, mStrokeColor);
        mTitleView.setBackgroundDrawable(gd);
    }

    /**
     * TitleViewBackground
     */
    void setLoadLeftTitleViewBackground() {
        GradientDrawable gd = new GradientDrawable();// 创建drawable
        gd.setColor(mFillColor);
        gd.setAlpha(153);
        float topRight = UiUtils.dpToPx(getContext(), 13);
        // Mirror of the right-side background: only the right end is rounded, away from a logo on
        // the left.
        float[] radius = {0, 0, topRight, topRight, topRight, topRight, 0, 0};
        gd.setCornerRadii(radius);
        gd.setStroke(mStrokeWidth, mStrokeColor);
        mTitleView.setBackgroundDrawable(gd);
    }

    /**
     * 开始动画
     */
    protected void startAnimation(boolean isLeft) {
        // Only a call made while the title is hidden reveals it, slides it in from the logo's side
        // and starts the auto-close countdown. Later setLocation calls leave a visible title alone
        // and schedule no second countdown.
        if (mTitleView.getVisibility() != View.VISIBLE) {
            mTitleView.setVisibility(View.VISIBLE);
            if (isLeft) {
                mTitleView.startAnimation(AnimUtils.inFromLeftAnimation());
            } else {
                mTitleView.startAnimation(AnimUtils.inFromRightAnimation());
            }
            startCountDownTime();
        }
    }


    /**
     * Uses a fixed 45 px corner radius and a 1 px stroke in the fill color, and builds a fresh
     * drawable on each call.
     */
    GradientDrawable GradientType() {
        GradientDrawable gd = new GradientDrawable();// 创建drawable
        gd.setColor(mFillColor);
        gd.setCornerRadius(45);
        gd.setAlpha(153);
        gd.setStroke(1, mFillColor);
        return gd;
    }


    abstract protected void loadRight();

    abstract protected void loadLeft();


    /**
     * Moves the close button to the end edge, and FrameLayout's default vertical gravity keeps it
     * at the top. Nothing happens when no close button was added.
     */
    void resetCloseViewParams() {
        if (mCloseImgView != null) {
            FrameLayout.LayoutParams closeParams = (FrameLayout.LayoutParams) mCloseImgView.getLayoutParams();
            closeParams.gravity = Gravity.END;
            mCloseImgView.setLayoutParams(closeParams);
        }
    }

    // 初始化圆形 Icon
    private void initLogo() {
        // Sets 40dp. Subclasses that change mLogoSize afterwards alter the setLocation sizing but
        // not these layout params.
        mLogoSize = UiUtils.dpToPx(getContext(), 40);
        mLogImgView = new RadiisImageView(getContext());
        FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(mLogoSize, mLogoSize);
        mLogImgView.setLayoutParams(logoParams);
        // Passes half the logo size, 20dp at the default 40dp.
        mLogImgView.setCircle(mLogoSize / 2);
    }

    /**
     * 初始化文字View
     */
    private void inintTitleView() {
        // The title starts GONE so that startAnimation's visibility check can reveal it. It is
        // added first, so views added later draw over it.
        mTitleView = new TextView(getContext());
        mTitleView.setVisibility(View.GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // At most 15 ems on a single line, so a long title cannot widen the tag without limit.
        mTitleView.setMaxEms(15);
        mTitleView.setSingleLine();
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setMinWidth(UiUtils.dpToPx(getContext(), 40));
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setTextSize(14);
        mTitleView.setLayoutParams(params);
        addView(mTitleView);
    }

    /**
     * 设置Title
     */
    private void setTitle() {
        if (mTxtBean == null) {
            return;
        }
        String title = mTxtBean.content;
        if (!TextUtils.isEmpty(title)) {
            mTitleView.setText(title);
        }
    }

    /**
     * 设置 Logo
     */
    private void setLogo() {
        // Without an icon URL the logo view keeps whatever it had. With one, the image loads with
        // a placeholder resource looked up by name, and the result handler gets the message and
        // ball ids.
        String url = "";
        if (mTxtBean != null) {
            url = mTxtBean.icon;
        }
        if (!TextUtils.isEmpty(url)) {
            mLogImgView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageOptions norvarexImageInfo = new ImageOptions.Builder()
                    .setUrl(url)
                    .setDefaultResId(ResourceUtil.getResourceId(getContext(), "norvarex_live_icon_ad"))
                    .build();
            mLogImgView.displayImage(norvarexImageInfo, new LiveImageDownloadResultImpl(mMsgBean.id, mMsgBean.ball.id));
        }

    }

    private void addAdsTextView() {
        MangoAdsTextView adsText = new MangoAdsTextView(getContext());
        // Reserves 20dp under the logo for the 34 x 14dp label pinned at bottom centre;
        // setLocation adds this offset to the tag height.
        mAdsTextHeightOffset = UiUtils.dpToPx(getContext(), 20);
        // 这里这三个值是固定的
        int adsTextWidth = UiUtils.dpToPx(getContext(), 34);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(adsTextWidth, UiUtils.dpToPx(getContext(), 14), Gravity
                .CENTER_HORIZONTAL | Gravity
                .BOTTOM);
        addView(adsText, params);
    }

    /**
     * 添加关闭按钮
     */
    private void addCloseButtonView() {
        // Starts INVISIBLE rather than GONE, so it keeps its place in the layout while waiting for
        // the delayed show.
        mCloseImgView = new NorvarexImageView(getContext());
        mCloseImgView.setVisibility(View.INVISIBLE);
        mCloseSize = UiUtils.dpToPx(getContext(), 20);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mCloseSize, mCloseSize);
        mCloseImgView.loadImage("http://cdn.example/images/android/close.png");
        addView(mCloseImgView, params);
        // The close button only forwards onClose; removing the tag is left to the listener.
        mCloseImgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdsControllerListener != null) {
                    mAdsControllerListener.onClose();
                }
            }
        });
    }

    private void resetLocation() {
        // The cast requires the parent to keep FrameLayout.LayoutParams, as set in the
        // constructor. The width, height and margins from setLocation are then applied in one
        // call.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.getLayoutParams();
        params.width = mTagWidth;
        params.height = mTagHeight;
        params.leftMargin = mLocationX;
        params.topMargin = mLocationY;
        this.setLayoutParams(params);
    }

    /**
     * An empty color keeps the current colors. A non-empty value that Color.parseColor cannot read
     * throws IllegalArgumentException.
     */
    private void setColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return;
        }
        mStrokeColor = Color.parseColor(color);
        mFillColor = mStrokeColor;
    }

    /**
     * duration is in seconds. A value above 0 posts the close code, so 5 closes the tag after 5000
     * ms; 0 or less leaves it up until it is closed by hand.
     */
    private void startCountDownTime() {
        int closeTime = mMsgBean.duration;
        if (closeTime > 0) {
            RunnableHelper action = new RunnableHelper(this);
            action.what = PICTAG_CLOSE_COUNT_TIME;
            postDelayed(action, closeTime * 1000);
        }
    }


    /**
     * Besides stopping the title and logo animations, it reports a close to the stat tracker with
     * the message id, ball id and type on every call.
     */
    @Override
    public void clearAnimation() {
        super.clearAnimation();
        mTitleView.clearAnimation();
        mLogImgView.clearAnimation();
        LiveOsManager.getStatUtil().trackClose(mMsgBean.id, mMsgBean.ball.id, "", String.valueOf(mMsgBean.type));
    }
}
