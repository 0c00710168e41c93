/*
 * Shows a clickable picture ad at a position computed for the video, with an optional close button
 * and an optional small ad label. bindData stores the ids, link, timers and placement data and
 * starts the picture download. setLocation needs bindData first; it sizes and clamps the frame
 * inside the video and puts the close button on the side facing the video centre. A successful
 * download runs startAnimation, which shows the close button after closeTime seconds and calls
 * onFinish after the duration. Clicks, long clicks and close taps go to mAdsControllerListener.
 */
package cn.com.dalsano.zalrivik.norvarex.view.pic.live;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.dalsano.zalrivik.norvarex.domain.AdsOrBallBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.drawable.LiveImageDownloadResultImpl;
import cn.com.dalsano.zalrivik.norvarex.helper.XyAndSizeHelper;
import cn.com.dalsano.zalrivik.norvarex.util.FastClickUtil;
import cn.com.dalsano.zalrivik.norvarex.view.NorvarexAdsBaseView;
import cn.com.dalsano.zalrivik.norvarex.view.pic.manguo.MangoAdsTextView;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.image.ImageViewLib;
import cn.com.norvarex.common.image.ImageBitmap;
import cn.com.norvarex.common.image.ImageOptions;
import cn.com.norvarex.common.utils.UiUtils;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;

import java.lang.ref.WeakReference;

/**
 * //画中画展示默认广告
 */

public class PicDefaultView extends NorvarexAdsBaseView<MsgBean> {

    protected NorvarexImageView mImageView;
    protected NorvarexImageView mCloseImgView;
    protected String mImageUrl;
    private String mOutlink;//点击跳转落地页的链接
    protected int mLocationX;//X坐标
    protected int mLocationY;//Y坐标
    /**
     * Video size from the helper, used to clamp the frame.
     */
    protected int mVideoWidth;
    protected int mVideoHeight;
    protected int mImageWidth;
    protected int mImageHeight;
    private XyAndSizeHelper mController;
    /**
     * Seconds before the close button appears; -1 means no close button is created.
     */
    private int mCloseTime;
    private boolean mIsMangoads;
    private MangoAdsTextView mAdsText;
    /**
     * Extra height in px kept under the picture for the ad label: 24 dp when the label is shown,
     * else 0.
     */
    private int mMangoAdstextWidth;
    /**
     * Label width, used to centre the label under the picture.
     */
    private int mAdsTextWidth;
    private String mType;
    protected String mTagId;
    protected String mDgId;


    public PicDefaultView(Context context) {
        super(context);
        // Frame params are needed because setLocation casts getLayoutParams to
        // FrameLayout.LayoutParams and edits it.
        this.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        initImageView();
    }

    public void bindData(MsgBean data) {
        // Null data or a null ball returns before anything is set, so mController stays null.
        if (data == null) {
            return;
        }
        AdsOrBallBean msg = data.ball;
        if (msg == null) {
            return;
        }
        this.mTagId = data.id;
        this.mDgId = msg.id;
        // A URL already present is kept; only an empty mImageUrl is filled from picCloud.
        this.mImageUrl = TextUtils.isEmpty(mImageUrl) ? msg.picCloud : mImageUrl;
        this.mOutlink = msg.mobileUrl;
        this.mDuration = data.duration;
        this.mType = String.valueOf(data.type);
        loadImage();
        this.mCloseTime = data.closeTime;
        this.mIsMangoads = data.isAdvertise;
        // Built from the shared location helper and the bean's size and position data; setLocation
        // reads every coordinate from it.
        mController = new XyAndSizeHelper(mLocationHelper);
        mController.setXyAndSizeBean(data.sizeAndLocationBean);
    }

