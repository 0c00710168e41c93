/*
 * Builds a fixed-size side panel, anchored to the end edge and vertically centred, that shows a
 * news image above a content card. The card holds a short text and a bottom strip with a title, an
 * arrow and a close button. showInfo loads the image and the text from the inherited ads data.
 * startAnimation spins and enlarges the image while moving it; only when that sequence ends
 * without being cancelled does it fade the card in and schedule the close and removal messages
 * through the inherited handler. The animators drive setTranslation and setBig, which rewrite the
 * shared imgParams margins and size.
 */
package cn.com.dalsano.zalrivik.norvarex.view.toutiao;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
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
import cn.com.norvarex.common.report.StatisticReporter;
import cn.com.norvarex.common.utils.DisplayUtil;

public class VerticalTouTiaoView extends TouTiaoBaseView {

    private FrameLayout.LayoutParams contentParams;
    //图片容器的参数
    private FrameLayout.LayoutParams imgParams;
    private FrameLayout.LayoutParams descParams;
    private FrameLayout.LayoutParams bottomParams;
    private FrameLayout.LayoutParams titleParams;
    private FrameLayout.LayoutParams arrowParams;
    private FrameLayout.LayoutParams closeParams;
    //图片起始的x轴
    private int imgLocationX;
    //图片起始的Y轴
    private int imgLocationY;
    //整体控件的宽度
    private int width;
    /**
     * Side length of the image in px at scale 1. setBig multiplies it, and the entry path in
     * startAnimation is computed from it.
     */
    private int imgSize;
    //内容textView
    private TextView descView;
    private TextView titleView;
    private NorvarexImageView arrowView;
    private NorvarexImageView closeView;
    private NorvarexImageView imgView;
    //下半部分的容器view
    private FrameLayout bottomView;
    //内容容器的view
    private FrameLayout contentView;
    /**
     * Outer sequence from the last startAnimation call, kept so clearAnimation can cancel it; it
     * is null until the first start.
     */
    private AnimatorSet animatorSet;

    /**
     * Order matters here. setRootParams must set width before initContentView sizes the card from
     * it, and contentView is added before imgView so the FrameLayout draws the image on top where
     * the two overlap.
     */
    public VerticalTouTiaoView(Context context) {
        super(context);
        setRootParams();
        initImgView();
        initContentView();
        addView(contentView);
        addView(imgView);
    }

    private void setRootParams() {
        // The root is 120x180 dp. The card below starts 50 dp down and is 125 dp tall, so it ends
        // at 175 dp, inside the root.
        width = DisplayUtil.dpToPx(context, 120);
        int height = DisplayUtil.dpToPx(context, 180);
        rootParams = new FrameLayout.LayoutParams(width, height);
        rootParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        setLayoutParams(rootParams);
    }

    private void initImgView() {
        imgView = new NorvarexImageView(context);
        imgView.setReport(LiveOsManager.sLivePlatform.getReport());
        // The image is 71 dp square and sits 12 dp from the top, so its bottom is at 83 dp: 33 dp
        // inside the card, which starts at 50 dp.
        imgSize = DisplayUtil.dpToPx(context, 71);
        imgParams = new FrameLayout.LayoutParams(imgSize, imgSize);
        imgParams.gravity = Gravity.CENTER_HORIZONTAL;
        imgParams.topMargin = DisplayUtil.dpToPx(context, 12);
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        imgView.setLayoutParams(imgParams);
    }

    private void initContentView() {
        int contentHeight = DisplayUtil.dpToPx(context, 125);
        contentParams = new FrameLayout.LayoutParams(width, contentHeight);
        contentParams.topMargin = DisplayUtil.dpToPx(context, 50);
        contentView = new FrameLayout(context);
        contentView.setLayoutParams(contentParams);
        GradientDrawable contentDrawable = getContentDrawable();
        contentView.setBackgroundDrawable(contentDrawable);
        initDescView();
        initBottomView();
        contentView.addView(descView);
        contentView.addView(bottomView);
        // The card stays hidden until the entry animation in startAnimation completes and fades it
        // in.
        contentView.setVisibility(View.GONE);
    }

    private void initBottomView() {
        bottomView = new FrameLayout(context);
        // A 30 dp strip pinned to the bottom of the card, spanning its full width.
        bottomParams = new FrameLayout.LayoutParams(width, DisplayUtil.dpToPx(context, 30));
        bottomParams.gravity = Gravity.BOTTOM;
        bottomView.setLayoutParams(bottomParams);
        bottomView.setBackgroundDrawable(createBottomDrawable());
        initTitleView();
        initArrowView();
        initCloseView();
        bottomView.addView(titleView);
        bottomView.addView(arrowView);
        bottomView.addView(closeView);
    }

