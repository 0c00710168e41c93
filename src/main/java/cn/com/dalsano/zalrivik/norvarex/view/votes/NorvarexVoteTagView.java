/*
 * Builds a vote badge that is placed at the message's x and y inside the video, clamped to the
 * video bounds, and that mirrors its inner layout depending on which half of the video it lands
 * in. The constructor creates the 180x60dp image and adds it. setLocation then stores the message,
 * loads the picture, adds the optional close button and ad label, computes size and margins, picks
 * the left or right layout, and starts the image animation. A HandlerMessageController reveals the
 * close button after the message's close time.
 */
package cn.com.dalsano.zalrivik.norvarex.view.votes;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.dalsano.zalrivik.norvarex.controller.HandlerMessageController;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.drawable.LiveImageDownloadResultImpl;
import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;
import cn.com.dalsano.zalrivik.norvarex.helper.XyAndSizeHelper;
import cn.com.dalsano.zalrivik.norvarex.listener.HandleMessageListener;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.util.AnimUtils;
import cn.com.dalsano.zalrivik.norvarex.util.monitorutil.CommonMonitorUtil;
import cn.com.dalsano.zalrivik.norvarex.view.pic.manguo.MangoAdsTextView;
import cn.com.norvarex.common.interfaces.CloseCallback;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.image.ImageRequest;
import cn.com.norvarex.common.utils.ResourceUtil;
import cn.com.norvarex.common.utils.DisplayUtil;

public class NorvarexVoteTagView extends FrameLayout {
    private MsgBean liveHotDataMsg;
    private int mImageWidth;
    private Context context;

    private int mAdsTextWidth;


    private NorvarexImageView mImageView;

    private int mImageHeight;
    private int mMangoTextOffSet;
    private HandlerMessageController mController;

    public NorvarexVoteTagView(Context context) {
        super(context);
        this.context = context;
        initView();
        initMessageController();
    }

    /**
     * Any message shows the close button. The only one sent is scheduled in setLocation right
     * after addCloseButton, so mCloseImage exists by then.
     */
    private void initMessageController() {
        mController = new HandlerMessageController();
        mController.setHandleMessageListener(new HandleMessageListener() {
            @Override
            public void handleMessage(Message msg) {
                mCloseImage.setVisibility(View.VISIBLE);
            }
        });
    }

    public void setImgClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private OnClickListener clickListener;

    /**
     * Wrap-content without gravity, so the frame starts at the parent's top-left. setLocation
     * replaces this with an exact size and margins.
     */
    public void setParams() {
        LayoutParams lp = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(lp);
    }

    public void initView() {
        setParams();
        initImgView();
        addView(mImageView);
    }