    @Override
    public void setLocation(int direction) {
        mController.setDirection(direction);
        mController.computeLocationInWindow();
        mLocationX = mController.getX();
        mLocationY = mController.getY();
        mVideoWidth = mController.getVideoWidth();
        mVideoHeight = mController.getVideoHeight();
        mImageWidth = mController.getWidth();
        mImageHeight = mController.getHeight();
        int closeOffSet = 0;
        // A close time of -1 means no close button and no extra room; any other value adds 22 dp
        // on both axes.
        if (mCloseTime != -1) {
            initCloseImageView();
            closeOffSet = UiUtils.dpToPx(getContext(), 22);
        }
        mMangoAdstextWidth = 0;
        // The ad label is added only for advertising beans on the "mangotv" platform, with 24 dp
        // below the picture.
        if (mIsMangoads && TextUtils.equals(mLocationHelper.mobilePlat, "mangotv")) {
            addAdsView();
            mMangoAdstextWidth = UiUtils.dpToPx(getContext(), 24);
        }
        int showWidth = closeOffSet + mImageWidth;
        int showHeight = closeOffSet + mImageHeight + mMangoAdstextWidth;
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(mImageWidth, mImageHeight);
        mImageView.setLayoutParams(imageParams);
        // Clamps the frame into the video. Example: video height 600, picture 100 and offset 22
        // give showHeight 122; y = 550 meets the bottom check and becomes 478.
        if (mLocationY + closeOffSet < 0) {
            mLocationY = 0;
        } else if (mLocationY + showHeight >= mVideoHeight) {
            mLocationY = mVideoHeight - showHeight;
        }
        if (mLocationX < 0) {
            mLocationX = 0;
        } else if (mLocationX + showWidth >= mVideoWidth) {
            mLocationX = mVideoWidth - showWidth;
        }
        // A frame starting in the left half (x at most half the video width) puts the picture left
        // and the close button right; any other frame mirrors that.
        if (mLocationX <= mVideoWidth >> 1) {
            loadInLeft();
        } else {
            loadInRight();
        }
        // The margins place the frame at the clamped position inside its FrameLayout parent.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.getLayoutParams();
        layoutParams.width = showWidth;
        layoutParams.height = showHeight;
        layoutParams.leftMargin = mLocationX;
        layoutParams.topMargin = mLocationY;
        this.setLayoutParams(layoutParams);
    }