    private void initArrowView() {
        arrowView = new NorvarexImageView(context);
        arrowView.setReport(LiveOsManager.sLivePlatform.getReport());
        // These local width and height are the arrow's own size; inside this method they hide the
        // width field.
        int width = DisplayUtil.dpToPx(context, 3);
        int height = DisplayUtil.dpToPx(context, 6);
        arrowParams = new FrameLayout.LayoutParams(width,height);
        arrowParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        // The 35 dp right margin keeps the arrow clear of the 30 dp close button at the same end
        // edge.
        arrowParams.rightMargin = DisplayUtil.dpToPx(context, 35);
        arrowView.setLayoutParams(arrowParams);
        ImageRequest imageRequest = new ImageRequest.Builder()
                .setUrl("http://cdn.example/images/android/live_news_arrow.png")
                .build();
        arrowView.loadImageWithGif(imageRequest);
    }

    private void initCloseView() {
        closeView = new NorvarexImageView(context);
        closeView.setReport(LiveOsManager.sLivePlatform.getReport());
        // INVISIBLE rather than GONE keeps the 30 dp slot laid out. The button is shown by
        // showCloseView or by the closeTime rule in startAnimation.
        closeView.setVisibility(INVISIBLE);
        closeView.setClickable(true);
        int closeSize = DisplayUtil.dpToPx(context, 30);
        closeParams = new FrameLayout.LayoutParams(closeSize,closeSize);
        closeParams.gravity = Gravity.RIGHT | Gravity.END;
        closeView.setLayoutParams(closeParams);
        ImageRequest imageRequest = new ImageRequest.Builder()
                .setUrl("http://cdn.example/images/android/live_news_close.png")
                .build();
        closeView.loadImageWithGif(imageRequest);
    }

    private void initTitleView() {
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(11);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER_VERTICAL;
        titleParams.leftMargin = DisplayUtil.dpToPx(context, 4);
        titleView.setLayoutParams(titleParams);
        titleView.setText("\u9605\u8bfb\u5168\u90e8\u65b0\u95fb");
    }

    /**
     * Clicks reach this listener only after the close button has been made visible, because an
     * invisible view gets no touches.
     */
    public void setCloseListener(OnClickListener listener){
        closeView.setOnClickListener(listener);
    }

    /**
     * 底部红色的背景
     */
    private GradientDrawable createBottomDrawable(){
        GradientDrawable shape = new GradientDrawable();
        int corners = DisplayUtil.dpToPx(context, 5);
        // Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the bottom-left corner is rounded, matching the card's corner above it.
        shape.setCornerRadii(new float[]{0,0,0,0,0,0,corners, corners});
        shape.setColor(Color.parseColor("#DF032E"));
        return shape;
    }

    private void initDescView(){
        descView = new TextView(context);
        descView.setTextSize(10);
        descView.setLineSpacing(0,1.3f);
        descView.setTextColor(Color.parseColor("#D5D5D5"));
        descView.setMaxLines(3);
        descView.setEllipsize(TextUtils.TruncateAt.END);
        descParams = new FrameLayout.LayoutParams(DisplayUtil.dpToPx(context, 90),
                FrameLayout.LayoutParams.WRAP_CONTENT);
        descParams.gravity = Gravity.CENTER_HORIZONTAL;
        // 38 dp from the card top puts the text 5 dp below the image, whose bottom lies 33 dp into
        // the card.
        descParams.topMargin = DisplayUtil.dpToPx(context, 38);
        descView.setLayoutParams(descParams);

    }

    /**
     * 内容区的背景
     */
    private GradientDrawable getContentDrawable(){
        GradientDrawable shape = new GradientDrawable();
        int corners = DisplayUtil.dpToPx(context, 5);
        // Only the top-left and bottom-left corners are rounded; the right side stays square
        // against the end edge the root is anchored to.
        shape.setCornerRadii(new float[]{corners, corners, 0, 0, 0, 0, corners, corners});
        shape.setColor(Color.parseColor("#000000"));
        // Alpha is on the 0–255 scale, so 199 leaves the card about 78% opaque.
        shape.setAlpha(199);
        return shape;
    }

    @Override
    protected void showInfo() {
        // The image load runs first, and the text is set whether or not a picture URL was present.
        showImgView();
        descView.setText(ads.getBriefContent());
    }

    private void showImgView(){
        if (ads != null){
            String newsPic = ads.getNewsPic();
            // With no URL, the image stays empty and a warning is reported instead of starting a
            // load.
            if (TextUtils.isEmpty(newsPic)){
                LiveOsManager.sLivePlatform.getReport().report(StatisticReporter.ReportLevel.w,getClass().getName(),"load image error,because ads getNewspic url is null");
                return;
            }
            ImageRequest request = new ImageRequest.Builder()
                    .setUrl(newsPic)
                    .style(7)
                    .build();
            // The result callback receives both the message id and the ad id.
            imgView.loadImageWithGif(request, new LiveImageDownloadResultImpl(msgBean.id, ads.id));
        }
    }

