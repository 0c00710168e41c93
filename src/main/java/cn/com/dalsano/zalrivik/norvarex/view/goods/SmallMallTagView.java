/*
 * Builds, in code, a fixed-width floating goods tag for a live video. It is a white rounded card
 * holding a product picture, a description line, a price row and a yellow bottom bar with a buy
 * label, plus a close button and an icon layered on the root frame. The constructor builds the
 * view tree once. bindData then fills the picture, description and price from a message and keeps
 * the ids used for click, close and image-load tracking. setLocation places the tag relative to
 * the computed video size, and updateTime drives a one-second countdown on a supplied
 * CountDownView through a message controller.
 */
package cn.com.dalsano.zalrivik.norvarex.view.goods;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.controller.HandlerMessageController;
import cn.com.dalsano.zalrivik.norvarex.domain.AdsOrBallBean;
import cn.com.dalsano.zalrivik.norvarex.domain.BtnBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.TextBean;
import cn.com.dalsano.zalrivik.norvarex.drawable.LiveImageDownloadResultImpl;
import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;
import cn.com.dalsano.zalrivik.norvarex.helper.XyAndSizeHelper;
import cn.com.dalsano.zalrivik.norvarex.listener.HandleMessageListener;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.norvarex.common.interfaces.CloseCallback;
import cn.com.norvarex.common.interfaces.ClickCallback;
import cn.com.norvarex.common.image.ImageRequest;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.utils.DisplayUtil;

import java.util.List;

public class SmallMallTagView extends FrameLayout {

    /**
     * Ball part of the bound message; it supplies the picture list, the buttons, the descriptions
     * and the id kept in mDgId.
     */
    private AdsOrBallBean mBallBean;
    private List<BtnBean> mBtn;
    private List<TextBean> mGoodDesc;
    private MsgBean mMsgBean;
    private Context mContext;
    /**
     * Controller whose listener reposts each countdown tick; it is set to null once the remaining
     * time goes below zero.
     */
    private HandlerMessageController mMessageController;
    private CountDownTimer mTimeCountUtil;

    private LinearLayout mGoodLayout;
    private LinearLayout mPriceLayout;
    private TrapezoidProgress mProgress;
    private TextView mSalseNum;
    private LinearLayout mSalesNumLayout;
    private TextView mCurrentPrice;
    private TextView mGoodDes;
    private NorvarexImageView mGoodPic;
    private FrameLayout mBottomLayout;
    private CountDownView mCountDownView;
    private NorvarexImageView mBottomIcon;
    private CountDownView mEndSoonView;
    /**
     * Root width in pixels (173dp), fixed in initRootView and subtracted in setLocation to
     * right-align the tag.
     */
    private int mTagWidth;
    private FrameLayout.LayoutParams mRootParams;
    private int mVideoHeight;
    private int mVideoWidth;
    private int mLocationX;
    private int mLocationY;

    /**
     * Tracking ids copied in bindData: message id, message type as text, and ball id. They stay
     * null until bindData gets a message with a ball, so a close click before that tracks null
     * ids.
     */
    private String mTagId;
    private String mType;
    private String mDgId;

    private CloseCallback mOnCloseCLickListener;
    private ClickCallback mItemClickListener;

    /**
     * Casts to MsgBean, so any other type throws ClassCastException, while null passes to the
     * typed overload and returns early.
     */
    public void bindData(Object liveBean) {
        bindData((MsgBean) liveBean);
    }

    /**
     * Order matters: the card must exist before the picture, description, price row and bottom bar
     * are added to it, the price row before its labels, and the bottom bar before
     * loadBuyStatusLayout fills it. The close button and bottom icon are added to the root after
     * the card, so they draw above it.
     */
    public SmallMallTagView(Context context) {
        super(context);
        mContext = context;
        initRootView();
        initGoodLayout();
        initGoodPic();
        initDes();
        initPriceLyaout();
        initPriceDetail();
        initBottomLayout();
        initCloseBotton();
        initBottomIcon();
        loadBuyStatusLayout();
    }

    public void setOnCloseCLickListener(CloseCallback listener) {
        mOnCloseCLickListener = listener;
    }

    public void setOnItemClickListener(ClickCallback listener) {
        mItemClickListener = listener;
    }

