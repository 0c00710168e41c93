/*
 * Builds a landscape news card in code: a 40dp image, a content panel with title, origin/date and
 * description, and a red bottom bar with a tip label, an arrow and a close button. The constructor
 * creates every child but attaches only the image and the content panel. The base class's bindData
 * fills the text and loads the image through showInfo. startAnimation then runs a chain of
 * animations: a flip and slide, then a path that moves the image to a 5dp corner, then the card
 * grows to full height and attaches the remaining views. Close-button and auto-close timing go
 * through the base class's handler messages.
 */
package cn.com.dalsano.zalrivik.norvarex.view.toutiao;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.drawable.LiveImageDownloadResultImpl;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import cn.com.norvarex.common.path.PointEvaluator;
import cn.com.norvarex.common.path.PointValue;
import cn.com.norvarex.common.path.PointsBuilder;
import cn.com.norvarex.common.image.ImageRequest;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.utils.DisplayUtil;
import cn.com.norvarex.common.report.StatisticReporter;

public class LandscapeTouTiaoView extends TouTiaoBaseView {

    private NorvarexImageView imgView;
    /**
     * Expanded card height, 167dp in pixels. It is written into rootParams only at the end of the
     * entry animation; until then the root wraps its content.
     */
    private int height;
    /**
     * Shared with setTranslation, which rewrites these margins on every animation frame. After a
     * run they hold the final 5dp corner position.
     */
    private FrameLayout.LayoutParams imgParams;
    /**
     * Card width, 179dp in pixels, set in setRootParams. It sizes the root, gives descView its
     * width and sets how far contentView slides in from the left.
     */
    private int width;
    private FrameLayout contentView;
    private FrameLayout.LayoutParams contentParams;
    private TextView descView;
    private FrameLayout.LayoutParams descParams;
    private TextView originAndDateView;
    private FrameLayout.LayoutParams originParams;
    private FrameLayout bottomView;
    private FrameLayout.LayoutParams bottomParams;
    private TextView titleView;
    private FrameLayout.LayoutParams titleParams;
    private NorvarexImageView closeView;
    private TextView tipView;
    private FrameLayout.LayoutParams tipParams;
    private FrameLayout.LayoutParams closeParams;
    private NorvarexImageView arrowView;
    public LandscapeTouTiaoView(Context context) {
        super(context);
        // setRootParams must run before initContentView, because initDescView reads width. If it
        // ran later, width would still be 0 and the description width would come out negative.
        setRootParams();
        initImgView();

        initContentView();
        initBottomView();

        addView(imgView);
        addView(contentView);
    }

    private void initBottomView() {

        bottomView=new FrameLayout(context);
        // The bar is 30dp tall and pinned to the bottom, so it only shows once the root height is
        // fixed at 167dp.
        bottomView.setBackgroundDrawable(getBottomDrawable());
        int height= DisplayUtil.dpToPx(context,30);
        bottomParams=new FrameLayout.LayoutParams(-1,height);
        bottomParams.gravity=Gravity.BOTTOM;
        bottomView.setLayoutParams(bottomParams);
        initTipView();
        initCloseView();
        initArrowView();

        bottomView.addView(tipView);
        bottomView.addView(closeView);
        bottomView.addView(arrowView);

    }

    private void initCloseView() {
        closeView=new NorvarexImageView(context);
        closeView.setReport(LiveOsManager.sLivePlatform.getReport());
        closeView.setClickable(true);
        // INVISIBLE rather than GONE keeps the 30dp slot reserved at the right end of the bar, so
        // the tip and arrow don't shift when the button appears.
        closeView.setVisibility(INVISIBLE);
        int size=DisplayUtil.dpToPx(context,30);
        closeParams =new FrameLayout.LayoutParams(size,size);
        closeParams.gravity= Gravity.END;
        closeView.setLayoutParams(closeParams);

        closeView.loadImageWithGif(new ImageRequest.Builder().url("http://sdkcdn.example/images/android/live_news_close.png").build());
    }