    /**
     * The image gets its params here and is added with them by initView; loadInLeft and
     * loadInRight later cast and edit these same params. FIT_START keeps the picture at the
     * top-left of the 180x60dp box.
     */
    private void initImgView() {
        mImageWidth = DisplayUtil.dpToPx(context, 180f);
        mImageHeight = DisplayUtil.dpToPx(context, 60f);
        mImageView = new NorvarexImageView(context);
        LayoutParams lpImage = new LayoutParams(mImageWidth,
                mImageHeight);
        mImageView.setReport(LiveOsManager.sLivePlatform.getReport());
        mImageView.setScaleType(ImageView.ScaleType.FIT_START);
        mImageView.setClickable(true);
        mImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Monitors are reported only when a listener is set, and reporting needs
                // setLocation to have stored the message.
                if (clickListener != null) {
                    clickListener.onClick(v);
                    CommonMonitorUtil.clickMonitor(context, liveHotDataMsg.ball.monitors);
                }
            }
        });
        mImageView.setLayoutParams(lpImage);
    }

    private int mCloseTime;

    public void setLocation(LocationHelper mLocationHelper, MsgBean liveHotDataMsg) {
        this.liveHotDataMsg = liveHotDataMsg;
        // setIcon runs after the field is assigned, because it reads the message ids for the
        // download result.
        setIcon(liveHotDataMsg.ball.titlePic);

        int initCloseOffset = 0;
        mCloseTime = liveHotDataMsg.closeTime;
        // -1 disables the close button. Otherwise the button appears after closeTime seconds, e.g.
        // 3 gives a delay of 3000 ms.
        if (mCloseTime != -1) {
            addCloseButton();
            initCloseOffset = DisplayUtil.dpToPx(context, 20f);
            mController.sendEmptyMsgDelayed(1, mCloseTime * 1000);
        }
        if (liveHotDataMsg.isAdvertise) {
            mMangoTextOffSet = DisplayUtil.dpToPx(context, 24f);
            addAdaTextView();
        }
        XyAndSizeHelper xyAndSizeHelper = new XyAndSizeHelper(mLocationHelper);
        xyAndSizeHelper.setDirection(1);
        xyAndSizeHelper.setData(liveHotDataMsg);
        xyAndSizeHelper.computeLocationInWindow();
        int widthForDocument = xyAndSizeHelper.getVideoWidth();

        int vh = xyAndSizeHelper.getVideoHeight();

        int xForWindow = xyAndSizeHelper.getX();

        int yForWindow = xyAndSizeHelper.getY();

        // E.g. with a close button and an ad label the frame is 200dp wide and 104dp high; the
        // close button adds 20dp on both axes.
        int leftWidth = initCloseOffset + mImageWidth;
        int topHeight = initCloseOffset + mImageHeight + mMangoTextOffSet;


        int leftOffset = xForWindow;
        int topOffset = yForWindow;

        // Horizontal clamp: with a video width of 1000px, a frame width of 400px and x = 700, the
        // right edge at 1100 overflows, so the offset becomes 600. A zero or negative x becomes 0.
        if (leftOffset + leftWidth > widthForDocument) {
            leftOffset = widthForDocument - leftWidth;
        } else if (leftOffset <= 0) {
            leftOffset = 0;
        }
        // the left margin falls back to 0 when the view would start above the video
        int leftMargin = 0;
        // Vertical clamping happens only at the bottom: an overflowing frame is moved up to end at
        // the video height. A top that lies above the video by more than the close offset is kept
        // as a negative top margin.
        if (topOffset + topHeight > vh) {
            topOffset = vh - topHeight;
            leftMargin = leftOffset;
        } else if (topOffset + initCloseOffset >= 0) {
            leftMargin = leftOffset;
        }


        // The layout side is chosen by comparing the final left margin with half the video width.
        // With a width of 1000, a margin of 500 loads the left layout and 600 the right.
        if (leftMargin <= widthForDocument >> 1) {
            loadInLeft();
        } else {
            loadInRight();
        }

        LayoutParams lp =
                new LayoutParams(
                        leftWidth, topHeight);
        lp.leftMargin = leftMargin;
        lp.topMargin = topOffset;
        this.setLayoutParams(lp);
        startAnim();
    }

    private NorvarexImageView mCloseImage;

    /**
     * Right layout: the image and the ad label go to the bottom end, the label is centered under
     * the image by its right margin, and the image is lifted 24dp for the label. The close button
     * keeps its default top-left corner.
     */
    private void loadInRight() {
        LayoutParams lps = (LayoutParams) mImageView.getLayoutParams();
        lps.gravity = Gravity.END | Gravity.BOTTOM;
        if (mAdsText != null) {
            LayoutParams lp1s = (LayoutParams) mAdsText.getLayoutParams();
            lp1s.gravity = Gravity.END | Gravity.BOTTOM;
            lp1s.rightMargin = (mImageWidth >> 1) - (mAdsTextWidth >> 1);
            mAdsText.setLayoutParams(lp1s);
            lps.bottomMargin = DisplayUtil.dpToPx(context, 24f);
        }

        mImageView.setLayoutParams(lps);
    }

    /**
     * Left layout mirrors the right one: the close button moves to the top end, the image and
     * label go to the bottom start, and the label is centered by a left margin (90 - 17 = 73dp for
     * the default sizes).
     */
    private void loadInLeft() {
        if (mCloseImage != null) {
            LayoutParams lps = (LayoutParams) mCloseImage.getLayoutParams();
            lps.gravity = Gravity.END;
            mCloseImage.setLayoutParams(lps);
        }
        LayoutParams lps = (LayoutParams) mImageView.getLayoutParams();
        lps.gravity = Gravity.BOTTOM;
        if (mAdsText != null) {
            LayoutParams lp2s = (LayoutParams) mAdsText.getLayoutParams();
            lp2s.gravity = Gravity.BOTTOM;
            lp2s.leftMargin = (mImageWidth >> 1) - (mAdsTextWidth >> 1);
            mAdsText.setLayoutParams(lp2s);
            lps.bottomMargin = DisplayUtil.dpToPx(context, 24f);
        }
        mImageView.setLayoutParams(lps);
    }

    private MangoAdsTextView mAdsText;

    /**
     * The params set here have no gravity, so loadInLeft or loadInRight must run afterwards to
     * place the label; setLocation calls one of them in every case. mAdsTextWidth is set here
     * before either of them reads it.
     */
    private void addAdaTextView() {
        mAdsText = new MangoAdsTextView(context);
        mAdsTextWidth = DisplayUtil.dpToPx(context, 34f);
        LayoutParams lps = new LayoutParams(mAdsTextWidth, DisplayUtil.dpToPx(context, 14f));
        int margin = (mImageWidth >> 1) - (mAdsTextWidth >> 1);
        lps.rightMargin = margin;
        addView(mAdsText, lps);
    }

    /**
     * Starts invisible. Its click reads mOnCloseListener at click time, so setOnCloseListener
     * works whether it is called before or after setLocation.
     */
    private void addCloseButton() {
        mCloseImage = new NorvarexImageView(context);
        mCloseImage.setVisibility(INVISIBLE);
        int closeImgSize = DisplayUtil.dpToPx(context, 20f);
        LayoutParams lps = new LayoutParams(closeImgSize, closeImgSize);
        mCloseImage.loadImage("http://cdn.example/images/android/live_close.png");
        addView(mCloseImage, lps);
        mCloseImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCloseListener != null) {
                    mOnCloseListener.onClose();
                }
            }
        });
    }

    /**
     * Animates only the image, not the frame.
     */
    public void startAnim() {
        mImageView.startAnimation(AnimUtils.middleToScaleAnimation());
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        mImageView.clearAnimation();
    }

    /**
     * A null or empty url skips loading and leaves the image without a drawable; otherwise the
     * bundled drawable shows until the picture loads. liveHotDataMsg must be set first, since the
     * download result takes its ids.
     */
    public void setIcon(String inconUrl) {
        if (!TextUtils.isEmpty(inconUrl)) {
            ImageRequest mImageRequest = new ImageRequest.Builder().
                    setDefaultDrawable(ResourceUtil.getDrawable(context, "norvarex_live_icon_vote_ad")).
                    setUrl(inconUrl).build();
            mImageView.loadImageWithGif(mImageRequest, new LiveImageDownloadResultImpl(liveHotDataMsg.id, liveHotDataMsg.ball.id));
        }
    }

    private CloseCallback mOnCloseListener;

    public void setOnCloseListener(CloseCallback onCloseListener) {
        mOnCloseListener = onCloseListener;
    }
}
