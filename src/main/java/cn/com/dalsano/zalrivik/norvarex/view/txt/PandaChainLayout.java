/*
 * Shows a floating ad tag made of a looping SVGA head animation, a rounded orange title bar, an
 * optional tail SVGA and a delayed close icon, all placed in a FrameLayout inside a parent
 * FrameLayout. bindData must run before setLocation, because it stores the timings, styles the
 * title, starts loading the head and creates the size helper that setLocation reads. When the
 * head's entering frames finish, its callback reveals the title, loops the middle frames,
 * schedules the tail and, when a duration is set, a timer. The timer removes the tail and close
 * icon and plays the closing frames. The next finish of the head then reports close to the
 * listener, and each delayed task first checks that mAdsControllerListener is still set.
 */
package cn.com.dalsano.zalrivik.norvarex.view.txt;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.AdsOrBallBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.TextBean;
import cn.com.dalsano.zalrivik.norvarex.helper.XyAndSizeHelper;
import cn.com.dalsano.zalrivik.norvarex.listener.SvgaCallBackAdapter;
import cn.com.dalsano.zalrivik.norvarex.util.FastClickUtil;
import cn.com.dalsano.zalrivik.norvarex.util.AnimUtils;
import cn.com.dalsano.zalrivik.norvarex.view.NorvarexAdsBaseView;
import cn.com.norvarex.common.interfaces.LoadCallback;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.utils.NorvarexLog;
import cn.com.norvarex.common.utils.UiUtils;
import cn.com.norvarex.svga.library.FrameRange;
import cn.com.norvarex.svga.library.VideoEntity;
import cn.com.norvarex.svga.view.NorvarexSvgaImageView;

import java.util.List;

public class PandaChainLayout extends NorvarexAdsBaseView<MsgBean> {
    private TextView mTitle;
    private NorvarexSvgaImageView mHeadSvgView;
    private NorvarexSvgaImageView mTailSvgView;
    private NorvarexImageView mCloseIcon;
    /**
     * Frame rate of the loaded head animation; it stays 0 until the head loads, and
     * stopHeadAnimation does nothing while it is 0.
     */
    private int mFps;
    /**
     * Total frame count of the head animation, split into entering, looping and closing ranges.
     */
    private int mFrame;
    /**
     * Number of closing frames at the end of the head animation, taken from the bean.
     */
    private int mHideFrameCount;
    /**
     * Becomes true once the closing frames start, so the next onFinished closes the ad instead of
     * restarting the loop.
     */
    private boolean mHotEnd;
    /**
     * Pixel height used to clamp the vertical position; initHeadSvgView sets it first and
     * resetLayout sets it again to the head size.
     */
    private int mTagHeight;
    private String mTailUrl;
    /**
     * Display time in seconds before the closing sequence; 0 or less means startTimeCount is never
     * scheduled.
     */
    private int mDuration;
    /**
     * Delay in seconds before the close icon appears; a negative value means it never appears.
     */
    private int mCloseTime;
    /**
     * Extra width added to the measured width when clamping x; only resetLayout sets it.
     */
    private int mMarginOffset;
    /**
     * Created in bindData, so it is null until bindData has run with a non-null ball.
     */
    private XyAndSizeHelper mSizeHelper;

    public PandaChainLayout(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        // FrameLayout params are set here because setLocation later casts getLayoutParams to
        // FrameLayout.LayoutParams and writes margins into them.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        initView();
    }