    private void initArrowView() {
        arrowView=new NorvarexImageView(context);
        arrowView.setReport(LiveOsManager.sLivePlatform.getReport());
        int width=DisplayUtil.dpToPx(context,3);
        int hegiht=DisplayUtil.dpToPx(context,6);
        FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(width,hegiht);
        // The 3x6dp arrow sits 115dp from the left, vertically centred in the bar, after the tip
        // text that starts at 42dp.
        params.gravity=Gravity.START|Gravity.CENTER_VERTICAL;
        params.leftMargin=DisplayUtil.dpToPx(context,115);
        arrowView.setLayoutParams(params);

        arrowView.loadImageWithGif(new ImageRequest.Builder().url("http://sdkcdn.example/images/android/live_news_arrow.png").build());
    }

    private void initTipView() {

        tipView=new TextView(context);
        tipView.setTextColor(Color.WHITE);
        tipView.setTextSize((float) 11);
        tipView.setSingleLine(true);
        tipView.setEllipsize(TextUtils.TruncateAt.END);
        tipParams=new FrameLayout.LayoutParams(-2,-2);
        tipParams.gravity=Gravity.CENTER_VERTICAL;
        tipParams.leftMargin= DisplayUtil.dpToPx(context,42);
        tipView.setLayoutParams(tipParams);
        tipView.setText("阅读全部新闻");

    }
    /**
     * This is the only place the close button gets a click handler in this class; until it is
     * called, tapping the button does nothing.
     */
    public void setCloseListener(View.OnClickListener onClickListener){

        closeView.setOnClickListener(onClickListener);
    }
    private GradientDrawable getBottomDrawable() {

        GradientDrawable gradientDrawable=new GradientDrawable();
        int length=DisplayUtil.dpToPx(context,5);
        // GradientDrawable reads radii in pairs: top-left, top-right, bottom-right, bottom-left.
        // Only the two bottom corners get the 5dp rounding, matching the card's lower edge.
        gradientDrawable.setCornerRadii(new float[]{0,0,0,0,length,length,length,length});
        gradientDrawable.setColor(Color.parseColor("#DF032E"));
        return  gradientDrawable;
    }

    private void initContentView() {

        contentView=new FrameLayout(context);
        // The 52dp left padding keeps text clear of the image. After animation the image sits at
        // 5dp and is 40dp wide, ending at 45dp, which leaves a 7dp gap.
        contentView.setPadding(DisplayUtil.dpToPx(context,52),0,DisplayUtil.dpToPx(context,19),0);
        contentParams=new FrameLayout.LayoutParams(-1,-2);
        contentView.setLayoutParams(contentParams);
        initTitleView();
        initOriginDateView();
        initDescView();

        // Origin/date and description are created now but attached only after the path animation.
        // Before expansion the panel shows just the title row.
        contentView.addView(titleView);
    }

    private void initOriginDateView() {

        originAndDateView=new TextView(context);
        originAndDateView.setTextSize((float) 8);
        originAndDateView.setTextColor(Color.parseColor("#ababab"));
        originAndDateView.setSingleLine(true);
        originParams=new FrameLayout.LayoutParams(-2,-2);
        // Children of the content panel are stacked by top margin: title at 6dp, origin/date at
        // 42dp, description at 59dp.
        originParams.topMargin=DisplayUtil.dpToPx(context,42);
        originAndDateView.setLayoutParams(originParams);
    }

    private void initTitleView() {

        titleView=new TextView(context);
        titleView.setTextSize((float) 12);
        titleView.setTextColor(Color.WHITE);
        // Hidden until the image flip ends, so the slide-in shows an empty panel first.
        titleView.setVisibility(GONE);
        titleView.setMaxLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleParams=new FrameLayout.LayoutParams(-1,-2);
        titleParams.topMargin=DisplayUtil.dpToPx(context,6);
        titleView.setLayoutParams(titleParams);
    }

