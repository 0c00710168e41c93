/*
 * Builds a fixed-layout card inside a content frame that is added to the inherited window, and
 * fills it from a MsgBean. The card has a background image, a title, an ad image and a button. The
 * frame starts invisible. initSize computes a scale from the measured width, sizes every child
 * against a 375-wide design, and only then shows the frame. setData copies the ball bean, its
 * after-open bean and its QR page bean into fields that the title, ad image, button and background
 * setters then read, and finally calls openRightLayout. Clicks on the ad image and on the button
 * both hand a link to the ads click callback.
 */
package cn.com.dalsano.zalrivik.norvarex.view.wallets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.AdsOrBallBean;
import cn.com.dalsano.zalrivik.norvarex.domain.AfterOpenBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.QrCodeBean;
import cn.com.dalsano.zalrivik.norvarex.listener.MultipleClickListener;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.util.monitorutil.CommonMonitorUtil;
import cn.com.dalsano.zalrivik.norvarex.view.CloudWindow;
import cn.com.norvarex.common.interfaces.ClickCallback;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.image.ImageRequest;
import cn.com.norvarex.common.utils.DisplayUtil;
import cn.com.norvarex.common.report.StatisticReporter;

public class QrCodeWalletView extends CloudWindow {
    private Context context;
    private TextView btn;
    private NorvarexImageView adsImgView;
    /**
     * Ratio of measured width to 375, set by initSize; it stays 1 until then, so every design size
     * would be used unchanged as pixels.
     */
    private float scale = 1f;
    private FrameLayout.LayoutParams titleParams;
    private FrameLayout.LayoutParams btnParams;
    private NorvarexImageView mQrBgImageView;
    private RelativeLayout.LayoutParams contentParams;
    private TextView titleView;
    private FrameLayout contentLayout;
    private AdsOrBallBean adsBean;
    private AfterOpenBean afterOpenBean;
    private MsgBean msgBean;
    private FrameLayout.LayoutParams adsImgViewParams;
    private FrameLayout.LayoutParams bgImgViewParams;
    private ClickCallback btnClickListener;
    private ClickCallback adsClickListener;
    private MultipleClickListener adsMultipleClickListener = null;
    private MultipleClickListener btnMultipleClickListener = null;
    private QrCodeBean qrCodeBean;

    public QrCodeWalletView(Context context) {
        super(context);
        // The context is stored before initView because every child built there is created from
        // this field.
        this.context = context;
        initView();
    }

    public void setBtnClickListener(ClickCallback btnClickListener) {
        this.btnClickListener = btnClickListener;
    }

    public void setAdsClickListener(ClickCallback adsClickListener) {
        this.adsClickListener = adsClickListener;
    }

    private void initView() {
        initContentLayout();
    }

    private void initContentLayout() {
        contentLayout = new FrameLayout(context);
        // Stays hidden until resetContentViewParams runs from initSize, so the card is not shown
        // at its unscaled default sizes.
        contentLayout.setVisibility(View.INVISIBLE);
        contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Children are created first and then added in the order below, so the background is drawn
        // lowest and the button on top. Title, ad image and button sit over the background at top
        // margins set in the reset methods.
        initBtn();
        initBgImgView();
        initAdsImgView();
        initTitle();
        contentLayout.addView(mQrBgImageView,bgImgViewParams);
        contentLayout.addView(adsImgView, adsImgViewParams);
        contentLayout.addView(titleView,titleParams);
        contentLayout.addView(btn,btnParams);
        addSecondView(contentLayout, contentParams);

    }

    private void initTitle() {
        titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#FFFFFF"));
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(24);
        titleParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
    }