    @Override
    public void setLocation(int direction) {
        // Resizes the children for the direction, then clamps the position reported by the size
        // helper so the tag stays inside the video area. For example, a video width of 1080, a tag
        // width of 300 and x of 900 gives 1080 - 300 = 780.
        mSizeHelper.setDirection(direction);
        mSizeHelper.computeLocationInWindow();
        int videoWidth = mSizeHelper.getVideoWidth();
        int videoHeight = mSizeHelper.getVideoHeight();
        int xLocation = mSizeHelper.getX();
        int yLocation = mSizeHelper.getY();
        // The sizes must be reset before measuring, otherwise the width would be measured with the
        // previous direction's sizes.
        resetLayout(direction);
        int tagWidth = UiUtils.measureWidth(this) + mMarginOffset;
        if (xLocation + tagWidth > videoWidth) {
            xLocation = videoWidth - tagWidth;
        } else if (xLocation < 0) {
            xLocation = 0;
        }
        // Direction 0 in vertical full screen subtracts the status bar height, so the tag is kept
        // above that bar.
        if (direction == 0 && mLocationHelper.isVerticalFullScreen()) {
            videoHeight -= UiUtils.getStatusBarHeight(getContext());
        }
        if (yLocation + mTagHeight > videoHeight) {
            yLocation = videoHeight - mTagHeight;
        } else if (yLocation < 0) {
            yLocation = 0;
        }
        FrameLayout.LayoutParams parentParams = (FrameLayout.LayoutParams) getLayoutParams();
        parentParams.leftMargin = xLocation;
        parentParams.topMargin = yLocation;
        setLayoutParams(parentParams);
    }

    public void bindData(MsgBean msgBean) {
        // A null bean or a bean without ball leaves the view unchanged and leaves mSizeHelper
        // unset.
        if (msgBean != null) {
            AdsOrBallBean ball = msgBean.ball;
            if (ball != null) {
                mDuration = msgBean.duration;
                mCloseTime = msgBean.closeTime;
                setTitleStyle(ball);
                startEnterAnim(ball);
                mSizeHelper = new XyAndSizeHelper(mLocationHelper);
                mSizeHelper.setXyAndSizeBean(msgBean.sizeAndLocationBean);
            }
        }
    }

    @Override
    public void clearAnimation() {
        // Stops both SVGA views and the title's scale animation along with the view's own
        // animation.
        super.clearAnimation();
        mHeadSvgView.stopAnimation(true);
        mTailSvgView.stopAnimation(true);
        mTitle.clearAnimation();
    }