    private void initDescView() {

        descView=new TextView(context);
        descView.setTextSize((float) 9);
        descView.setMaxLines(5);
        descView.setLineSpacing(0,1.3f);
        descView.setTextColor(Color.parseColor("#D5D5D5"));
        descView.setEllipsize(TextUtils.TruncateAt.END);
        int leftMargin=DisplayUtil.dpToPx(context,52);
        int rightMargin=DisplayUtil.dpToPx(context,19);
        // For example, 179dp minus 52dp minus 19dp gives about 108dp. Each term is converted to
        // pixels separately, so rounding can differ by a pixel.
        int descWidth = width - leftMargin - rightMargin;
        descParams=new FrameLayout.LayoutParams(descWidth,-2);
        descParams.topMargin=DisplayUtil.dpToPx(context,59);
        descView.setLayoutParams(descParams);
    }

    private void initImgView() {

        imgView=new NorvarexImageView(context);
        imgView.setReport(LiveOsManager.sLivePlatform.getReport());
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        int imgWidth= DisplayUtil.dpToPx(context,40);
        imgParams=new FrameLayout.LayoutParams(imgWidth,imgWidth);
        imgView.setLayoutParams(imgParams);
    }

    private void setRootParams() {

        width=DisplayUtil.dpToPx(context,179);
        height=DisplayUtil.dpToPx(context,167);
        int rootViewWidth=width;
        // -2 is WRAP_CONTENT; the fixed height is applied later in the animation chain.
        int rootViewHeight=-2;
        rootParams=new FrameLayout.LayoutParams(rootViewWidth,rootViewHeight);
        rootParams.gravity= Gravity.END;
        int margin=DisplayUtil.dpToPx(context,16);
        rootParams.topMargin=margin;
        rootParams.rightMargin=margin;
        setLayoutParams(rootParams);
        // The root starts transparent; it turns black only when the flip-and-slide set finishes.
        setBackgroundDrawable(getContentDrawable(Color.TRANSPARENT));

    }

    private GradientDrawable getContentDrawable(int color) {
        GradientDrawable gradientDrawable=new GradientDrawable();
        int radius=DisplayUtil.dpToPx(context,7);
        float[] radii=new float[]{radius,radius,radius,radius,radius,radius,radius,radius};
        // An alpha of 0xE6 (230 of 255) makes every card background about 90% opaque, whatever
        // color is passed in.
        gradientDrawable.setAlpha(0xE6);
        gradientDrawable.setCornerRadii(radii);
        gradientDrawable.setColor(color);
        return gradientDrawable;
    }


