/*
 * Builds a fixed-size vote badge that slides in from the right edge of its parent and stays inside
 * the vertical bounds of the video. The constructor creates the 180x60dp image. setLocation must
 * then be called with a message: it stores the message that setIcon and the click handler read,
 * adds the optional close button and ad label, sizes and places the view, and starts the entrance
 * animation. A HandlerMessageController delivers two delayed messages. One reveals the close
 * button after the message's close time, and the other starts a short shake of the image 600 ms
 * after the slide-in ends.
 */
package cn.com.dalsano.zalrivik.norvarex.view.votes;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import cn.com.dalsano.zalrivik.norvarex.controller.HandlerMessageController;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.drawable.LiveImageDownloadResultImpl;
import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;
import cn.com.dalsano.zalrivik.norvarex.helper.XyAndSizeHelper;
import cn.com.dalsano.zalrivik.norvarex.listener.HandleMessageListener;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.util.monitorutil.CommonMonitorUtil;
import cn.com.dalsano.zalrivik.norvarex.view.pic.manguo.MangoAdsTextView;
import cn.com.norvarex.common.interfaces.CloseCallback;
import cn.com.norvarex.common.interfaces.AnimationEndListener;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.image.ImageRequest;
import cn.com.norvarex.common.utils.ResourceUtil;
import cn.com.norvarex.common.utils.DisplayUtil;

public class NorvarexMgTvVoteTagView extends FrameLayout {
    private int mImageWidth;
    private MsgBean liveHotDataMsg;
    private Context mContext;

    private NorvarexImageView mImageView;

    private int mImageHeight;
    private int mMangoTextOffSet;

    private HandlerMessageController mController;

    /**
     * Message codes handled in initMessageController. sIMAGE_START_ANIM is sent when the slide-in
     * ends, and sCLOSE_BUTTON_SHOW only when a close button was added.
     */
    private static final int sIMAGE_START_ANIM = 1003;
    private static final int sCLOSE_BUTTON_SHOW = 1004;

    public NorvarexMgTvVoteTagView(Context context) {
        super(context);
        this.mContext = context;
        setParams();
        initView(context);
        initMessageController();
    }