    protected void startDuration() {
        // closeTime is in seconds: 3 shows the close button after 3000 ms, and only if a listener
        // is still attached then.
        if (mCloseTime >= 0) {
            UiUtils.postToMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mAdsControllerListener != null) {
                        mCloseImgView.setVisibility(VISIBLE);
                    }
                }
            }, mCloseTime * 1000);
        }
        // mDuration is in seconds as well; startCountDownTimer turns it into the delay.
        startCountDownTimer(mDuration);
    }


    @Override
    public void clearAnimation() {
        super.clearAnimation();
        mImageView.clearAnimation();
        // Logs the close with the tag id, the ball id, an empty field and the bean type.
        LiveOsManager.getStatUtil().trackClose(mTagId, mDgId, "", mType);
    }


    /**
     * Runs once the picture has loaded; subclasses override it to add effects and then call
     * startDuration.
     */
    protected void startAnimation() {
        startDuration();
    }

    private void initImageView() {
        mImageView = new NorvarexImageView(getContext());
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mImageView.setReport(LiveOsManager.sLivePlatform.getReport());
        addView(mImageView);
    }


    private void initCloseImageView() {
        mCloseImgView = new NorvarexImageView(getContext());
        // Starts invisible; startDuration reveals it once the close time has passed.
        mCloseImgView.setVisibility(INVISIBLE);
        int imageWidth = UiUtils.dpToPx(getContext(), 20);
        LayoutParams params = new FrameLayout.LayoutParams(imageWidth, imageWidth);
        mCloseImgView.loadImage("http://sdk.example/images/android/live_close.png");
        addView(mCloseImgView, params);
        mCloseImgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdsControllerListener != null) {
                    mAdsControllerListener.onClose();
                }
            }
        });
    }
    private void addAdsView() {
        mAdsText = new MangoAdsTextView(getContext());
        mAdsTextWidth = UiUtils.dpToPx(getContext(), 34);
        // 34×14 dp at the bottom; loadInLeft or loadInRight adds the margin that centres it under
        // the picture.
        LayoutParams params = new LayoutParams(mAdsTextWidth, UiUtils.dpToPx(getContext(), 14), Gravity.BOTTOM);
        this.addView(mAdsText, params);
    }


    protected void loadImage() {
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.setUrl(mImageUrl);
        ImageOptions imageInfo = builder.build();
        mImageView.loadImage(imageInfo, new LiveImageDownloadResultImpl(mTagId, mDgId) {
            @Override
            public void loadSuccess(@Nullable WeakReference<? extends ImageViewLib> imageView, String url, @Nullable ImageBitmap bitmap) {
                super.loadSuccess(imageView, url, bitmap);
                if (mAdsControllerListener != null) {
                    startAnimation();
                }
            }
        });
        mImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quick repeat clicks, as FastClickUtil judges them over 500 ms, are dropped so
                // one tap opens the link once.
                if (FastClickUtil.isFastClick(500L)) {
                    return;
                }
                if (mAdsControllerListener != null) {
                    mAdsControllerListener.onClick(mOutlink);
                }
            }
        });
        mImageView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mAdsControllerListener != null) {
                    mAdsControllerListener.onLongClick();
                }
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
    }

    private void loadInRight() {
        if (mCloseImgView != null) {
            FrameLayout.LayoutParams closeImgVewParams = (FrameLayout.LayoutParams) mCloseImgView.getLayoutParams();
            // Right-half frame: close button at the top left, picture at the bottom right.
            closeImgVewParams.gravity = Gravity.START | Gravity.TOP;
            mCloseImgView.setLayoutParams(closeImgVewParams);
        }

        FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) mImageView.getLayoutParams();
        imageParams.gravity = Gravity.END | Gravity.BOTTOM;
        mImageView.setLayoutParams(imageParams);
        if (mAdsText != null) {
            LayoutParams adsParams = (FrameLayout.LayoutParams) mAdsText.getLayoutParams();
            adsParams.gravity = Gravity.END | Gravity.BOTTOM;
            // Centres the label under the picture, e.g. a 300 px picture and a 102 px label give
            // 150 − 51 = 99 px from the right edge.
            adsParams.rightMargin = (mImageWidth >> 1) - (mAdsTextWidth >> 1);
            mAdsText.setLayoutParams(adsParams);
            // Lifts the picture above the label strip.
            imageParams.bottomMargin = mMangoAdstextWidth;
        }
        mImageView.setLayoutParams(imageParams);
    }

    private void loadInLeft() {
        if (mCloseImgView != null) {
            FrameLayout.LayoutParams closeImgVewParams = (FrameLayout.LayoutParams) mCloseImgView.getLayoutParams();
            // Left-half frame: close button at the top right, picture at the bottom left; the
            // label keeps its BOTTOM gravity and is centred by its left margin.
            closeImgVewParams.gravity = Gravity.END | Gravity.TOP;
            mCloseImgView.setLayoutParams(closeImgVewParams);
        }
        FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) mImageView.getLayoutParams();
        imageParams.gravity = Gravity.START | Gravity.BOTTOM;
        if (mAdsText != null) {
            LayoutParams adsParams = (FrameLayout.LayoutParams) mAdsText.getLayoutParams();
            adsParams.leftMargin = (mImageWidth >> 1) - (mAdsTextWidth >> 1);
            mAdsText.setLayoutParams(adsParams);
            imageParams.bottomMargin = mMangoAdstextWidth;
        }
        mImageView.setLayoutParams(imageParams);
    }

    private void startCountDownTimer(final long countDownTime) {
        // A duration of zero or less never finishes on its own; otherwise onFinish is posted after
        // countDownTime seconds, e.g. 15 gives 15000 ms, if a listener is still attached.
        if (countDownTime > 0) {
            UiUtils.postToMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mAdsControllerListener != null) {
                        mAdsControllerListener.onFinish();
                    }
                }
            }, countDownTime * 1000);
        }
    }

}