    /**
     * Replaces the bottom bar's children with a label and an end-soon countdown view 68dp from the
     * left, given unit flags false, true, false and show status 0. Because the bar is cleared
     * first, this and loadBuyStatusLayout replace each other rather than stack.
     */
    private void loadEndSoonStatusLayout() {
        mBottomLayout.removeAllViews();
        TextView tvNoSecond = new TextView(mContext);
        FrameLayout.LayoutParams laP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        laP.leftMargin = DisplayUtil.dip2px(mContext, 13);
        laP.gravity = Gravity.CENTER_VERTICAL;
        tvNoSecond.setLayoutParams(laP);
        tvNoSecond.setTextColor(0xff3d4042);
        tvNoSecond.setTextSize(12);
        tvNoSecond.setText("立即抢购");
        mBottomLayout.addView(tvNoSecond);

        mEndSoonView = new CountDownView(mContext);
        FrameLayout.LayoutParams laPE = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(mContext, 14));
        laPE.gravity = Gravity.CENTER_VERTICAL;
        laPE.leftMargin = DisplayUtil.dip2px(mContext, 68);
        mEndSoonView.setLayoutParams(laPE);
        boolean[] needDrawUnit = new boolean[]{false, true, false};
        mEndSoonView.setNeedDrawUnit(needDrawUnit);
        mEndSoonView.setShowStatus(0);

