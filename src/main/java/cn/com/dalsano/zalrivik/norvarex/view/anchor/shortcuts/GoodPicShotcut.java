/*
 * Shows a goods shortcut with a square picture on the left and a dark title panel to its right.
 * initView builds a centered content frame 40 dp high that holds the image and the panel. fillData
 * then loads the first picture URL and shows the first description text, cut to 20 characters.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor.shortcuts;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.norvarex.common.image.ImageRequest;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.utils.DisplayUtil;

public class GoodPicShotcut extends BaseShotcut {
    private int imgHeight;//图片的宽高相等，所以只设一个值

    private FrameLayout contentView;  //包括广告图片，以及描述
    private FrameLayout.LayoutParams contentParams;

    private NorvarexImageView advertiseView;
    private FrameLayout.LayoutParams advertiseParams;

    private TextView titleView;
    private FrameLayout rigthLayout;  //两排广告语所在页面
    private FrameLayout.LayoutParams rightParams;

    public GoodPicShotcut(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        initContentView();
        addView(contentView);
    }

    private void initContentView() {
        contentView = new FrameLayout(context);
        //广告图片的宽 + 5dp + 矩形的宽度
        imgHeight = DisplayUtil.dpToPx(context, 40);
        // 40 dp image + 100 dp panel + 5 dp gap gives a content frame 145 dp wide, centered inside
        // the 160 by 85 dp root.
        int contentViewWidth = imgHeight + DisplayUtil.dpToPx(context, 100) + DisplayUtil.dpToPx(context, 5);
        contentParams = new FrameLayout.LayoutParams(contentViewWidth, imgHeight);
        contentParams.gravity = Gravity.CENTER;
        contentView.setLayoutParams(contentParams);

        initAdvertiseView();
        initRightLayout();
        contentView.addView(advertiseView);
        contentView.addView(rigthLayout);
    }

    private void initRightLayout() {
        rigthLayout = new FrameLayout(context);
        rigthLayout.setBackgroundColor(Color.parseColor("#e0000000"));  //设置颜色
        rightParams = new FrameLayout.LayoutParams(DisplayUtil.dpToPx(context, 100), imgHeight);
        // A left margin of 40 + 5 dp places the 100 dp panel 5 dp to the right of the image, so
        // the two do not overlap.
        rightParams.leftMargin = imgHeight + DisplayUtil.dpToPx(context, 5);
        rigthLayout.setLayoutParams(rightParams);
        initTitleView();
        rigthLayout.addView(titleView);

    }

    private void initTitleView() {
        titleView = new TextView(context);
        // The title is at most 10 ems wide and two lines tall, with an ellipsis at the end when
        // the text overflows.
        titleView.setMaxEms(10);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxLines(2);
        titleView.setTextColor(Color.WHITE);
        titleView.setLineSpacing(DisplayUtil.dpToPx(context, 1), 1.0f);
        titleView.setTextSize(11);
        int padding = DisplayUtil.dpToPx(context, 10);
        titleView.setPadding(padding, DisplayUtil.dpToPx(context, 3), padding, 0);


    }

    private void initAdvertiseView() {
        advertiseView = new NorvarexImageView(context);
        // The reporter comes from the static platform held by LiveOsManager, which must be set
        // before this view is built.
        advertiseView.setReport(LiveOsManager.sLivePlatform.getReport());
        advertiseView.setScaleType(ImageView.ScaleType.FIT_XY);
        advertiseParams = new FrameLayout.LayoutParams(imgHeight, imgHeight);
        advertiseView.setLayoutParams(advertiseParams);

    }

    @Override
    protected void fillData() {
        showImg();
        showTitle();
    }

    private void showImg() {
        String[] urls = resultBean.getPics();
        // A null or empty array leaves the image view without a picture; only the first URL is
        // ever used.
        if (urls == null || urls.length == 0) {
            return;
        }
        String url = urls[0];
        ImageRequest request = new ImageRequest.Builder().url(url).build();

        advertiseView.loadImageWithGif(request);

    }


    private void showTitle() {
        // Only the first description entry is shown; an empty list or empty text leaves the title
        // blank.
        if (resultBean.getDescList().size() > 0) {
            String title = resultBean.getDescList().get(0).getContent();
            if (TextUtils.isEmpty(title)) {
                return;
            }
            // For example, a 25-character title keeps its first 20 characters, and the TextView
            // may shorten it further with an ellipsis.
            if (title.length() > 20) {
                title = title.substring(0, 20);
            }
            titleView.setText(title);
        }

    }
}
