/*
 * Builds a compact one-row news tag: a 30dp icon over the left end of a rounded, translucent black
 * pill that holds a single-line title and a close button. The constructor creates every view with
 * the pill hidden. showInfo, run by bindData, loads the icon, shortens the title and sizes the
 * pill from the measured text width. It stores that width in width for a subclass's
 * startAnimation. Close timing works through the base handler messages, and clearAnimation also
 * drops any pending messages.
 */
package cn.com.dalsano.zalrivik.norvarex.view.toutiao;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.drawable.LiveImageDownloadResultImpl;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.norvarex.common.image.ImageRequest;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.utils.DisplayUtil;

public abstract class VerticalSmallTouTiaoView extends TouTiaoBaseView {

    /**
     * This field hides the base class's rootParams; code in this class and its subclasses refers
     * to this one.
     */
    FrameLayout.LayoutParams rootParams;

    public VerticalSmallTouTiaoView(Context context) {
        super(context);
        this.context = context;
        setClickable(true);

        // Set before initView because initContentView uses it as the pill height, 30dp in pixels.
        height = DisplayUtil.dpToPx(context, 30);
        rootParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rootParams.gravity = Gravity.END;

        int margin = DisplayUtil.dpToPx(context, 12);
        rootParams.topMargin = margin;
        rootParams.rightMargin = margin;
        setLayoutParams(rootParams);
        initView();
    }

    private void initView() {
        initContentView();
        initIcon();

        addView(contentView);
        addView(mTagIcon);
    }

    private NorvarexImageView closeView;
    private FrameLayout.LayoutParams closeParams;
    private void initCloseView(){

        closeView =new NorvarexImageView(context);
        closeView.setReport(LiveOsManager.sLivePlatform.getReport());
        closeView.setClickable(true);
        closeView.setVisibility(INVISIBLE);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // disappearListener is called without a null check, so it must be set before the
                // button can become visible.
                disappearListener.onClose();
            }
        });
        int length= DisplayUtil.dpToPx(context,30);
        closeParams =new FrameLayout.LayoutParams(length,length);
        closeParams.gravity= Gravity.END;
        // Right-aligned in the pill with a 3dp inset, on top of the title's 20dp right padding.
        closeParams.rightMargin=DisplayUtil.dpToPx(context,3);
        closeView.setLayoutParams(closeParams);
        ImageRequest imageRequest = new ImageRequest.Builder().url("http://sdkcdn.example/images/android/live_news_close.png").build();
        closeView.loadImageWithGif(imageRequest);
    }
    protected void showClose(){

        // A closeTime of 0 shows the button immediately, a positive value delays it by that many
        // seconds, and a negative value never shows it.
        int closeTime = msgBean.closeTime;
        if(closeTime==0){
            closeView.setVisibility(VISIBLE);
        }else if( closeTime>0){
            handler.sendEmptyMsgDelayed(sCLOSEVIEW_SHOW,closeTime*1000);
        }

    }

    protected FrameLayout contentView;
    private LayoutParams contentParams;

    /**
     * These initializers run before the constructor body, which then sets height to 30dp; width
     * stays 0 until setNewTitle.
     */
    protected int height = 0;
    protected int width = 0;

    //新闻动画部分
    protected TextView mNewTitle;//标题
    private LayoutParams mTitleLayoutParams;

    protected NorvarexImageView mTagIcon;
    private LayoutParams mIconLayoutParams;

    private void initContentView() {
        contentView = new FrameLayout(context);
        contentView.setVisibility(GONE);

        contentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        contentView.setLayoutParams(contentParams);

        initBackground();
        initNewTitle();
        initCloseView();

        contentView.addView(mNewTitle);
        contentView.addView(closeView);
    }

    private void initBackground() {
        // The alpha byte C8 (200 of 255) gives about 78% opaque black; the 1px stroke uses the
        // same color, so the border blends in.
        int color = Color.parseColor("#C8000000");
        int backgroundColor = Color.parseColor("#C8000000");
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(backgroundColor);
        float length = DisplayUtil.dpToPx(context, 8);
        gradientDrawable.setCornerRadii(new float[]{length, length, length, length, length, length, length, length});
        gradientDrawable.setStroke(1, color);
        contentView.setBackgroundDrawable(gradientDrawable);
    }

    private void initNewTitle() {
        mNewTitle = new TextView(context);
        mTitleLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mNewTitle.setSingleLine(true);
        mNewTitle.setTextSize(10);
        mNewTitle.setTextColor(Color.WHITE);
        mNewTitle.setEllipsize(TextUtils.TruncateAt.END);
        // The 40dp left padding leaves room for the 30dp icon that overlaps the pill's left end.
        mNewTitle.setPadding(DisplayUtil.dpToPx(context, 40), 0, DisplayUtil.dpToPx(context, 20), 0);
        mTitleLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        mNewTitle.setLayoutParams(mTitleLayoutParams);

    }


    private void initIcon() {
        mTagIcon = new NorvarexImageView(context);
        mTagIcon.setReport(LiveOsManager.sLivePlatform.getReport());
        int height = DisplayUtil.dpToPx(context, 30);

        mIconLayoutParams = new LayoutParams(height, height);
        mIconLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        mTagIcon.setLayoutParams(mIconLayoutParams);
    }

    @Override
    public void showInfo() {

        setNewIcon();
        setNewTitle();
    }

    private void setNewTitle() {
        String topType = ads.title;
        // Titles of 10 or more characters keep their first 10 and gain "...". A title of exactly
        // 10 characters keeps all 10 and still gets the suffix. A null title throws.
        if (topType.length() >= 10) {
            topType = topType.substring(0, 10) + "...";
        }
        mNewTitle.setText(topType);
        // For example, 30dp plus 100dp of measured text makes a 130dp pill. The same value drives
        // the root width and the slide distances in the subclass animation.
        width = DisplayUtil.dpToPx(context, 30) + DisplayUtil.getTextWidth(mNewTitle);
        contentParams.width = width;
        contentView.setLayoutParams(contentParams);
    }

    private void setNewIcon() {
        String newsPic = ads.getNewsPic();
        // Unlike the landscape view, the URL is passed on without an empty check.
        ImageRequest imageRequest = new ImageRequest.Builder().style(8).url(newsPic).build();

        mTagIcon.loadImageWithGif(imageRequest, new LiveImageDownloadResultImpl(msgBean.id,ads.id));
    }
    @Override
    protected void showCloseView() {
        closeView.setVisibility(VISIBLE);

    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        mNewTitle.clearAnimation();
        mTagIcon.clearAnimation();
        // Pending close-button and auto-close messages are removed, so nothing fires after the
        // animation is cleared.
        handler.removeAllMessage();
    }
}