        mBottomLayout.addView(mEndSoonView);

    }


    /**
     * Clears the bottom bar and fills it with a centered buy label whose click passes the first
     * button's url on.
     */
    private void loadBuyStatusLayout() {
        mBottomLayout.removeAllViews();
        TextView tvHurry = new TextView(mContext);
        tvHurry.setTextColor(0xff3d4042);
        tvHurry.setTextSize(12);
        tvHurry.setText("立即购买");
        tvHurry.setGravity(Gravity.CENTER);
        mBottomLayout.addView(tvHurry);
        tvHurry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // Before bindData, or with no buttons or a null first button, this throws; the
                    // exception is caught below and reported instead of escaping the click
                    // handler.
                    String url = mBtn.get(0).getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        // Tracking runs only for a non-empty url, and runs even when no item
                        // listener is set.
                        if (null != mItemClickListener) {
                            mItemClickListener.onClick(url);
                        }
                        LiveOsManager.getStatUtil().trackClick(mTagId, mDgId, "", mType);
                        LiveOsManager.getStatUtil().trackClick(mTagId, mDgId, "", mType);
                    }
                } catch (Exception e) {
                    LiveOsManager.sLivePlatform.getReport().report(e);
                }
            }
        });

    }

    /**
     * Adds a countdown view 10dp from the left of the bottom bar, vertically centered and 14dp
     * high.
     */
    private void initCountdownLayout() {
        mCountDownView = new CountDownView(mContext);
        FrameLayout.LayoutParams laP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(mContext, 14));
        laP.gravity = Gravity.CENTER_VERTICAL;
        laP.leftMargin = DisplayUtil.dip2px(mContext, 10);
        mCountDownView.setLayoutParams(laP);
        mBottomLayout.addView(mCountDownView);
    }


    /**
     * Puts a 40dp icon at the bottom end of the root frame; with the 173dp root and the 155dp card
     * it spans 133dp to 173dp across, overlapping the card's right end and the bottom bar. It
     * loads a fixed image url, not one from bound data.
     */
    private void initBottomIcon() {
        mBottomIcon = new NorvarexImageView(mContext);
        mBottomIcon.setReport(LiveOsManager.sLivePlatform.getReport());
        FrameLayout.LayoutParams laP = new FrameLayout.LayoutParams(DisplayUtil.dip2px(mContext, 40), DisplayUtil.dip2px(mContext, 40));
        laP.leftMargin = DisplayUtil.dip2px(mContext, 135);
        laP.topMargin = DisplayUtil.dip2px(mContext, 151);
        laP.gravity = Gravity.END | Gravity.BOTTOM;
        mBottomIcon.setLayoutParams(laP);
        addView(mBottomIcon);
        String imageUrl = "http://cdn.example/images/android/live_goods_car.png";
        ImageRequest request = new ImageRequest.Builder().url(imageUrl).build();
        mBottomIcon.loadImageWithGif(request);
    }


    /**
     * A 22dp close image pinned to the top end of the root, spanning 151dp to 173dp across and 0
     * to 22dp down. The card starts 19dp down and ends 155dp across, so the button straddles the
     * card's top-right corner.
     */
    private void initCloseBotton() {
        NorvarexImageView tv = new NorvarexImageView(mContext);
        tv.setReport(LiveOsManager.sLivePlatform.getReport());
        FrameLayout.LayoutParams laP = new FrameLayout.LayoutParams(DisplayUtil.dip2px(mContext, 22), DisplayUtil.dip2px(mContext, 22));
        laP.gravity = Gravity.END | Gravity.TOP;
        laP.leftMargin = DisplayUtil.dip2px(mContext, 154);
        tv.setLayoutParams(laP);
        ImageRequest imageRequest = new ImageRequest.Builder().url("http://cdn.example/images/android/live_anchor_close.png").build();
        tv.loadImageWithGif(imageRequest);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close tracking is sent whether or not a close listener is set.
                if (null != mOnCloseCLickListener) {
                    mOnCloseCLickListener.onClose();
                }
                LiveOsManager.getStatUtil().trackClose(mTagId, mDgId, "", mType);

            }
        });
        addView(tv);
    }

    /**
     * The bottom bar is the last child of the vertical card and is 30dp high. Its 2-unit side and
     * bottom margins are raw pixels, not dp.
     */
    private void initBottomLayout() {
        mBottomLayout = new FrameLayout(mContext);
        LinearLayout.LayoutParams laP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 30));
        laP.gravity = Gravity.BOTTOM;
        laP.leftMargin = 2;
        laP.rightMargin = 2;
        laP.bottomMargin = 2;
        mBottomLayout.setLayoutParams(laP);
        GradientDrawable gradientDrawable = setBottomLayoutBackground();
        mBottomLayout.setBackgroundDrawable(gradientDrawable);
        mGoodLayout.addView(mBottomLayout);
    }

    /**
     * A 74dp by 7dp progress bar added to the sales row, so initSalesNumLayout must run first for
     * mSalesNumLayout to exist.
     */
    private void initSalesProgress() {
        mProgress = new TrapezoidProgress(mContext);
        LinearLayout.LayoutParams laP = new LinearLayout.LayoutParams(DisplayUtil.dip2px(mContext, 74), DisplayUtil.dip2px(mContext, 7));
        laP.leftMargin = DisplayUtil.dip2px(mContext, 2);
        laP.gravity = Gravity.CENTER_VERTICAL;
        mProgress.setLayoutParams(laP);
        mSalesNumLayout.addView(mProgress);
    }

    /**
     * Sales count text, also added to the sales row, so it likewise needs initSalesNumLayout
     * first.
     */
    private void initSalesNum() {
        mSalseNum = new TextView(mContext);
        LinearLayout.LayoutParams laP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        laP.leftMargin = DisplayUtil.dip2px(mContext, 5);
        mSalseNum.setLayoutParams(laP);
        mSalseNum.setTextColor(Color.parseColor("#FF9B9B9B"));
        mSalseNum.setTextSize(8);
        mSalesNumLayout.addView(mSalseNum);
    }

    /**
     * Horizontal sales row appended to the card after whatever children it already holds.
     */
    private void initSalesNumLayout() {
        mSalesNumLayout = new LinearLayout(mContext);
        mSalesNumLayout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams laP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        laP.topMargin = DisplayUtil.dip2px(mContext, 155);
        mSalesNumLayout.setLayoutParams(laP);
        mGoodLayout.addView(mSalesNumLayout);
    }

    /**
     * Three labels in the price row: a fixed caption, the current price that bindData fills, and a
     * struck-through text view.
     */
    private void initPriceDetail() {
        TextView textView = new TextView(mContext);
        LinearLayout.LayoutParams laP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        laP.gravity = Gravity.CENTER_VERTICAL;
        laP.leftMargin = DisplayUtil.dip2px(mContext, 5);
        textView.setLayoutParams(laP);
        textView.setTextColor(Color.parseColor("#FF9B9B9B"));
        textView.setTextSize(8);
        textView.setText("秒杀价");
        mPriceLayout.addView(textView);


        mCurrentPrice = new TextView(mContext);
        LinearLayout.LayoutParams laPSecondPrice = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        laPSecondPrice.leftMargin = DisplayUtil.dip2px(mContext, 5);
        mCurrentPrice.setLayoutParams(laPSecondPrice);
        mCurrentPrice.setTextColor(Color.parseColor("#FFFFA401"));
        mCurrentPrice.setTextSize(12);
        mPriceLayout.addView(mCurrentPrice);

        TextView origPrice = new TextView(mContext);
        LinearLayout.LayoutParams laPOriPrice = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        laPOriPrice.leftMargin = DisplayUtil.dip2px(mContext, 5);
        laPOriPrice.gravity = Gravity.CENTER_VERTICAL;
        origPrice.setLayoutParams(laPOriPrice);
        origPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        origPrice.setTextColor(Color.parseColor("#FF9B9B9B"));
        origPrice.setTextSize(8);
        mPriceLayout.addView(origPrice);
    }

    private void initPriceLyaout() {
        mPriceLayout = new LinearLayout(mContext);
        mPriceLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams laP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mPriceLayout.setLayoutParams(laP);
        mGoodLayout.addView(mPriceLayout);
    }

    /**
     * Description line, filled in bindData from the first desc entry.
     */
    private void initDes() {
        mGoodDes = new TextView(mContext);
        LinearLayout.LayoutParams laP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        laP.leftMargin = DisplayUtil.dip2px(mContext, 5);
        mGoodDes.setLayoutParams(laP);
        mGoodDes.setTextColor(Color.parseColor("#FF4A4A4A"));
        mGoodDes.setTextSize(10);
        mGoodLayout.addView(mGoodDes);
    }

    /**
     * The picture fills the card width at 116dp high, and the padding insets the image 16, 23, 15
     * and 10dp from the left, top, right and bottom.
     */
    private void initGoodPic() {
        mGoodPic = new NorvarexImageView(mContext);
        mGoodPic.setReport(LiveOsManager.sLivePlatform.getReport());

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 116));
        mGoodPic.setLayoutParams(layoutParams);
        mGoodPic.setPadding(DisplayUtil.dip2px(mContext, 16), DisplayUtil.dip2px(mContext, 23), DisplayUtil.dip2px(mContext, 15), DisplayUtil.dip2px(mContext, 10));
        mGoodLayout.addView(mGoodPic);

    }

    /**
     * The card is 155dp wide inside the 173dp root and sits 19dp down to leave room for the close
     * button, with a 4dp bottom margin. Its children stack vertically.
     */
    private void initGoodLayout() {
        mGoodLayout = new LinearLayout(mContext);
        mGoodLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DisplayUtil.dip2px(mContext, 155), LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DisplayUtil.dip2px(mContext, 19);
        layoutParams.bottomMargin = DisplayUtil.dip2px(mContext, 4);
        layoutParams.gravity = Gravity.START;
        mGoodLayout.setLayoutParams(layoutParams);
        GradientDrawable gradientDrawable = setGoodBackground();
        mGoodLayout.setBackgroundDrawable(gradientDrawable);
        addView(mGoodLayout);
    }

    /**
     * Sets the root's own params. setLocation later reads them back and casts them to
     * FrameLayout.LayoutParams, so the tag's parent must keep that type.
     */
    private void initRootView() {
        mTagWidth = DisplayUtil.dip2px(mContext, 173);
        mRootParams = new FrameLayout.LayoutParams(mTagWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(mRootParams);
    }

    /**
     * Returns with no change on a null message. On a null ball it returns after storing the
     * message but before the ids. The ids are set before setGoodPic because the image-load result
     * object is built from mTagId and mDgId.
     */
    public void bindData(final MsgBean msgBean) {

        if (null == msgBean) {
            return;
        }
        mMsgBean = msgBean;
        mBallBean = mMsgBean.ball;
        if (mBallBean == null) {
            return;
        }
        mTagId = msgBean.id;
        mDgId = mBallBean.id;
        mType = String.valueOf(msgBean.type);
        setGoodPic();
        mBtn = mBallBean.btn;
        mGoodDesc = mBallBean.getDesc();

        try {
            // Desc entry 0 is the description and entry 1 the price. With one entry the
            // description is set and get(1) throws, and a null list throws at once. Either way the
            // exception is reported, and the untouched text keeps its old value.
            mGoodDes.setText(mGoodDesc.get(0).content);
            mCurrentPrice.setText(mGoodDesc.get(1).content);
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().report(e);
        }
    }

    private void setGoodPic() {
        // A missing or empty picture list leaves the picture view unchanged.
        if (mBallBean.picShop == null || mBallBean.picShop.isEmpty()) {
            return;
        }
        String imageUrl = mBallBean.picShop.get(0);
        ImageRequest request = new ImageRequest.Builder().url(imageUrl).build();
        mGoodPic.loadImageWithGif(request, new LiveImageDownloadResultImpl(mTagId, mDgId));
    }

    private GradientDrawable setGoodBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // One 6dp radius is repeated as the x and y of all four corners, with a 1dp stroke around
        // a white fill.
        int i = DisplayUtil.dip2px(mContext, 6);
        gradientDrawable.setCornerRadii(new float[]{i, i, i, i, i, i, i, i});
        gradientDrawable.setStroke(DisplayUtil.dip2px(mContext, 1), 0xfffcc11c);
        gradientDrawable.setColor(Color.WHITE);
        return gradientDrawable;
    }

    private GradientDrawable setBottomLayoutBackground() {
        // Left-to-right gradient between two yellows. Radii come as x,y pairs for top-left,
        // top-right, bottom-right and bottom-left, so only the bottom corners round, matching the
        // card's 6dp bottom corners.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0xfffcc21c, 0xfffcd71c});
        int i = DisplayUtil.dip2px(mContext, 6);
        gradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, i, i, i, i});
        return gradientDrawable;
    }


    // Ticks once per second until the remaining time drops below zero.
    public void updateTime(final CountDownView view, long minSecondAll) {
        // A new controller is made on each call and stored in the field that the listener reads
        // when reposting.
        mMessageController = new HandlerMessageController();
        mMessageController.setHandleMessageListener(new HandleMessageListener() {
            @Override
            public void handleMessage(Message msg) {
                // msg.obj carries the remaining milliseconds as a Long; autoboxing of the long
                // values makes the cast hold. Example: 2500 shows 2500, then 1500 a second later,
                // then 500; the next value, -500, is below zero, so the chain stops and the
                // controller is dropped. A value of exactly zero still displays and posts once
                // more.
                long timer = (Long) msg.obj;
                if (timer < 0) {
                    mMessageController = null;
                } else {
                    view.setTimeCountdown(timer);
                    final Message msgCountDown = Message.obtain();
                    msgCountDown.obj = timer - 1000;
                    msgCountDown.what = 1111;
                    mMessageController.sendMsgDelayed(msgCountDown, 1000);
                }
            }
        });
        // The first value is shown directly and then sent again at once, so the first handled
        // message repeats it before the one-second steps begin.
        view.setTimeCountdown(minSecondAll);
        final Message msgCountDown = Message.obtain();
        msgCountDown.obj = minSecondAll;
        msgCountDown.what = 1111;

        mMessageController.sendMsg(msgCountDown);
    }

    /**
     * Needs bindData to have stored a message, since it reads mMsgBean.sizeAndLocationBean. The
     * helper computes the video size for the given orientation. The tag is then placed 33dp left
     * of the video's right edge and at 30% of the video height.
     */
    public void setLocation(int screenOriation, LocationHelper locationHelper) {
        XyAndSizeHelper helper = new XyAndSizeHelper(locationHelper);
        helper.setXyAndSizeBean(mMsgBean.sizeAndLocationBean);
        helper.setDirection(screenOriation);
        helper.computeLocationInWindow();

        mVideoHeight = helper.getVideoHeight();
        mVideoWidth = helper.getVideoWidth();
        // Example: if dip2px maps 173dp to 346px and 33dp to 66px, and the video is 1080 by 1920,
        // then x = 1080 - 346 - 66 = 668 and y = (int)(1920 * 0.3f) = 576.
        mLocationX = mVideoWidth - mTagWidth - DisplayUtil.dip2px(mContext, 33);
        mLocationY = (int) (mVideoHeight * 0.3f);
        // The margins are written into the current params object, and setting it back requests a
        // new layout.
        mRootParams = (FrameLayout.LayoutParams) getLayoutParams();
        mRootParams.leftMargin = mLocationX;
        mRootParams.topMargin = mLocationY;
        setLayoutParams(mRootParams);
    }
}