    private void startTailAnimation() {
        // The close icon is tied to the tail, so without a tail URL the close icon is never shown.
        if (!TextUtils.isEmpty(mTailUrl)) {
            mTailSvgView.setVisibility(VISIBLE);
            mTailSvgView.load(mTailUrl, new LoadCallback() {
                @Override
                public void onComplete(Object data) {
                    mTailSvgView.startAnimation();
                }

                @Override
                public void onError() {

                }
            });
            if (mCloseTime >= 0) {
                mCloseIcon.loadImage("http://sdkcdn.example/images/android/live_close.png");
                // The delay is in milliseconds, so a close time of 3 gives 3000 ms; a click on the
                // icon stops the head and reports close.
                UiUtils.postToMainThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mAdsControllerListener != null) {
                            mCloseIcon.setVisibility(VISIBLE);
                            mCloseIcon.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mHeadSvgView.stopAnimation(true);
                                    if (mAdsControllerListener != null) {
                                        mAdsControllerListener.onClose();
                                    }
                                }
                            });
                        }
                    }
                }, mCloseTime * 1000);

            }
        }
    }

    private void resetLayout(int mDirection) {
        // Direction 0 uses smaller dp sizes and picks a text size by density: below 2 gives 8,
        // exactly 2 keeps 9, between 2 and 3 gives 11, and 3 or more gives 10. Other directions
        // use larger sizes with text size 14, or 13 at density 3 and above.
        float density = UiUtils.getScreenDensity(getContext());
        NorvarexLog.i("density = " + density);
        int headSvgSize;
        int titlePaddingLeft;
        int titlePaddingRight;
        int titleViewHeight;
        int tailSvgSize;
        int margionTail;
        int CloseImgSize;
        int margionLeft;
        int margionRight;
        int textSize;
        if (mDirection == 0) {
            mMarginOffset = 0;
            textSize = 9;
            if (density < 2) {
                textSize = 8;
            } else if (density > 2 && density < 3) {
                textSize = 11;
            } else if (density >= 3) {
                textSize = 10;
            }
            // The tag height equals the head size, so vertical clamping uses the head's height.
            headSvgSize = mTagHeight = UiUtils.dpToPx(getContext(), 45);
            tailSvgSize = UiUtils.dpToPx(getContext(), 20);
            margionTail = UiUtils.dpToPx(getContext(), 6);
            titleViewHeight = UiUtils.dpToPx(getContext(), 28);
            margionRight = UiUtils.dpToPx(getContext(), 14);
            margionLeft = UiUtils.dpToPx(getContext(), 16);
            titlePaddingLeft = UiUtils.dpToPx(getContext(), 19);
            titlePaddingRight = UiUtils.dpToPx(getContext(), 11);
            CloseImgSize = UiUtils.dpToPx(getContext(), 21);
        } else {
            headSvgSize = mTagHeight = UiUtils.dpToPx(getContext(), 60);
            tailSvgSize = UiUtils.dpToPx(getContext(), 28);
            titleViewHeight = UiUtils.dpToPx(getContext(), 36);
            margionLeft = UiUtils.dpToPx(getContext(), 20);
            margionRight = UiUtils.dpToPx(getContext(), 25);
            margionTail = UiUtils.dpToPx(getContext(), 13);
            titlePaddingLeft = UiUtils.dpToPx(getContext(), 27);
            titlePaddingRight = UiUtils.dpToPx(getContext(), 18);
            CloseImgSize = UiUtils.dpToPx(getContext(), 28);
            textSize = 14;
            if (density >= 3) {
                textSize = 13;
                // At density 3 and above the title's right margin is added to the clamping width.
                mMarginOffset = margionRight;
            }
        }
        // These params belong to the children built in initView and are changed in place, so
        // initView must have run first.
        FrameLayout.LayoutParams headParams = (FrameLayout.LayoutParams) mHeadSvgView.getLayoutParams();
        headParams.width = headSvgSize;
        headParams.height = headSvgSize;
        mHeadSvgView.setLayoutParams(headParams);
        FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) mTitle.getLayoutParams();
        titleParams.height = titleViewHeight;
        titleParams.rightMargin = margionRight;
        titleParams.leftMargin = margionLeft;
        mTitle.setLayoutParams(titleParams);
        mTitle.setPadding(titlePaddingLeft, 0, titlePaddingRight, 0);
        mTitle.setTextSize(textSize);
        FrameLayout.LayoutParams tailParams = (FrameLayout.LayoutParams) mTailSvgView.getLayoutParams();
        tailParams.width = tailSvgSize;
        tailParams.height = tailSvgSize;
        tailParams.rightMargin = margionTail;
        mTailSvgView.setLayoutParams(tailParams);
        FrameLayout.LayoutParams CloseImgParams = (FrameLayout.LayoutParams) mCloseIcon.getLayoutParams();
        CloseImgParams.width = CloseImgSize;
        CloseImgParams.height = CloseImgSize;
        mCloseIcon.setLayoutParams(CloseImgParams);
    }

    private void stopHeadAnimation() {
        // Runs only after the head has loaded and when the closing frames fit inside the total
        // frame count.
        if (mFrame > 0 && mHideFrameCount > 0 && mFrame >= mHideFrameCount && mFps > 0) {
            // For example, 40 frames at 20 fps gives 2000 - 500 = 1500 ms, while 30 frames at
            // 20 fps gives 1500 - 500 = 1000 ms. The result is never below 0.
            long mYunSvgGifDuration = Math.max(0, mHideFrameCount * 1000L / mFps - 500);
            UiUtils.postToMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mAdsControllerListener != null) {
                        removeView(mTitle);
                    }
                }
            }, mYunSvgGifDuration);
            // play the closing frames of the head once while the title shrinks away
            mHeadSvgView.setLoops(1);
            // Plays the last mHideFrameCount frames; with 100 frames and 30 closing frames this is
            // FrameRange(70, 30).
            mHeadSvgView.startAnimation(new FrameRange(mFrame - mHideFrameCount, mHideFrameCount), false);
            mTitle.startAnimation(AnimUtils.toLeftScaleAnimation(mYunSvgGifDuration));
            // The head callback's next onFinished sees this flag and reports close.
            mHotEnd = true;
        }
    }

    private void startTimeCount() {
        // Waits mDuration seconds plus 500 ms, for example 5 s gives 5500 ms, then pauses both
        // animations, removes the close icon and tail, and starts the closing sequence.
        UiUtils.postToMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if (mAdsControllerListener != null) {
                    mHeadSvgView.pauseAnimation();
                    mTailSvgView.pauseAnimation();
                    removeView(mCloseIcon);
                    removeView(mTailSvgView);
                    stopHeadAnimation();
                }
            }
        }, mDuration * 1000 + 500);
    }

    private void startEnterAnim(AdsOrBallBean ball) {
        // An empty svgas list skips all animation, so the title never becomes visible.
        final List<String> svgas = ball.svgas;
        final int showFrameCount = ball.showFrameCount;
        mHideFrameCount = ball.hideFrameCount;
        if (svgas.size() > 0) {
            mHeadSvgView.load(svgas.get(0), new LoadCallback() {
                @Override
                public void onComplete(Object data) {
                    if (data instanceof VideoEntity) {
                        // Frame data is stored here first, because the finish callback and
                        // stopHeadAnimation both depend on it.
                        mFps = ((VideoEntity) data).fps;
                        mFrame = ((VideoEntity) data).frames;
                        // Plays frames 0 up to showFrameCount once; setLoops(1) below makes this
                        // entering run end and trigger onFinished.
                        mHeadSvgView.startAnimation(new FrameRange(0, showFrameCount), false);
                    }
                }

                @Override
                public void onError() {

                }
            });
            mHeadSvgView.setLoops(1);
            mHeadSvgView.setCallback(new SvgaCallBackAdapter() {
                @Override
                public void onFinished() {
                    // mFrame greater than 0 confirms the head loaded before any state change.
                    if (mFrame > 0 && mAdsControllerListener != null) {
                        if (mHotEnd) {
                            mHeadSvgView.setCallback(null);
                            mHeadSvgView.stopAnimation(true);
                            mAdsControllerListener.onClose();
                        } else {
                            // On API 19 and below a layout pass is requested before the title
                            // becomes visible.
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                                PandaChainLayout.this.requestLayout();
                            }
                            mTitle.setVisibility(VISIBLE);
                            mTitle.startAnimation(AnimUtils.leftToScaleAnimation());
                            if (mDuration > 0) {
                                startTimeCount();
                            }
                            // A second URL becomes the tail animation, started 500 ms after the
                            // title appears.
                            if (svgas.size() > 1) {
                                mTailUrl = svgas.get(1);
                                UiUtils.postToMainThreadDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mAdsControllerListener != null) {
                                            startTailAnimation();
                                        }
                                    }
                                }, 500);
                            }
                            // loop the frames between the entering and the closing part
                            mHeadSvgView.setLoops(0);
                            // The loop covers the frames between entering and closing; with 100
                            // frames, 20 entering and 30 closing it loops FrameRange(20, 50), and
                            // with no frames left between them the length becomes 1.
                            int cycleCount = mFrame - showFrameCount - mHideFrameCount;
                            cycleCount = cycleCount > 0 ? cycleCount : 1;
                            // If showFrameCount exceeds the total, for example 120 of 100, the
                            // loop starts at the last frame, 99.
                            int startIndex = showFrameCount > mFrame ? mFrame - 1 : showFrameCount;
                            mHeadSvgView.startAnimation(new FrameRange(startIndex, cycleCount), true);
                        }
                    }
                }
            });
        }
    }

    private void setTitleStyle(AdsOrBallBean ball) {
        List<TextBean> textList = ball.textList;
        // At least one text entry is required; Color.parseColor throws IllegalArgumentException on
        // a color string it cannot parse.
        TextBean textBeanTitle = textList.get(0);
        String titleString = textBeanTitle.content;
        int titleColor = Color.parseColor(textBeanTitle.color);
        String contentString = "";
        // With a single entry the content is empty, so the span with color 0 covers no characters.
        int contentColor = 0;
        if (textList.size() > 1) {
            TextBean textBeanContent = textList.get(1);
            contentString = textBeanContent.content;
            contentColor = Color.parseColor(textBeanContent.color);
        }
        // Title and content are joined into one line, with each span covering only its own part.
        SpannableStringBuilder spannableString = new SpannableStringBuilder(titleString + contentString);
        ForegroundColorSpan foregroundColorSpanTitle = new ForegroundColorSpan(titleColor);
        ForegroundColorSpan foregroundColorSpanContent = new ForegroundColorSpan(contentColor);
        spannableString.setSpan(foregroundColorSpanTitle, 0, titleString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(foregroundColorSpanContent, titleString.length(), titleString.length() + contentString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTitle.setText(spannableString);
        final String mobileUrl = ball.mobileUrl;
        if (!TextUtils.isEmpty(mobileUrl)) {
            // The whole tag becomes clickable only when a mobile URL is present, and
            // FastClickUtil.isFastClick(500) decides which taps are dropped.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!FastClickUtil.isFastClick(500)) {
                        if (mAdsControllerListener != null) {
                            mAdsControllerListener.onClick(mobileUrl);
                        }
                    }
                }
            });
        }
    }

    private void initView() {
        // Children added later in a FrameLayout draw above earlier ones, so the head covers the
        // title's left end and the tail sits on top.
        initTitle();
        initCloseIcon();
        initHeadSvgView();
        initEndTailView();
    }

    private void initEndTailView() {
        mTailSvgView = new NorvarexSvgaImageView(getContext());
        // INVISIBLE rather than GONE, so the tail still takes its place at the bottom end, 4 dp
        // above the edge.
        mTailSvgView.setVisibility(INVISIBLE);
        int svgImageSize = UiUtils.dpToPx(getContext(), 30);
        FrameLayout.LayoutParams tailParams = new FrameLayout.LayoutParams(svgImageSize, svgImageSize, Gravity.END | Gravity.BOTTOM);
        tailParams.bottomMargin = UiUtils.dpToPx(getContext(), 4);
        addView(mTailSvgView, tailParams);
    }

    private void initHeadSvgView() {
        mHeadSvgView = new NorvarexSvgaImageView(getContext());
        // Sets the first tag height to 60 dp; the head sits at the top start corner.
        mTagHeight = UiUtils.dpToPx(getContext(), 60);
        addView(mHeadSvgView, new FrameLayout.LayoutParams(mTagHeight, mTagHeight));
    }

    private void initCloseIcon() {
        mCloseIcon = new NorvarexImageView(getContext());
        int elementHeight = UiUtils.dpToPx(getContext(), 30);
        FrameLayout.LayoutParams paramsMgIcon = new FrameLayout.LayoutParams(elementHeight, elementHeight, Gravity.END);
        // Hidden until the close-time delay in startTailAnimation has passed.
        mCloseIcon.setVisibility(GONE);
        addView(mCloseIcon, paramsMgIcon);
    }

    private void initTitle() {
        mTitle = new TextView(getContext());
        mTitle.setTextSize(14F);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTitle.setSingleLine();
        mTitle.setGravity(Gravity.CENTER_VERTICAL);
        int paddingLeft = UiUtils.dpToPx(getContext(), 27);
        int paddingRight = UiUtils.dpToPx(getContext(), 18);
        mTitle.setPadding(paddingLeft, 0, paddingRight, 0);
        // Hidden until the head's entering frames finish; the 38 dp height and the margins are
        // replaced by resetLayout.
        mTitle.setVisibility(INVISIBLE);
        setTitleBackground();
        int elementHeight = UiUtils.dpToPx(getContext(), 38);
        FrameLayout.LayoutParams paramsTitle = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, elementHeight, Gravity.BOTTOM);
        paramsTitle.leftMargin = UiUtils.dpToPx(getContext(), 20);
        paramsTitle.rightMargin = UiUtils.dpToPx(getContext(), 9);
        addView(mTitle, paramsTitle);
    }

    private void setTitleBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke(UiUtils.dpToPx(getContext(), 1), 0xFFFFB164);
        gradientDrawable.setColor(0xFFF97C00);
        // The corner radius is 35 raw pixels, not dp, while the 1 dp stroke is converted.
        gradientDrawable.setCornerRadius(35);
        mTitle.setBackgroundDrawable(gradientDrawable);
    }
}