    @Override
    protected void showInfo() {
        // Runs from bindData, which has already set ads and msgBean. The title text is set here
        // but stays hidden until the flip ends.
        titleView.setText(ads.title);
        descView.setText(ads.getBriefContent());

        showOrigin();
        showImg();
    }
    private void showOrigin() {
        String origin = ads.getOrigin();
        String newsDate = ads.getNewsDate();
        // Java string concatenation turns a null origin or date into the text "null".
        originAndDateView.setText(origin+"  "+newsDate);

    }
    private void showImg() {
        String url = ads.getNewsPic();

        // With a null or empty URL the image is left blank and only a warning is reported; the
        // animation still runs on the empty view.
        if(TextUtils.isEmpty(url)){
            LiveOsManager.sLivePlatform.getReport().report(StatisticReporter.ReportLevel.w, getClass().getName(), "load image error,because ads.getNewsPic url is null");
            return;
        }
        ImageRequest imageRequest = new ImageRequest.Builder().style(7).url(url).build();

        // The result callback is keyed by the message id and the ad id.
        imgView.loadImageWithGif(imageRequest,new LiveImageDownloadResultImpl(msgBean.id,ads.id));
    }
    /**
     * Kept so clearAnimation can stop the first stage of the chain.
     */
    private AnimatorSet animatorSet =null;
    @Override
    public void startAnimation(){
        // Two full turns around the Y axis over 800ms. The slide below takes 500ms, so the set
        // ends when this flip ends.
        final ObjectAnimator imgTextAnimator = ObjectAnimator.ofFloat(imgView, "rotationY", 0, 720);
        imgTextAnimator.setDuration(800);
        imgTextAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // bringToFront moves the image to the end of the child list so it draws over the
                // content panel it overlaps.
                imgView.bringToFront();
                contentView.setBackgroundDrawable(getContentDrawable(Color.parseColor("#000000")));
                titleView.setVisibility(VISIBLE);

            }
        });
        // Slides the panel in from one full card width to the left, ending at its laid-out
        // position.
        final ObjectAnimator textAnimator = ObjectAnimator.ofFloat(contentView, "translationX", -width, 0);
        textAnimator.setDuration(500);

         animatorSet=new AnimatorSet();

        animatorSet.playTogether(imgTextAnimator,textAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Second stage: the whole card gets the black rounded background, then the image
                // is moved along a path.
                setBackgroundDrawable(getContentDrawable(Color.parseColor("#000000")));

                int margin = DisplayUtil.dpToPx(context, 5);
                PointsBuilder builder=new PointsBuilder();
                // The path starts at the image's current margins, which are 0,0 on a first run,
                // and ends at 5dp,5dp.
                builder.moveTo(imgParams.leftMargin,imgParams.topMargin);
                builder.lineTo(margin,margin);
                // ObjectAnimator resolves "translation" to setTranslation(PointValue) by
                // reflection and feeds it the evaluated points over 500ms.
                ObjectAnimator imgAnimation = ObjectAnimator.ofObject(LandscapeTouTiaoView.this, "translation", new PointEvaluator(),builder.getPoints().toArray());
                imgAnimation.setDuration(500);
                imgAnimation.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Third stage: fixing the height at 167dp makes room for the description
                        // and the bottom bar.
                        rootParams.height=height;
                        setLayoutParams(rootParams);
                        contentView.addView(originAndDateView);
                        contentView.addView(descView);

                        // The bar is added after the image, so the image is brought to the front
                        // again to stay on top.
                        addView(bottomView);
                        imgView.bringToFront();
                        showClose();
                        // The duration is in seconds; for example 5 posts sVIEW_CLOSE after
                        // 5000ms. Zero or negative means no auto-close.
                        int duration = msgBean.duration;
                        if(duration>0){
                            handler.sendEmptyMsgDelayed(sVIEW_CLOSE,duration*1000);
                        }
                    }
                });
                imgAnimation.start();
            }
        });
        animatorSet.start();
    }
    private void showClose() {
        int closeTime = msgBean.closeTime;
        // A closeTime of 0 shows the button at once; 3 shows it after 3000ms through
        // sCLOSEVIEW_SHOW; a negative value never shows it.
        if(closeTime==0){
            closeView.setVisibility(VISIBLE);
        }else if (closeTime>0){
            handler.sendEmptyMsgDelayed(sCLOSEVIEW_SHOW,closeTime*1000);
        }
    }

    // Called through the "translation" property of the image animator.
    public void setTranslation(PointValue p1){
        // The point's float coordinates are truncated to whole pixels and stored as margins, so
        // the image moves by relayout rather than by translation properties.
        int left = (int) p1.x;
        int top = (int) p1.y;
        imgParams.leftMargin = left;
        imgParams.topMargin = top;
        imgView.setLayoutParams(imgParams);
    }


    @Override
    public void clearAnimation() {
        super.clearAnimation();
        // Listeners are removed before cancel because AnimatorSet.cancel also fires
        // onAnimationEnd, which would otherwise start the path stage.
        if(animatorSet!=null){
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }
    }

    @Override
    protected void showCloseView() {
        // Reached through the sCLOSEVIEW_SHOW message that showClose schedules.
        closeView.setVisibility(VISIBLE);
    }
}