    private void initAdsImgView() {
        adsImgView = new NorvarexImageView(context);
        adsImgView.setReport(LiveOsManager.sLivePlatform.getReport());
        adsImgView.setClickable(true);
        adsImgView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Does nothing until setData has supplied an after-open bean with a non-empty link
                // and a callback has been set.
                if (afterOpenBean == null) {
                    return;
                }
                final String link = afterOpenBean.getLink();
                if (TextUtils.isEmpty(link) || adsClickListener == null) {
                    return;
                }
                if (adsMultipleClickListener == null) {
                    adsMultipleClickListener = new MultipleClickListener(new Handler(), 600);
                }
                // The response is replaced on every click so that it forwards the link read in
                // this click; the listener itself is created once, with a new Handler and 600, and
                // kept for later clicks.
                adsMultipleClickListener.setClickResonpse(new MultipleClickListener.IClickResonpse() {
                    @Override
                    public void doClick() {
                        adsClickListener.onClick(link);
                    }
                });
                adsMultipleClickListener.onClick(v);
                // Click monitors are reported whenever the guards above pass, regardless of what
                // the listener does with the click.
                CommonMonitorUtil.clickMonitor(context,afterOpenBean.getMonitors());

            }
        });
        adsImgViewParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    private void initBgImgView() {
        mQrBgImageView = new NorvarexImageView(context);
        mQrBgImageView.setReport(LiveOsManager.sLivePlatform.getReport());
        // FIT_XY stretches the background over the whole view; its width is later set to 220
        // scaled units and its height matches the frame.
        mQrBgImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        bgImgViewParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

    }

    /**
     * 立即领取按钮
     */
    private void initBtn() {
        btn = new TextView(context);
        btn.setLines(1);
        btn.setClickable(true);
        btn.setGravity(Gravity.CENTER);
        btn.setTextColor(Color.parseColor("#FFFFFF"));
        btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        btn.setText("点击领取");
        btn.setBackgroundDrawable(getRoundDrawable());
        btnParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the link from the ball bean's mobileUrl rather than from the after-open
                // bean, and forwards it to the same ads click callback that the ad image uses.
                final String link = adsBean.mobileUrl;
                if (TextUtils.isEmpty(link) || adsClickListener == null) {
                    return;
                }
                if (btnMultipleClickListener == null) {
                    btnMultipleClickListener = new MultipleClickListener(new Handler(), 600);
                }
                btnMultipleClickListener.setClickResonpse(new MultipleClickListener.IClickResonpse() {
                    @Override
                    public void doClick() {
                        adsClickListener.onClick(link);
                    }
                });
                btnMultipleClickListener.onClick(v);
            }
        });
        btnParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
    }

    private GradientDrawable getRoundDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#D84E43"));
        drawable.setCornerRadius(DisplayUtil.dp2px(mContext, 5));
        return drawable;
    }

    public void setData(MsgBean msgBean) {
        // A null message, or a message without a ball, is ignored and leaves any earlier data on
        // screen.
        if (msgBean == null || msgBean.ball == null) {
            return;
        }
        this.msgBean = msgBean;
        // All four bean fields are set before the setters below, because each setter reads them.
        adsBean = msgBean.ball;
        afterOpenBean = adsBean.getAfterOpenBean();
        qrCodeBean = adsBean.getQrCodePage();
        setTitle();
        setAdsImg();
        setBtn();
        setBgImg();
        openRightLayout();
    }

    private void setTitle() {
        titleView.setText("恭喜你获得红包");
    }

    private void setBtn() {
        // Keeps the default button text when there is no after-open bean or its label is empty.
        if (afterOpenBean != null) {
            String btnLabel = afterOpenBean.getBtnLabel();
            if (!TextUtils.isEmpty(btnLabel)) {
                btn.setText(btnLabel);
            }
        }
    }

    private void setBgImg() {
        String background = null;
        // Falls back to a fixed default image when there is no QR page bean or its background is
        // empty, so a background is always requested.
        if(null == qrCodeBean){
            background = "http://cdn.example/images/android/live_qrcode_bg_one.png";
        }else{
            background = qrCodeBean.getBackground();

        }
        if(TextUtils.isEmpty(background)){
            background = "http://cdn.example/images/android/live_qrcode_bg_one.png" ;
        }
        ImageRequest imageRequest = new ImageRequest.Builder().url(background).build();
        mQrBgImageView.loadImageWithGif(imageRequest);
    }

    private void setAdsImg() {
        if (afterOpenBean != null) {
            String picUrl = afterOpenBean.getPicUrl();

            // With no picture URL only a warning is reported: no image is loaded and no exposure
            // monitor fires.
            if (TextUtils.isEmpty(picUrl)) {
                LiveOsManager.sLivePlatform.getReport().
                        report(StatisticReporter.ReportLevel.w,getClass().getName()
                                ,"load image error, because afterOpenBean.getPicUrl url is null");
            } else {
                adsImgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageRequest rq = new ImageRequest.Builder().url(picUrl).build();
                adsImgView.loadImageWithGif(rq);
                // Exposure monitors are reported right after the load is requested, once per
                // setData call that reaches this branch.
                CommonMonitorUtil.exposureMonitor(context,afterOpenBean.getMonitors());

            }
        }

    }

    public void initSize(float measureHeight, float measureWidth) {
        // Example: a measured width of 750 gives a scale of 2. The frame then becomes 440 wide,
        // and the button 320 by 80 at a top margin of 600.
        scale = measureWidth / 375;
        resetParams();
    }

    /**
     * After scaling, the title occupies 25 to 75 units from the top, the ad image 150 to 260 and
     * the button 300 to 340. The three therefore stack vertically without overlap inside the
     * 220-wide column.
     */
    private void resetParams() {
        resetContentViewParams();
        resetBtnParams();
        resetTitleParams();
        resetAdsImgParams();
        resetBgImgParams();
    }
    private void resetBgImgParams(){
        bgImgViewParams.width = (int) (220 * scale);
        mQrBgImageView.setLayoutParams(bgImgViewParams);
    }
    private void resetContentViewParams() {
        contentParams.width = (int) (220 * scale);
        contentLayout.setLayoutParams(contentParams);
        contentLayout.setVisibility(View.VISIBLE);
    }

    private void resetTitleParams() {
        titleParams.height = (int) (50 * scale);
        // Casts truncate toward zero. With a width of 360 the scale is 0.96, giving a title height
        // of 48 and a top margin of 24.
        titleParams.topMargin = (int) (25 * scale);
        titleParams.width = (int) (210 * scale);
        titleView.setLayoutParams(titleParams);

    }
    private void resetAdsImgParams(){
        adsImgViewParams.width = (int)( 110 * scale);
        adsImgViewParams.height = (int)( 110 * scale);
        adsImgViewParams.topMargin = (int)(150 * scale);
        adsImgViewParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        adsImgView.setLayoutParams(adsImgViewParams);
    }
    private void resetBtnParams() {
        btnParams.width = (int) (160 * scale);
        btnParams.height = (int) (40 * scale);
        btnParams.topMargin = (int) (300 * scale);
        btn.setLayoutParams(btnParams);
        btn.setVisibility(VISIBLE);
    }
}