    @Override
    public void startAnimation() {
        //翻转三圈
        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(imgView,"rotationY",0f,360f * 3);
        // The accelerate interpolator makes the spin start slow and finish fast over the 1000 ms.
        animatorScaleY.setInterpolator(new AccelerateInterpolator());
        animatorScaleY.setDuration(1000);
        //动画1
        ObjectAnimator animatorBig = ObjectAnimator.ofFloat(this, "big", 0, 1.4f);
        // "big" maps to setBig. Ending at 1.4 makes the image 1.4 times its size: at density 2,
        // 142 px becomes 199 px.
        animatorBig.setDuration(1000);
        PointsBuilder pointsBuilder = new PointsBuilder();
        // The image's current margins are read as the resting point. On the first run these are 0
        // and the 12 dp top margin, and phase two ends back at them, so later runs start from the
        // same place.
        imgLocationX = imgParams.leftMargin;
        imgLocationY = imgParams.topMargin;
        // The path runs from the image's bottom-centre to 20 px (not dp) above the resting point.
        // At density 2, with imgSize 142 and topMargin 24, it goes from (71, 166) to (0, 4).
        pointsBuilder.moveTo(imgLocationX + imgSize / 2 , imgLocationY + imgSize);
        pointsBuilder.lineTo(imgLocationX,imgLocationY - 20);
        // ObjectAnimator finds setTranslation from the property name, and the evaluator computes
        // each intermediate PointValue between the path points.
        ObjectAnimator pointAnimator = ObjectAnimator.ofObject(this, "translation", new PointEvaluator(), pointsBuilder.getPoints().toArray());
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animatorScaleY,animatorBig,pointAnimator);
        //一次动画的开始
        set.start();
        //动画2
        ObjectAnimator animatorFront = ObjectAnimator.ofFloat(this, "big", 1.4f, 1);
        animatorFront.setDuration(1000);
        PointsBuilder points = new PointsBuilder();
        points.moveTo(imgLocationX, imgLocationY-20);
        points.lineTo(imgLocationX,imgLocationY);
        ObjectAnimator pointAnimator2 = ObjectAnimator.ofObject(this, "translation", new PointEvaluator(), points.getPoints().toArray());
        AnimatorSet set2 = new AnimatorSet();
        set2.playTogether(animatorFront, pointAnimator2);
        animatorSet = new AnimatorSet();
        // playSequentially starts set2 only after set has ended.
        animatorSet.playSequentially(set, set2);
        animatorSet.addListener(new AnimatorListenerAdapter(){
            // AnimatorSet still calls onAnimationEnd after a cancel, so this flag stops a
            // cancelled run from revealing the card.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                // The card goes VISIBLE before the fade so that the 0-to-1 alpha change is drawn
                // over the 800 ms.
                contentView.setVisibility(VISIBLE);
                ObjectAnimator propertyAnimator = ObjectAnimator.ofFloat(contentView, "alpha", 0, 1);
                propertyAnimator.addListener(new AnimatorListenerAdapter(){
                    @Override
                    public void onAnimationEnd(Animator ended) {
                        // closeTime is in seconds. A value of 0 shows the close button at once, a
                        // positive value posts message 1001 after closeTime*1000 ms, and a
                        // negative value does neither.
                        int closeTime = msgBean.closeTime;
                        if (closeTime == 0){
                            closeView.setVisibility(VISIBLE);
                        }else if (closeTime > 0){
                            handler.sendEmptyMsgDelayed(1001,closeTime * 1000);
                        }
                        //删除控件
                        int duration = msgBean.duration;
                        // Only a positive duration posts message 1002; for example, 5 posts it
                        // after 5000 ms, and 0 or less posts nothing.
                        if (duration > 0){
                            handler.sendEmptyMsgDelayed(1002,duration * 1000);
                        }
                    }
                });
                propertyAnimator.setDuration(800);
                propertyAnimator.start();
            }
        });
        animatorSet.start();
    }

    /**
     * 图片位移的动画
     */
    public void setTranslation(PointValue point) {
        // Fractional coordinates are truncated toward zero. Each call reapplies the shared
        // imgParams so the new margins take effect.
        int x = (int) point.x;
        int y = (int) point.y;
        imgParams.leftMargin = x;
        imgParams.topMargin = y;
        imgView.setLayoutParams(imgParams);
    }

    public void setLocationX(int x){
        imgParams.leftMargin = x;
        imgView.setLayoutParams(imgParams);
    }

    public void setLocationY(int y){
        imgParams.topMargin = y;
        imgView.setLayoutParams(imgParams);
    }

    public void setBig(float big){
        // Width and height come from one rounded value, so the image stays square. A big of 0
        // collapses it to 0 px, which is where the first phase starts.
        int size = Math.round(imgSize * big);
        imgParams.width = size;
        imgParams.height = size;
        imgView.setLayoutParams(imgParams);
    }

    @Override
    protected void showCloseView() {
        closeView.setVisibility(VISIBLE);
    }

    @Override
    public void clearAnimation() {
        // Cancelling sets the listener's flag, so the card is not faded in afterwards. animatorSet
        // is null if startAnimation was never called.
        super.clearAnimation();
        if (animatorSet != null){
            animatorSet.cancel();
        }
    }
}