    /**
     * Runs the delayed actions on the controller's message callback. The shake animation exists
     * only after startAnim has run, and the close button only after addCloseButton, which matches
     * when each message is sent.
     */
    private void initMessageController() {
        mController = new HandlerMessageController();
        mController.setHandleMessageListener(new HandleMessageListener() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case sIMAGE_START_ANIM:
                        mImageView.startAnimation(translateAnimation3);
                        break;
                    case sCLOSE_BUTTON_SHOW:
                        mCloseImage.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Initial placement at the parent's top end with wrap-content size. setLocation later replaces
     * these params with an exact size and a top margin.
     */
    public void setParams() {
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT);
        lp.gravity = Gravity.END | Gravity.TOP;
        this.setLayoutParams(lp);
    }


    private NorvarexImageView mCloseImage;

    public void setImgClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private OnClickListener clickListener;

    /**
     * The image is pinned to the bottom end of this frame, so the close button, which keeps the
     * default top-start gravity, occupies the 20dp strip above and to the left of it.
     */
    public void initView(final Context context) {
        mImageWidth = DisplayUtil.dpToPx(mContext, 180f);
        mImageHeight = DisplayUtil.dpToPx(mContext, 60f);
        mImageView = new NorvarexImageView(context);
        LayoutParams lpImage = new LayoutParams(mImageWidth,
                mImageHeight, Gravity.END | Gravity.BOTTOM);
        mImageView.setReport(LiveOsManager.sLivePlatform.getReport());
        mImageView.setClickable(true);
        mImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are forwarded, and the message's click monitors reported, only when a
                // listener was set. liveHotDataMsg is read here, so setLocation must have run
                // first.
                if (clickListener != null) {
                    clickListener.onClick(v);
                    CommonMonitorUtil.clickMonitor(context, liveHotDataMsg.ball.monitors);
                }
            }
        });
        addView(mImageView, lpImage);
    }

    public void setLocation(MsgBean liveMessage, LocationHelper locationhelper) {
        liveHotDataMsg = liveMessage;
        int initCloseOffset = 0;
        // A close time of -1 means no close button. Any other value is the number of seconds until
        // the button appears, e.g. 5 schedules the show message after 5000 ms.
        mCloseTime = liveMessage.closeTime;

        if (mCloseTime != -1) {
            addCloseButton();
            initCloseOffset = DisplayUtil.dpToPx(mContext, 20f);
            mController.sendEmptyMsgDelayed(sCLOSE_BUTTON_SHOW, mCloseTime * 1000);
        }
        // The ad label sits under the image, so it adds 24dp to the frame height and to the
        // image's bottom margin.
        if (liveMessage.isAdvertise) {
            mMangoTextOffSet = DisplayUtil.dpToPx(mContext, 24f);
            addAdaTextView();
        }

        // Called after liveHotDataMsg is stored, because setIcon reads its picture url and ids.
        setIcon();

        XyAndSizeHelper xyAndSize = new XyAndSizeHelper(locationhelper);
        xyAndSize.setDirection(1);
        xyAndSize.setData(liveMessage);
        xyAndSize.computeLocationInWindow();

        // Only the video height and the y coordinate are used here; the horizontal position comes
        // from the END gravity below.
        int vw = xyAndSize.getVideoHeight();

        int xForWindow = xyAndSize.getY();

        // With a close button and an ad label the frame is 20 + 180 = 200dp wide and 20 + 60 + 24
        // = 104dp high. Without either, it is exactly the 180x60dp image.
        int leftWidth = initCloseOffset + mImageWidth;
        int topHeight = initCloseOffset + mImageHeight + mMangoTextOffSet;

        // keep the view vertically inside the video area
        int topOffset = xForWindow;
        if (topOffset <= 0) {
            topOffset = 0;
        } else if (topOffset + topHeight >= vw) {
            topOffset = vw - topHeight;
        }
        LayoutParams lp =
                new LayoutParams(
                        leftWidth, topHeight);
        // END replaces the earlier END|TOP. With no vertical gravity bit the frame sits at the
        // top, so topMargin alone sets its vertical position.
        lp.gravity = Gravity.END;
        lp.topMargin = topOffset;
        this.setLayoutParams(lp);
        startAnim();
    }

    /**
     * Lifts the image by the ad label's height, so the label, which is also bottom-aligned, shows
     * beneath it.
     */
    private void resetImageParams() {
        LayoutParams lps = (LayoutParams) mImageView.getLayoutParams();
        lps.bottomMargin = mMangoTextOffSet;
        mImageView.setLayoutParams(lps);
    }

    private int mCloseTime;

    /**
     * Created invisible and shown later by the delayed controller message. Its default click
     * forwards to the same listener as the image; setOnCloseListener replaces that.
     */
    private void addCloseButton() {
        mCloseImage = new NorvarexImageView(mContext);
        mCloseImage.setVisibility(INVISIBLE);
        int closeImgSize = DisplayUtil.dpToPx(mContext, 20f);
        LayoutParams lps = new LayoutParams(closeImgSize, closeImgSize);
        mCloseImage.loadImage("http://cdn.example/images/android/live_close.png");
        addView(mCloseImage, lps);
        mCloseImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    private void addAdaTextView() {
        MangoAdsTextView ma = new MangoAdsTextView(mContext);
        int adsTextWidth = DisplayUtil.dpToPx(mContext, 34f);
        LayoutParams lps = new LayoutParams(adsTextWidth, DisplayUtil.dpToPx(mContext, 14f),
                Gravity.END | Gravity.BOTTOM);
        // Centers the 34dp label under the 180dp image from the right: 90 - 17 = 73dp of right
        // margin, computed in pixels with each half rounded down.
        int margin = (mImageWidth >> 1) - (adsTextWidth >> 1);
        lps.rightMargin = margin;
        addView(ma, lps);
        resetImageParams();
    }

    /**
     * Slides the whole frame in from one own width to the right over 400 ms. Once that ends, it
     * schedules the image's shake 600 ms later.
     */
    public void startAnim() {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(400);
        animation.setInterpolator(new DecelerateInterpolator());
        this.startAnimation(animation);

        // The shake moves the image from 4dp right back into place with overshoot over 200 ms, and
        // plays twice because a repeat count of 1 adds one repetition. It must be built before the
        // slide-in ends, since the handler starts it by reference.
        translateAnimation3 = new TranslateAnimation(DisplayUtil.dpToPx(mContext, 4f), 0,
                0, 0);

        translateAnimation3.setInterpolator(new OvershootInterpolator());
        translateAnimation3.setDuration(200);
        translateAnimation3.setRepeatCount(1);


        animation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                mController.sendEmptyMsgDelayed(sIMAGE_START_ANIM, 600);
            }
        });
    }

    TranslateAnimation translateAnimation3;

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        mImageView.clearAnimation();
    }

    /**
     * Hides the image with GONE; the frame keeps the exact size set by setLocation.
     */
    public void setHideIcon() {
        if (mImageView.getVisibility() == View.VISIBLE) {
            mImageView.setVisibility(GONE);
        }
    }

    /**
     * The bundled default drawable shows until the title picture loads. Any exception while
     * building or starting the request, including one from reading liveHotDataMsg fields, is
     * reported rather than thrown.
     */
    public void setIcon() {
        Drawable defaultDrawable = ResourceUtil.getDrawable(mContext, "norvarex_live_icon_vote_ad");
        try {
            ImageRequest mImageRequest = new ImageRequest.Builder().
                    setDefaultDrawable(defaultDrawable).
                    setUrl(liveHotDataMsg.ball.titlePic).build();
            mImageView.loadImageWithGif(mImageRequest,
                    new LiveImageDownloadResultImpl(liveHotDataMsg.id, liveHotDataMsg.ball.id));
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().reportException(e);
        }
    }

    /**
     * Takes effect only when a close button already exists, so it must be called after setLocation
     * with a close time other than -1; otherwise the listener is dropped. A null listener leaves
     * the existing handler in place.
     */
    public void setOnCloseListener(final CloseCallback listener) {
        if (listener != null && mCloseImage != null) {
            mCloseImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClose();
                }
            });
        }
    }
}
